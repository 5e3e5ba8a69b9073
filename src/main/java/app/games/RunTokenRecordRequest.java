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
 * Records a run token and time with the games service. The outcome arrives later through the
 * binder callback.
 */
public final class RunTokenRecordRequest implements RemoteOperation, TaskOperation {
    public final String runToken;
    public final long runTime;

    @Override
    public final void accept(Object obj, Object obj2) {
        String str = this.runToken;
        long j = this.runTime;
        BaseClient client = (GamesClient) obj;
        ResultCallback resultCallback = (ResultCallback) obj2;
        try {
            ServiceProxyBase service = (GamesService) client.getService();
            CallbackWrapper callback = new CallbackWrapper(0, resultCallback);
            Parcel p = service.obtainData();
            // The write order must match what transaction 7002 reads: callback, token, time, then
            // a null string.
            SafeParcelHelper.writeBinder(p, callback);
            p.writeString(str);
            p.writeLong(j);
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
        // Schedules a fresh request carrying the same token and time.
        builder.operation = new RunTokenRecordRequest(this.runToken, this.runTime);
        builder.methodKey = 6707;
        return apiClient.doCall(1, builder.build());
    }

    public RunTokenRecordRequest(String str, long j) {
        this.runToken = str;
        this.runTime = j;
    }
}
