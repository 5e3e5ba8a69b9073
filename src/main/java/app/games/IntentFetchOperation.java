package app.games;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.tasks.Task;

import api.ApiCallBuilder;
import api.ApiOperation;
import client.ApiClient;
import errors.ErrorDispatcher;
import games.callback.GamesClient;
import games.callback.GamesService;
import ipc.ServiceProxy;
import service.BaseServiceClient;
import tasks.ResultCallback;

/**
 * Fetches a single Intent from the games service through a direct binder transaction.
 */
public final class IntentFetchOperation implements ApiOperation, TaskOperation {
    public static final IntentFetchOperation intentFetchOperation = new IntentFetchOperation();
    public static final IntentFetchOperation intentFetchOperationAlt = new IntentFetchOperation();

    @Override
    public final void accept(Object obj, Object obj2) {
        BaseServiceClient client = (GamesClient) obj;
        ResultCallback resultCallback = (ResultCallback) obj2;
        try {
            ServiceProxy service = (GamesService) client.getService();
            // Transaction 9005 sends no arguments. Its reply parcel holds the Intent and is
            // recycled once read.
            Parcel p = service.transactForReply(service.obtainData(), 9005);
            Intent intent = (Intent) SafeParcelHelper.readParcelable(p, Intent.CREATOR);
            p.recycle();
            resultCallback.setResult(intent);
        } catch (SecurityException e) {
            // A SecurityException from the service is reported through the callback rather than
            // thrown to the caller.
            ErrorDispatcher.dispatchError(resultCallback);
        }
    }

    @Override
    public final Task execute(ApiClient apiClient) {
        ApiCallBuilder builder = new ApiCallBuilder();
        // Uses the shared static instance, which holds no per-call state.
        builder.remoteCall = intentFetchOperation;
        builder.methodKey = 6692;
        return apiClient.schedule(0, builder.build());
    }
}
