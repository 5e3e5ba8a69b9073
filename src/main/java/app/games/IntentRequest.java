/*
 * Reports events through a logger and also issues a remote request for an Intent, depending on
 * which constructor filled the shared target field. The logger form feeds the report methods,
 * which pass the stored code and flags plus up to three arguments. The name form is used by
 * execute, which queues a copy as the call's operation, and by accept, which marshals the fields,
 * makes a synchronous transact and hands the returned Intent to the callback.
 */
package app.games;

import android.content.Intent;
import android.os.Parcel;

import api.ApiClientBase;

import calls.CallBuilder;
import calls.RemoteOperation;

import clients.BaseClient;

import com.google.android.gms.tasks.Task;

import gamesclient.GamesClient;
import gamesclient.GamesService;

import logging.EventLogger;

import proxies.ServiceProxyBase;

import tasks.ResultCallback;

public final class IntentRequest implements RemoteOperation, TaskOperation {
  /**
   * Holds an EventLogger or a String; report methods cast it to EventLogger and execute/accept
   * cast it to String, so using the wrong form throws ClassCastException.
   */
  public final Object target;
  public final int errorCode;
  public final boolean enabled;
  public final boolean strict;

  public IntentRequest(
          EventLogger logger,
          int errorCode,
          boolean enabled,
          boolean strict
  ) {
    this.target = logger;
    this.errorCode = errorCode;
    this.enabled = enabled;
    this.strict = strict;
  }

  public IntentRequest(
          String name,
          int errorCode,
          boolean enabled,
          boolean strict
  ) {
    this.target = name;
    this.enabled = enabled;
    this.strict = strict;
    this.errorCode = errorCode;
  }

  public final void reportWithTwoArgs(Object first, Object second, String message) {
    EventLogger logger = (EventLogger) target;
    int code = this.errorCode;
    boolean isEnabled = this.enabled;
    boolean isStrict = this.strict;
    // The logger always takes three argument slots; unused ones are filled with null.
    logger.log(code, isEnabled, isStrict, message, first, second, (Object)null);
  }

  public final void reportWithOneArg(Object first, String message) {
    EventLogger logger = (EventLogger) target;
    int code = this.errorCode;
    boolean isEnabled = this.enabled;
    boolean isStrict = this.strict;
    logger.log(code, isEnabled, isStrict, message, first, (Object) null, (Object) null);
  }

  public final void reportMessage(String message) {
    EventLogger logger = (EventLogger) target;
    int code = this.errorCode;
    boolean isEnabled = this.enabled;
    boolean isStrict = this.strict;
    logger.log(code, isEnabled, isStrict, message, (Object) null, (Object) null, (Object) null);
  }

  public final void reportWithThreeArgs(String message, Object first, Object second, Object third) {
    EventLogger logger = (EventLogger) target;
    int code = this.errorCode;
    boolean isEnabled = this.enabled;
    boolean isStrict = this.strict;
    logger.log(code, isEnabled, isStrict, message, first, second, third);
  }

  @Override
  public final Task execute(ApiClientBase apiClient) {
    String name = (String) target;
    CallBuilder builder = new CallBuilder();
    boolean isEnabled = this.enabled;
    boolean isStrict = this.strict;
    int code = this.errorCode;
    // A fresh copy carrying the same name, code and flags becomes the call's operation.
    builder.operation = new IntentRequest(name, code, isEnabled, isStrict);
    builder.methodKey = 6719;
    return apiClient.doCall(0, builder.build());
  }

  @Override
  public final void accept(Object clientObject, Object callbackObject) {
    String name = (String) target;
    BaseClient client = (GamesClient) clientObject;
    ResultCallback callback = (ResultCallback) callbackObject;
    ServiceProxyBase service = (GamesService) client.getService();
    Parcel data = service.obtainData();
    data.writeString(name);
    boolean isEnabled = this.enabled;
    // Booleans are sent as ints 1 or 0; the write order of name, enabled, strict, then code sets
    // the wire layout of this request.
    data.writeInt(isEnabled ? 1 : 0);
    boolean isStrict = this.strict;
    data.writeInt(isStrict ? 1 : 0);
    int code = this.errorCode;
    data.writeInt(code);
    Parcel reply = service.transact(data, 12001);
    Intent intent = (Intent) SafeParcelHelper.createParcelable(reply, Intent.CREATOR);
    // The reply is recycled after the Intent is read from it and before the result is delivered.
    reply.recycle();
    callback.setResult(intent);
  }
}
