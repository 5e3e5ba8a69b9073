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
 * Remote call that sends a label, a flag and a level. The result comes back through a callback
 * binder.
 */
public final class ConfigRequest implements RemoteOperation, TaskOperation {
  public final String label;
  public final boolean flag;
  public final int level;

  /**
   * The constructor takes level first, unlike the field order.
   */
  public ConfigRequest(
          int level,
          String label,
          boolean flag
  ) {
    this.label = label;
    this.flag = flag;
    this.level = level;
  }

  @Override
  public final Task execute(ApiClientBase apiClient) {
    CallBuilder builder = new CallBuilder();
    String currentLabel = this.label;
    boolean currentFlag = this.flag;
    int currentLevel = this.level;
    // The call carries a fresh request holding the same three values.
    builder.operation = new ConfigRequest(currentLevel, currentLabel, currentFlag);
    builder.methodKey = 6721;
    return apiClient.doCall(1, builder.build());
  }

  @Override
  public final void accept(Object clientObject, Object callbackObject) {
    String currentLabel = this.label;
    boolean currentFlag = this.flag;
    int currentLevel = this.level;
    BaseClient client = (GamesClient)clientObject;
    ResultCallback callback = (ResultCallback)callbackObject;
    client.getClass();

    try {
      ServiceProxyBase service = (GamesService)client.getService();
      // Wire order is the callback binder, label, flag as 0 or 1, then level. The service reads
      // them in this order.
      CallbackWrapper wrapper = new CallbackWrapper(1, callback);
      Parcel data = service.obtainData();
      SafeParcelHelper.writeBinder(data, wrapper);
      data.writeString(currentLabel);
      data.writeInt(currentFlag ? 1 : 0);
      data.writeInt(currentLevel);
      // One-way transaction with no reply parcel, so the result arrives only through the callback.
      service.transactOneWay(data, 15001);
    } catch (SecurityException exception) {
      ErrorDispatcher.dispatchError(callback);
    }

  }
}
