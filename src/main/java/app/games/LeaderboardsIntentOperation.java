/*
 * Operation that queues itself on an API client and, when accepted, performs a synchronous
 * transact and delivers the returned Intent to the callback.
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

import proxies.ServiceProxyBase;

import tasks.ResultCallback;

/**
 * Stateless operation with no arguments that fetches the leaderboards Intent from the games
 * service. The two instances are shared.
 */
public final class LeaderboardsIntentOperation implements RemoteOperation, TaskOperation {
    public static final LeaderboardsIntentOperation FIRST_INSTANCE = new LeaderboardsIntentOperation();
    public static final LeaderboardsIntentOperation SECOND_INSTANCE = new LeaderboardsIntentOperation();

    @Override
    public Task execute(ApiClientBase apiClient) {
        CallBuilder builder = new CallBuilder();
        // FIRST_INSTANCE is queued as the operation whichever instance execute is called on.
        builder.operation = FIRST_INSTANCE;
        builder.methodKey = 6700;
        return apiClient.doCall(0, builder.build());
    }

    @Override
    public void accept(Object clientObject, Object callbackObject) {
        BaseClient client = (GamesClient)clientObject;
        ResultCallback callback = (ResultCallback)callbackObject;
        ServiceProxyBase service = (GamesService)client.getService();
        // The request parcel carries nothing beyond what obtainData puts in it, since the call
        // takes no arguments.
        Parcel reply = service.transact(service.obtainData(), 9003);
        Intent intent = (Intent)SafeParcelHelper.createParcelable(reply, Intent.CREATOR);
        // The reply is recycled only after the Intent has been read from it.
        reply.recycle();
        callback.setResult(intent);
    }
}
