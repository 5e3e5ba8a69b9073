package util;

import android.content.BroadcastReceiver;

/**
 * A receiver that AndroidHelper.registerReceiverWithPermission registers.
 */
public abstract class ServiceReceiver extends BroadcastReceiver {
}
