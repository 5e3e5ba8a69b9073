/*
 * Turns font family entries into Typefaces and caches them. A static initializer picks the
 * platform implementation by SDK level once. createTypeface() then sends file entries through that
 * implementation. Provider entries try an installed system family, then the shared FontCacheHolder
 * cache, then a font load that either blocks, with an optional timeout, or runs on that holder's
 * executor and reports through the callback. Non-null results that reach the end of
 * createTypeface() are also kept in typefaceCache under a createCacheKey() key.
 */
package support.typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.holder.FontQuery;

import cache.MemoryCache;
import cache.PendingMap;

import com.google.android.gms.internal.measurement.k4_2;

import compat.FontRequestCallback;
import compat.TypefaceCompatImpl;

import fontentry.FileEntry;
import fontentry.FontFamilyEntry;
import fontentry.ProviderEntry;

import fontprovider.FontCacheHolder;
import fontprovider.FontLoadResult;
import fontprovider.FontLoadTask;
import fontprovider.FontWaiter;
import fontprovider.SaveFileRunnable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TypefaceCompat {
	public static TypefaceCompatImpl compatImpl;
	public static final MemoryCache typefaceCache;

	static {
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= 29) {
			compatImpl = new Api29Impl(5);
		} else if (sdkInt >= 28) {
			compatImpl = new Api28Impl();
		} else if (sdkInt >= 26) {
			compatImpl = new Api26Impl();
		} else {
			// On API 24 and 25 the reflective Api24Impl is used only when its private method was
			// found; otherwise BaseImpl is used.
			boolean api24Usable = false;
			if (sdkInt >= 24) {
				Method fontMethod = Api24Impl.fontMethod;
				if (fontMethod == null) {
					Log.w("TypefaceCompatApi24Impl", "Unable to collect necessary private methods.Fallback to legacy implementation.");
				}
				api24Usable = fontMethod != null;
			}
			if (api24Usable) {
				compatImpl = new Api24Impl(5);
			} else {
				compatImpl = new BaseImpl(5);
			}
		}
		typefaceCache = new MemoryCache(16);
	}

	public static String createCacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
		// Joins package, path, cookie, id and style with dashes, e.g. package a.b, path x.ttf,
		// cookie 2, id 7 and style 1 give a.b-x.ttf-2-7-1.
		return resources.getResourcePackageName(resourceId) + '-' + path + '-' + cookie + '-' + resourceId + '-' + style;
	}

	public static Typeface createTypeface(Context context, FontFamilyEntry fontFamilyEntry, Resources resources, int resourceId, String path, int cookie, int style, FontRequestCallback callback, boolean useEntrySettings) {
		Typeface typeface;
		if (fontFamilyEntry instanceof ProviderEntry) {
			ProviderEntry providerEntry = (ProviderEntry) fontFamilyEntry;
			String familyName = providerEntry.familyName;
			typeface = null;
			Typeface systemTypeface;
			if (familyName == null || familyName.isEmpty()) {
				systemTypeface = null;
			} else {
				Typeface namedTypeface = Typeface.create(familyName, 0);
				Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
				// A name that resolves to the same typeface as DEFAULT counts as not installed, so
				// unknown names still go to the provider.
				if (namedTypeface == null || namedTypeface.equals(defaultTypeface)) {
					systemTypeface = null;
				} else {
					systemTypeface = namedTypeface;
				}
			}
			if (systemTypeface != null) {
				// A system hit returns here and is not put in typefaceCache.
				if (callback != null) {
					callback.onTypefaceRetrieved(systemTypeface);
				}
				return systemTypeface;
			}
			// Load synchronously when the entry asks for it, or when nobody is waiting for a callback.
			boolean blocking;
			if (useEntrySettings) {
				blocking = providerEntry.fetchStrategy == 0;
			} else {
				blocking = callback == null;
			}
			// -1 loads directly on the calling thread; any other value, taken only from the entry,
			// bounds the executor wait in milliseconds.
			int timeout = -1;
			if (useEntrySettings) {
				timeout = providerEntry.timeout;
			}
			Handler handler = new Handler(Looper.getMainLooper());
			TypefaceCompatImpl callbackWrapper = new TypefaceCompatImpl(callback);
			FontQuery request = providerEntry.request;
			k4_2 listener = new k4_2(callbackWrapper, 4, handler);
			if (blocking) {
				// FontCacheHolder keys are the identifier plus style, e.g. id-1 for style 1, and
				// are separate from typefaceCache keys.
				String cacheKey = (String) request.identifier + "-" + style;
				Typeface cachedTypeface = (Typeface) FontCacheHolder.cache.get(cacheKey);
				if (cachedTypeface == null) {
					if (timeout == -1) {
						FontLoadResult loadResult = FontCacheHolder.loadFontFromRequest(cacheKey, context, request, style);
						listener.e(loadResult);
						typeface = loadResult.typeface;
					} else {
						FontLoadTask fontLoadTask = new FontLoadTask(cacheKey, context, request, style, 0);
						try {
							Future future = FontCacheHolder.executor.submit(fontLoadTask);
							long timeoutMillis = timeout;
							Object loaded;
							try {
								loaded = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
							} catch (ExecutionException e) {
								throw new RuntimeException(e);
							} catch (InterruptedException e) {
								throw e;
							} catch (TimeoutException e) {
								// A timeout is rethrown as InterruptedException so it shares the
								// failure handling below; an execution failure escapes as a
								// RuntimeException.
								throw new InterruptedException("timeout");
							}
							FontLoadResult loadResult = (FontLoadResult) loaded;
							listener.e(loadResult);
							typeface = loadResult.typeface;
						} catch (InterruptedException e) {
							// The failure is posted through the listener rather than thrown, and
							// typeface stays null, so nothing is cached and null is returned.
							TypefaceCompatImpl failedCallback = (TypefaceCompatImpl) listener.d;
							((Handler) listener.e).post(new androidx.activity.f_2(-3, 3, listener, failedCallback));
						}
					}
				} else {
					// A cache hit is still reported by a posted runnable carrying the callback and
					// typeface, and is also returned directly.
					TypefaceCompatImpl cachedCallback = (TypefaceCompatImpl) listener.d;
					((Handler) listener.e).post(new SaveFileRunnable(listener, cachedCallback, cachedTypeface, 0));
					typeface = cachedTypeface;
				}
			} else {
				String cacheKey = (String) request.identifier + "-" + style;
				Typeface cachedTypeface = (Typeface) FontCacheHolder.cache.get(cacheKey);
				if (cachedTypeface == null) {
					FontWaiter waiter = new FontWaiter(0, listener);
					// Requests for the same key share one load; later callers only wait for it.
					synchronized (FontCacheHolder.lock) {
						PendingMap pending = FontCacheHolder.pending;
						ArrayList waiting = (ArrayList) pending.getOrDefault(cacheKey, null);
						if (waiting != null) {
							waiting.add(waiter);
							// A caller joining an in-flight load gets null now and receives the
							// typeface only through its callback.
							return null;
						}
						ArrayList arrayList = new ArrayList<>();
						arrayList.add(waiter);
						pending.put(cacheKey, arrayList);
					}
					FontLoadTask fontLoadTask = new FontLoadTask(cacheKey, context, request, style, 1);
					ThreadPoolExecutor threadPoolExecutor = FontCacheHolder.executor;
					FontWaiter onLoaded = new FontWaiter(1, cacheKey);
					// The handler given to the executor runnable uses the calling thread's looper
					// if it has one, else the main looper; the caller that starts the load also
					// gets null from this call.
					Handler currentThreadHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
					threadPoolExecutor.execute(new SaveFileRunnable(currentThreadHandler, fontLoadTask, onLoaded, 2));
				} else {
					TypefaceCompatImpl cachedCallback = (TypefaceCompatImpl) listener.d;
					((Handler) listener.e).post(new SaveFileRunnable(listener, cachedCallback, cachedTypeface, 0));
					typeface = cachedTypeface;
				}
			}
		} else {
			// File entries are resolved synchronously, so the callback, if given, hears the
			// outcome before this method returns.
			typeface = compatImpl.createFromFamilyEntry(context, (FileEntry) fontFamilyEntry, resources, style);
			if (callback != null) {
				if (typeface != null) {
					callback.onTypefaceRetrieved(typeface);
				} else {
					callback.onTypefaceRequestFailed(-3);
				}
			}
		}
		// Only non-null results are cached, so a failed load leaves no entry.
		if (typeface != null) {
			typefaceCache.put(createCacheKey(resources, resourceId, path, cookie, style), typeface);
		}
		return typeface;
	}
}
