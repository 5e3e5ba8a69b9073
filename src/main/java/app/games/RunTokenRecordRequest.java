package app.games;

import android.os.Parcel;

import com.google.android.gms.tasks.Task;

import api.ApiCallBuilder;
import api.ApiOperation;
import client.ApiClient;
import errors.ErrorDispatcher;
import games.callback.GamesClient;
import games.callback.GamesService;
import games.callback.ResultBinderCallback;
import ipc.ServiceProxy;
import service.BaseServiceClient;
import tasks.ResultCallback;

/**
 * Records a run token and time with the games service. The outcome arrives later through the
 * binder callback.
 */
public final class RunTokenRecordRequest implements ApiOperation, TaskOperation {
    public final String runToken;
    public final long runTime;

    @Override
    public final void accept(Object obj, Object obj2) {
        String str = this.runToken;
        long j = this.runTime;
        BaseServiceClient client = (GamesClient) obj;
        ResultCallback resultCallback = (ResultCallback) obj2;
        try {
            ServiceProxy service = (GamesService) client.getService();
            ResultBinderCallback callback = new ResultBinderCallback(0, resultCallback);
            Parcel p = service.obtainData();
            // The write order must match what transaction 7002 reads: callback, token, time, then
            // a null string.
            SafeParcelHelper.writeParcelable(p, callback);
            p.writeString(str);
            p.writeLong(j);
            p.writeString((String) null);
            // One-way call with no reply parcel. The result comes only through
            // ResultBinderCallback.
            service.transactNoReply(p, 7002);
        } catch (SecurityException e) {
            ErrorDispatcher.dispatchError(resultCallback);
        }
    }

    @Override
    public final Task execute(ApiClient apiClient) {
        ApiCallBuilder builder = new ApiCallBuilder();
        // Schedules a fresh request carrying the same token and time.
        builder.remoteCall = new RunTokenRecordRequest(this.runToken, this.runTime);
        builder.methodKey = 6707;
        return apiClient.schedule(1, builder.build());
    }

    public RunTokenRecordRequest(String str, long j) {
        this.runToken = str;
        this.runTime = j;
    }
}
