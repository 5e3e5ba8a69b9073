package oblanex.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

import core.EventReceiver;
import util.ServiceReceiver;

/**
 * Each wrapper calls a platform API added in API 26 or later (RECEIVER_EXPORTED needs 33), so
 * callers must check Build.VERSION.SDK_INT first.
 */
public abstract class AndroidHelper {
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("A description of channel");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // This must use the same channel id as createAvailabilityChannel, or the lookup returns
        // null.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAssetPackChannel(String name) {
        return new NotificationChannel("playcore-oblanex-service-notification-channel", name,
                NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        // The channel id must match createAssetPackChannel. On API 26+ a notification posted to a
        // channel that was never created is not shown.
        return new Notification.Builder(context, "playcore-oblanex-service-notification-channel");
    }

    public static void noOp() {}

    public static void registerReceiver(Context context, EventReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void registerReceiverWithPermission(Context context, ServiceReceiver receiver, IntentFilter intentFilter) {
        // The permission and scheduler are both null, so any sender may deliver and onReceive runs
        // on the main thread.
        context.registerReceiver(receiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }

    public static void clipOutCanvasRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static void enableUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static NotificationChannel createModernCommandChannel() {
        return new NotificationChannel(
                "channel1", "Modern Command", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
