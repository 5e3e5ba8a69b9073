/*
 * Stand-in, not the game: libmoderncommand, the native engine, is not in this repository.
 * This plain replacement implements every native method of net.dalteto.mc.JavaNative and does
 * the plainest thing: it records each call, with its arguments, through
 * engine.standin.EngineLog.record(String) (which also prints it). GetLocalizedTextFor("@key|Text")
 * answers "Text"; GetCurrentGameProgress / GetSaveString answer the state last handed over by
 * LoadSavedGame, empty at first. It calls no Java method of the game by itself.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_net_dalteto_mc_JavaNative_##name

static char *saved;      /* last state handed to LoadSavedGame */
static jsize savedLength;

static void record(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "engine/standin/EngineLog");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        printf("engine: %s\n", text);
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, log, method, line);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, log);
}

/* Appends a string argument (or null) to buf. */
static void addString(JNIEnv *env, char *buf, size_t size, jstring s)
{
    if (s == NULL) {
        strncat(buf, "null", size - strlen(buf) - 1);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    strncat(buf, chars, size - strlen(buf) - 1);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void addObject(JNIEnv *env, char *buf, size_t size, jobject o)
{
    if (o == NULL) {
        strncat(buf, "null", size - strlen(buf) - 1);
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, o);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring name = (jstring)(*env)->CallObjectMethod(env, cls, getName);
    addString(env, buf, size, name);
}

static void addInts(JNIEnv *env, char *buf, size_t size, jintArray a)
{
    jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    jint *v = a == NULL ? NULL : (*env)->GetIntArrayElements(env, a, NULL);
    strncat(buf, "[", size - strlen(buf) - 1);
    for (jsize i = 0; i < n; i++) {
        char num[16];
        snprintf(num, sizeof num, i ? " %d" : "%d", v[i]);
        strncat(buf, num, size - strlen(buf) - 1);
    }
    strncat(buf, "]", size - strlen(buf) - 1);
    if (v != NULL) (*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
}

/* The format takes s (String), o (Object: its class), i (int), f (double), z (boolean),
 * a (int[]) and b (byte[] shown as text). */
static void call(JNIEnv *env, const char *name, const char *format, ...)
{
    char buf[4096];
    va_list args;
    snprintf(buf, sizeof buf, "%s(", name);
    va_start(args, format);
    for (const char *f = format; *f; f++) {
        char num[64];
        if (f != format) strncat(buf, ", ", sizeof buf - strlen(buf) - 1);
        switch (*f) {
        case 's': addString(env, buf, sizeof buf, va_arg(args, jstring)); break;
        case 'o': addObject(env, buf, sizeof buf, va_arg(args, jobject)); break;
        case 'a': addInts(env, buf, sizeof buf, va_arg(args, jintArray)); break;
        case 'i': snprintf(num, sizeof num, "%d", va_arg(args, jint)); strncat(buf, num, sizeof buf - strlen(buf) - 1); break;
        case 'f': snprintf(num, sizeof num, "%g", va_arg(args, double)); strncat(buf, num, sizeof buf - strlen(buf) - 1); break;
        case 'z': strncat(buf, va_arg(args, int) ? "true" : "false", sizeof buf - strlen(buf) - 1); break;
        case 'b': {
            jbyteArray a = va_arg(args, jbyteArray);
            jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
            size_t at = strlen(buf);
            if (a != NULL && at + n < sizeof buf - 2) {
                (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)buf + at);
                buf[at + n] = 0;
            }
            break;
        }
        }
    }
    va_end(args);
    strncat(buf, ")", sizeof buf - strlen(buf) - 1);
    record(env, buf);
}

void FN(InitGame)(JNIEnv *env, jobject self, jint w, jint h) { call(env, "InitGame", "ii", w, h); }
void FN(UpdateAndRender)(JNIEnv *env, jobject self) { call(env, "UpdateAndRender", ""); }
void FN(InitJava)(JNIEnv *env, jobject self, jobject holder) { call(env, "InitJava", "o", holder); }
void FN(InitAssetManager)(JNIEnv *env, jobject self, jobject manager, jobject helper) { call(env, "InitAssetManager", "oo", manager, helper); }
void FN(OnDestroy)(JNIEnv *env, jobject self) { call(env, "OnDestroy", ""); }

jbyteArray FN(GetCurrentGameProgress)(JNIEnv *env, jobject self)
{
    call(env, "GetCurrentGameProgress", "");
    jbyteArray result = (*env)->NewByteArray(env, savedLength);
    (*env)->SetByteArrayRegion(env, result, 0, savedLength, (const jbyte *)saved);
    return result;
}

void FN(LoadSavedGame)(JNIEnv *env, jobject self, jbyteArray data, jdouble size)
{
    call(env, "LoadSavedGame", "bf", data, size);
    free(saved);
    savedLength = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    saved = malloc(savedLength + 1);
    if (savedLength > 0) (*env)->GetByteArrayRegion(env, data, 0, savedLength, (jbyte *)saved);
    saved[savedLength] = 0;
}

jstring FN(GetSaveString)(JNIEnv *env, jobject self)
{
    call(env, "GetSaveString", "");
    return (*env)->NewStringUTF(env, saved == NULL ? "" : saved);
}

void FN(AppendData)(JNIEnv *env, jobject self, jstring id, jint offset, jbyteArray data) { call(env, "AppendData", "sib", id, offset, data); }
void FN(RegisterJavaMethod)(JNIEnv *env, jobject self, jstring var, jstring cls, jstring method, jobject obj, jint constructor)
{
    call(env, "RegisterJavaMethod", "sssoi", var, cls, method, obj, constructor);
}
void FN(OnResume)(JNIEnv *env, jobject self) { call(env, "OnResume", ""); }
void FN(OnPause)(JNIEnv *env, jobject self) { call(env, "OnPause", ""); }
void FN(SetScreenWidthAndHeight)(JNIEnv *env, jobject self, jint w, jint h) { call(env, "SetScreenWidthAndHeight", "ii", w, h); }
void FN(ShowToast)(JNIEnv *env, jobject self, jstring text, jstring var, jstring extra) { call(env, "ShowToast", "sss", text, var, extra); }
void FN(MenuButtonPressed)(JNIEnv *env, jobject self) { call(env, "MenuButtonPressed", ""); }
void FN(BackButtonPressed)(JNIEnv *env, jobject self) { call(env, "BackButtonPressed", ""); }
void FN(ReportTouches)(JNIEnv *env, jobject self, jint type, jintArray xs, jintArray ys, jint id, jdouble time)
{
    call(env, "ReportTouches", "iaaif", type, xs, ys, id, time);
}
void FN(ProcessPurchase)(JNIEnv *env, jobject self, jstring code, jint amount, jboolean a, jboolean b)
{
    call(env, "ProcessPurchase", "sizz", code, amount, (int)a, (int)b);
}
void FN(ReportGyro)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { call(env, "ReportGyro", "fff", (double)x, (double)y, (double)z); }
void FN(InitReviewManager)(JNIEnv *env, jobject self, jobject review) { call(env, "InitReviewManager", "o", review); }
void FN(LaunchReviewFlow)(JNIEnv *env, jobject self, jobject review) { call(env, "LaunchReviewFlow", "o", review); }

jstring FN(GetLocalizedTextFor)(JNIEnv *env, jobject self, jstring path)
{
    call(env, "GetLocalizedTextFor", "s", path);
    if (path == NULL) return (*env)->NewStringUTF(env, "");
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    const char *bar = strchr(chars, '|');
    jstring result = (*env)->NewStringUTF(env, bar == NULL ? chars : bar + 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return result;
}

void FN(ShowPopup)(JNIEnv *env, jobject self, jstring title, jstring a, jstring b) { call(env, "ShowPopup", "sss", title, a, b); }
void FN(SetAdReady)(JNIEnv *env, jobject self, jstring zone, jobject flag) { call(env, "SetAdReady", "so", zone, flag); }
void FN(DidRewardUserForAd)(JNIEnv *env, jobject self, jstring zone) { call(env, "DidRewardUserForAd", "s", zone); }
void FN(DownloadComplete)(JNIEnv *env, jobject self, jstring var) { call(env, "DownloadComplete", "s", var); }
void FN(SetProductInfo)(JNIEnv *env, jobject self, jstring id, jstring title, jstring desc, jstring price, jstring currency, jfloat real)
{
    call(env, "SetProductInfo", "sssssf", id, title, desc, price, currency, (double)real);
}
void FN(SetConversionData)(JNIEnv *env, jobject self, jstring key, jstring value) { call(env, "SetConversionData", "ss", key, value); }
void FN(CloseGame)(JNIEnv *env, jobject self) { call(env, "CloseGame", ""); }
void FN(GoogleGamesConnected)(JNIEnv *env, jobject self, jboolean state) { call(env, "GoogleGamesConnected", "z", (int)state); }
void FN(OnGooglePlusSignIn)(JNIEnv *env, jobject self) { call(env, "OnGooglePlusSignIn", ""); }
void FN(OnGooglePlusSignOut)(JNIEnv *env, jobject self) { call(env, "OnGooglePlusSignOut", ""); }
