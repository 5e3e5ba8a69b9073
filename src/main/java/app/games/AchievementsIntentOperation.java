/*
 * Calls the games service synchronously to get an Intent. accept sends transaction 9005 with an
 * empty data parcel, rebuilds an Intent from the reply and passes it to the callback. A
 * SecurityException goes to ErrorDispatcher instead. execute schedules FIRST_INSTANCE under method
 * key 6692.
 */
package app.games;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.tasks.Task;

import api.ApiClientBase;
import calls.CallBuilder;
import calls.RemoteOperation;
import clients.BaseClient;
import errors.ErrorDispatcher;
import gamesclient.GamesClient;
import gamesclient.GamesService;
import proxies.ServiceProxyBase;
import tasks.ResultCallback;

/**
 * Fetches the achievements Intent from the games service through a direct binder transaction.
 */
public final class AchievementsIntentOperation implements RemoteOperation, TaskOperation {
    public static final AchievementsIntentOperation FIRST_INSTANCE = new AchievementsIntentOperation();
    public static final AchievementsIntentOperation SECOND_INSTANCE = new AchievementsIntentOperation();

    @Override
    public final void accept(Object clientObject, Object callbackObject) {
        BaseClient client = (GamesClient) clientObject;
        ResultCallback resultCallback = (ResultCallback) callbackObject;
        try {
            ServiceProxyBase service = (GamesService) client.getService();
            // The reply parcel must be read before it is recycled, since the Intent is built from
            // its contents.
            Parcel p = service.transact(service.obtainData(), 9005);
            Intent intent = (Intent) SafeParcelHelper.createParcelable(p, Intent.CREATOR);
            // Recycling comes after the Intent has been read, so the Intent no longer needs the
            // parcel.
            p.recycle();
            resultCallback.setResult(intent);
        } catch (SecurityException e) {
            ErrorDispatcher.dispatchError(resultCallback);
        }
    }

    @Override
    public final Task execute(ApiClientBase apiClient) {
        CallBuilder builder = new CallBuilder();
        // The class has no instance fields, so one shared instance can serve every call.
        builder.operation = FIRST_INSTANCE;
        builder.methodKey = 6692;
        return apiClient.doCall(0, builder.build());
    }
}
