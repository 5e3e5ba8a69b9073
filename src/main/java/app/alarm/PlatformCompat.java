package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.StrictMode;

public abstract class PlatformCompat {
	public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder threadPolicyBuilder) {
		threadPolicyBuilder.detectResourceMismatches();
	}

	public static void scheduleExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
		// RTC_WAKEUP takes wall-clock milliseconds. The alarm also fires while the
		// device is idle.
		alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
	}
}
