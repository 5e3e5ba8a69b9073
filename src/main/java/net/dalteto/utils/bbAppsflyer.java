/*
 * Wraps the AppsFlyer SDK for one activity. The constructor initialises the shared AppsFlyerLib
 * instance with the dev key and a LocalPushScheduler as conversion listener, then applies
 * debugEnabled to debug logging. Each Log method then sends one named event with a single-entry
 * value map, using the application context.
 */
package net.dalteto.utils;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import push.LocalPushScheduler;

import java.util.HashMap;
import java.util.Map;

public class bbAppsflyer
{
	public final Activity activity;
	public final String devKey = "YOUR_APPSFLYER_DEV_KEY";

	public final boolean debugEnabled = false;

	public bbAppsflyer(Activity activity)
	{
		this.activity = activity;
		LocalPushScheduler conversionListener = new LocalPushScheduler();
		AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplicationContext());
		AppsFlyerLib.getInstance().setDebugLog(debugEnabled);
		
	}

	public void LogTutorialComplete()
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The success flag is sent as the string "true", not a boolean.
		eventValue.put("af_success", "true");
		AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_tutorial_completion", eventValue);
	}
	
	public void LogLevelComplete(String level)
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
	    eventValue.put("af_level", level);
	    AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_level_achieved", eventValue);
	}
	
	public void LogChapterComplete(int chapter)
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
	    // chapter is autoboxed to an Integer, so this event carries a numeric value while the
	    // other events carry strings.
	    eventValue.put("chapter", chapter);
	    AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "bb_chapter_complete", eventValue);
	}
	
	public void LogAdWatched(String type)
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("ad_unit_name", type);
		AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_ad_view", eventValue);

	}
}
