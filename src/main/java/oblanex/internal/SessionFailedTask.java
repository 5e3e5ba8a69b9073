/*
 * Reports a failed session to the remote pack service, sending only the session id in a Bundle.
 * The reply goes through a ChunkCallback built with the argument 3. On a RemoteException the
 * failure is logged and the result callback receives a RuntimeException, so the exception does not
 * propagate.
 */
package oblanex.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public final class SessionFailedTask extends remote.RemoteTask {
  public final ResultHolder service;
  public final int sessionId;
  public final tasks.ResultCallback callback;

  /**
   * There are two callbacks: resultCallback goes to the superclass, and callback receives this
   * request's outcome.
   */
  public SessionFailedTask(ResultHolder service, tasks.ResultCallback resultCallback, int sessionId, tasks.ResultCallback callback) {
    super(resultCallback);

    this.service = service;
    this.sessionId = sessionId;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    ResultHolder service = this.service;
    try {
      IInterface iface = service.connection.serviceInterface;
      String packName = service.packageName;
      int sessionId = this.sessionId;

      Bundle bundle = new Bundle();
      bundle.putInt("session_id", sessionId);
      ((remote.PackService) iface).notifySessionFailed(
          packName,
          bundle,
          ResultHolder.defaultOptions(),
          new ChunkCallback(service, this.callback, 3));
      return;
    } catch (RemoteException e) {
      ResultHolder.LOGGER.logException(e, "notifySessionFailed");
      this.callback.setException(new RuntimeException(e));
      return;
    }
  }
}
