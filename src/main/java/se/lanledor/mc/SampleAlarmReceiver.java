package se.lanledor.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import unnamed.AlarmRestarter;

/**
 * Passes the alarm on to AlarmRestarter, which starts the downloader service.
 */

public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Attempt to start the downloader service directly
    	try {
			// A NameNotFoundException is only printed, so the alarm then has no further effect.
			AlarmRestarter.startDownloaderService(context, intent, SampleDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

}
