package app.games;

import android.os.Parcel;

import com.google.android.gms.tasks.Task;

import api.ApiClientBase;
import calls.CallBuilder;
import calls.RemoteOperation;
import clients.BaseClient;
import errors.ErrorDispatcher;
import games.callback.CallbackWrapper;
import gamesclient.GamesClient;
import gamesclient.GamesService;
import proxies.ServiceProxyBase;
import tasks.ResultCallback;

/**
 * Submits a score to a leaderboard with the games service. The outcome arrives later through the
 * binder callback.
 */
public final class SubmitScoreRequest implements RemoteOperation, TaskOperation {
    public final String leaderboardId;
    public final long score;

    @Override
    public final void accept(Object clientObject, Object callbackObject) {
        String leaderboardId = this.leaderboardId;
        long score = this.score;
        BaseClient client = (GamesClient) clientObject;
        ResultCallback resultCallback = (ResultCallback) callbackObject;
        try {
            ServiceProxyBase service = (GamesService) client.getService();
            CallbackWrapper callback = new CallbackWrapper(0, resultCallback);
            Parcel p = service.obtainData();
            // The write order must match what transaction 7002 reads: callback, leaderboard id,
            // score, then a null string.
            SafeParcelHelper.writeBinder(p, callback);
            p.writeString(leaderboardId);
            p.writeLong(score);
            p.writeString((String) null);
            // One-way call with no reply parcel. The result comes only through
            // CallbackWrapper.
            service.transactOneWay(p, 7002);
        } catch (SecurityException e) {
            ErrorDispatcher.dispatchError(resultCallback);
        }
    }

    @Override
    public final Task execute(ApiClientBase apiClient) {
        CallBuilder builder = new CallBuilder();
        // Schedules a fresh request carrying the same leaderboard id and score.
        builder.operation = new SubmitScoreRequest(this.leaderboardId, this.score);
        builder.methodKey = 6707;
        return apiClient.doCall(1, builder.build());
    }

    public SubmitScoreRequest(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }
}
