/*
 * Sends one chunk-level request for a session, module, slice and chunk to the remote pack service
 * when the task executes. The mode fixed at construction picks between reporting a transferred
 * chunk and asking for the chunk's file descriptor. Both paths build the same four-key Bundle and
 * pass the reply to a ChunkCallback that wraps the result callback. A RemoteException never
 * propagates: it is logged, and the result callback fails with a RuntimeException instead.
 */
package oblanex.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public final class ChunkNotifyTask extends remote.RemoteTask {
  /**
   * Only 0 is tested; every other value, negative ones included, takes the file descriptor path.
   */
  public final int mode;
  public final ResultHolder service;
  public final int sessionId;
  public final String moduleName;
  public final String sliceId;
  public final int chunkNumber;
  /**
   * Receives this request's outcome; it is separate from the callback handed to the superclass
   * constructor.
   */
  public final tasks.ResultCallback callback;

  public ChunkNotifyTask(ResultHolder service,
      tasks.ResultCallback resultCallback,
      int sessionId,
      String moduleName,
      String sliceId,
      int chunkNumber,
      tasks.ResultCallback callback,
      int mode) {

    super(resultCallback);

    this.mode = mode;
    this.service = service;

    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.sliceId = sliceId;
    this.chunkNumber = chunkNumber;
    this.callback = callback;

  }

  @Override
  public final void execute() {
    int mode = this.mode;
    final ResultHolder service = this.service;
    final int sessionId = this.sessionId;
    final String moduleName = this.moduleName;
    final String sliceId = this.sliceId;
    final int chunkNumber = this.chunkNumber;

    final tasks.ResultCallback callback = this.callback;
    // Mode 0 reports a transferred chunk; any other mode requests the chunk's file descriptor
    switch (mode) {
      case 0:
        try {
          IInterface iface = service.connection.serviceInterface;

          Bundle bundle = new Bundle();
          bundle.putInt("session_id", sessionId);
          bundle.putString("module_name", moduleName);
          bundle.putString("slice_id", sliceId);
          // The four keys are the same in both branches, so a change to one branch must be
          // mirrored in the other.
          bundle.putInt("chunk_number", chunkNumber);

          ((remote.PackService) iface).notifyChunkTransferred(
              service.packageName,
              bundle,
              ResultHolder.defaultOptions(),
              new ChunkCallback(service, callback, 2));

          return;
        } catch (RemoteException e) {
          ResultHolder.LOGGER.logException(e, "notifyChunkTransferred");
          callback.setException(new RuntimeException(e));
          return;
        }

      default:
        try {
          IInterface iface2 = service.connection.serviceInterface;
          String packName = service.packageName;

          Bundle bundle = new Bundle();
          bundle.putInt("session_id", sessionId);
          bundle.putString("module_name", moduleName);
          bundle.putString("slice_id", sliceId);
          bundle.putInt("chunk_number", chunkNumber);

          ((remote.PackService) iface2).getChunkFileDescriptor(
              packName, bundle, ResultHolder.defaultOptions(), new ChunkCallback(service, callback, 1));
          return;
        } catch (RemoteException e) {
          // Logs the request's arguments rather than the exception, so the cause survives only
          // inside the RuntimeException given to the callback.
          ResultHolder.LOGGER.log("getChunkFileDescriptor(%s, %s, %d, session=%d)",
              moduleName, sliceId, chunkNumber, sessionId);

          callback.setException(new RuntimeException(e));
          return;
        }
    }
  }
}
