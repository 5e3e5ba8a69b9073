package app.games;

import android.os.Parcel;

import api.ApiClientBase;

import calls.CallBuilder;
import calls.RemoteOperation;

import clients.BaseClient;

import com.google.android.gms.tasks.Task;

import errors.ErrorDispatcher;

import games.callback.CallbackWrapper;

import gamesclient.GamesClient;
import gamesclient.GamesService;

import proxies.ServiceProxyBase;

import tasks.ResultCallback;

/**
 * Remote call that opens a saved game by its unique name, creating it if missing, and sends a
 * level after both. The result comes back through a callback binder.
 */
public final class OpenSnapshotRequest implements RemoteOperation, TaskOperation {
  public final String uniqueName;
  public final boolean createIfMissing;
  public final int level;

  /**
   * The constructor takes level first, unlike the field order.
   */
  public OpenSnapshotRequest(
          int level,
          String uniqueName,
          boolean createIfMissing
  ) {
    this.uniqueName = uniqueName;
    this.createIfMissing = createIfMissing;
    this.level = level;
  }

  @Override
  public final Task execute(ApiClientBase apiClient) {
    CallBuilder builder = new CallBuilder();
    String currentName = this.uniqueName;
    boolean currentCreate = this.createIfMissing;
    int currentLevel = this.level;
    // The call carries a fresh request holding the same three values.
    builder.operation = new OpenSnapshotRequest(currentLevel, currentName, currentCreate);
    builder.methodKey = 6721;
    return apiClient.doCall(1, builder.build());
  }

  @Override
  public final void accept(Object clientObject, Object callbackObject) {
    String currentName = this.uniqueName;
    boolean currentCreate = this.createIfMissing;
    int currentLevel = this.level;
    BaseClient client = (GamesClient)clientObject;
    ResultCallback callback = (ResultCallback)callbackObject;
    client.getClass();

    try {
      ServiceProxyBase service = (GamesService)client.getService();
      // Wire order is the callback binder, unique name, create flag as 0 or 1, then level. The
      // service reads them in this order.
      CallbackWrapper wrapper = new CallbackWrapper(1, callback);
      Parcel data = service.obtainData();
      SafeParcelHelper.writeBinder(data, wrapper);
      data.writeString(currentName);
      data.writeInt(currentCreate ? 1 : 0);
      data.writeInt(currentLevel);
      // One-way transaction with no reply parcel, so the result arrives only through the callback.
      service.transactOneWay(data, 15001);
    } catch (SecurityException exception) {
      ErrorDispatcher.dispatchError(callback);
    }

  }
}
