package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.StrictMode;

public abstract class PlatformCompat {
	public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder threadPolicyBuilder) {
		threadPolicyBuilder.detectResourceMismatches();
	}

	public static void scheduleExactAlarm(AlarmManager alarmManager, long j, PendingIntent pendingIntent) {
		// Type 0 is RTC_WAKEUP, so j is wall-clock milliseconds. The alarm also fires while the
		// device is idle.
		alarmManager.setExactAndAllowWhileIdle(0, j, pendingIntent);
	}
}
