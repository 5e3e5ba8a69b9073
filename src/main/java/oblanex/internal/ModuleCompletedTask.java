/*
 * Tells the remote pack service that a module in a session has completed, sending the session id
 * and module name in a Bundle. The reply goes to a ModuleCompletedCallback, which also receives
 * the session id, module name and file count; the Bundle does not carry the file count. A
 * RemoteException is logged and turned into a failed result callback instead of being thrown.
 */
package oblanex.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public final class ModuleCompletedTask extends remote.RemoteTask {
  public final ResultHolder service;
  public final int sessionId;
  public final String moduleName;
  public final tasks.ResultCallback callback;
  /**
   * Forwarded only to the reply callback and never sent to the service.
   */
  public final int fileCount;

  public ModuleCompletedTask(ResultHolder service,
      tasks.ResultCallback resultCallback,
      int sessionId,
      String moduleName,
      tasks.ResultCallback callback,
      int fileCount) {

    super(resultCallback);

    this.service = service;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.callback = callback;
    this.fileCount = fileCount;

  }

  @Override
  public final void execute() {
    try {
      IInterface iface = this.service.connection.serviceInterface;
      String packName = this.service.packageName;
      int sessionId = this.sessionId;
      String moduleName = this.moduleName;

      Bundle bundle = new Bundle();
      bundle.putInt("session_id", sessionId);
      bundle.putString("module_name", moduleName);

      ((remote.PackService) iface).notifyModuleCompleted(
          packName,
          bundle,
          ResultHolder.defaultOptions(),
          new ModuleCompletedCallback(
              this.service,
              this.callback,
              this.sessionId,
              this.moduleName,
              this.fileCount));
      return;
    } catch (RemoteException e) {
      ResultHolder.LOGGER.logException(e, "notifyModuleCompleted");
      this.callback.setException(new RuntimeException(e));
      return;
    }
  }
}
