/*
 * Turns the integer result delivered to this ResultReceiver into an outcome on the callback,
 * running on the given Handler's thread.
 */
package oblanex.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.play.core.assetpacks.AssetPackException;

public final class ExtractionResultReceiver extends ResultReceiver {
  public final ExtractionManager manager;
  public final tasks.ResultCallback callback;

  public ExtractionResultReceiver(
      ExtractionManager manager, Handler handler, tasks.ResultCallback callback) {
    super(handler);

    this.manager = manager;
    this.callback = callback;
  }

  /**
   * Code 1 yields -1 and clears the manager's held value, and code 2 yields 0 and leaves that
   * value in place. Any other code, for example 0, fails with AssetPackException(-100).
   */
  public final void onReceiveResult(int resultCode, Bundle resultData) {
    switch (resultCode) {
      case 1:
        callback.setResult(-1);

        // Clears the value held by the manager once the request has finished
        manager.holder.value = null;

        break;

      case 2:
        callback.setResult(0);
        break;

      default:
        callback.setException(new AssetPackException(-100));
        break;
    }
  }
}
