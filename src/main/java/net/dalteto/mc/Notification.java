/*
 * Reads the title, text and id from the alarm intent's extras, makes sure the channel exists, then
 * posts a notification that closes itself when tapped.
 */
package net.dalteto.mc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velteno.moderncommand.android.rowgplay.R;

import oblanex.internal.AndroidHelper;

/**
 * Target of the alarms that MainActivity.AddLocalPush sets: posts the local push on channel
 * "channel1". Tapping it opens MainActivity.
 */
public class Notification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel channel = AndroidHelper.createModernCommandChannel();
        // A channel must exist before anything is posted on it; creating one whose id already
        // exists is allowed, so this can run on every alarm.
        manager.createNotificationChannel(channel);

        Intent open = new Intent(context, MainActivity.class);
        // Every notification uses request code 0 and the same target intent; apps targeting
        // Android 12 and up must give the immutable flag.
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new android.app.Notification.Builder(context, channel.getId())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra("channelExtra"))
                .setContentText(intent.getStringExtra("messageExtra"))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
        // The id falls back to 0 when the extra is missing; a notification already showing under
        // the same id is replaced.
        manager.notify(intent.getIntExtra("mc_notification_id", 0), notification);
    }
}
