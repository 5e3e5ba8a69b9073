/*
 * Declares the Java side of the game's native library: every method is implemented in native code.
 * The ones marked @Override also satisfy NativeCallbacks, so callers can hold the object by that
 * interface. Calls carry lifecycle events (pause, resume, destroy), input (touches, gyro, back and
 * menu buttons), rendering, saves, purchases, ads, store data and review flow from the Android
 * layer into native code. A few calls return data, such as save bytes, save strings or localized
 * text. Calling any method before the native library is loaded throws UnsatisfiedLinkError.
 */
package net.dalteto.mc;

import net.dalteto.utils.NativeCallbacks;

public class JavaNative implements NativeCallbacks
{
    @Override
    public native void InitGame(int screenWidth, int screenHeight);
    @Override
    public native void UpdateAndRender();
    public native void InitJava(Object javaHodlerObj);
    public native void InitAssetManager(Object assetManager, Object assetHelper);
    public native void OnDestroy();
    /**
     * Save data moves both ways: GetCurrentGameProgress and GetSaveString return data from native
     * code, while LoadSavedGame and AppendData push bytes into it.
     */
    public native byte[] GetCurrentGameProgress();
    @Override
    public native void LoadSavedGame(byte[] data, double time);
    public native String GetSaveString();
    public native void AppendData(String gameId, int offset, byte[] data);
    @Override
    public native void RegisterJavaMethod(String className, String methodName, String signature, Object objRef, int constructor);
    @Override
    public native void OnResume();
    @Override
    public native void OnPause();
    @Override
    public native void SetScreenWidthAndHeight(int width, int height);
    public native void ShowToast(String toastText, String varName, String extra);
    public native void MenuButtonPressed();
    @Override
    public native void BackButtonPressed();
    @Override
    public native void ReportTouches(int count, int[] currentTouches, int[] previousTouches, int arrayLength, double eventTime);
    @Override
    public native void ProcessPurchase(String productId, int amount, boolean flag0, boolean flag1);
    public native void ReportGyro(float rotX, float rotY, float rotZ);
    public native void InitReviewManager(Object reviewObject);
    public native void LaunchReviewFlow(Object reviewObject);
    public native String GetLocalizedTextFor(String pathToTxtAsset0);
    @Override
    public native void ShowPopup(String title, String text1, String text2);
    public native void SetAdReady(String adz, Boolean flag);
    public native void DidRewardUserForAd(String adz);
    public native void DownloadComplete(String variableName);
    @Override
    public native void SetProductInfo(String product_id,String title, String desc, String price, String currency, float real_price);
    @Override
    public native void SetConversionData(String key, String value);
    @Override
    public native void CloseGame();
    @Override
    public native void GoogleGamesConnected(boolean state);
    public native void OnGooglePlusSignIn();
    public native void OnGooglePlusSignOut();
}
