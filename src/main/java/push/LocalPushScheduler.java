package push;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import engine.bridge.CompatUtils;

import java.util.Map;

/**
 * What MainActivity and bbAppsflyer hand to AppsFlyer: the conversion listener of init and the
 * request listener of start. Conversion data goes on to the engine, one attribute at a time.
 */
public final class LocalPushScheduler implements AppsFlyerConversionListener, AppsFlyerRequestListener {
	@Override
	public void onConversionDataSuccess(Map<String, Object> conversionData) {
		for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
			Log.d("BB_APPSFLYER", "Conversion attribute: " + entry.getKey() + " = " + entry.getValue());
			if (CompatUtils.isInitialized()) {
				CompatUtils.getInstance().SetConversionData(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	@Override
	public void onConversionDataFail(String error) {
		Log.d("BB_APPSFLYER", "Conversion data failed: " + error);
	}

	@Override
	public void onAppOpenAttribution(Map<String, String> attributionData) {
		Log.d("BB_APPSFLYER", "App open attribution: " + attributionData);
	}

	@Override
	public void onAttributionFailure(String error) {
		Log.d("BB_APPSFLYER", "Attribution failed: " + error);
	}

	@Override
	public void onSuccess() {
		Log.d("BB_APPSFLYER", "Launch sent");
	}

	@Override
	public void onError(int code, String error) {
		Log.d("BB_APPSFLYER", "Launch failed: " + code + " " + error);
	}
}
