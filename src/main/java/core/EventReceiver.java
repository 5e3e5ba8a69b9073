package core;

import android.content.BroadcastReceiver;

/**
 * A receiver that AndroidHelper.registerReceiver registers.
 */
public abstract class EventReceiver extends BroadcastReceiver {
}
