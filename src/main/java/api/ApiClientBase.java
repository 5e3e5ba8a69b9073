package api;

import android.content.Context;

import app.holder.NativeBridge;

import calls.CallBuilder;
import calls.RemoteOperation;

import clients.BaseClient;

import com.google.android.gms.tasks.Task;

import tasks.ResultCallback;

/**
 * Runs remote calls on one connected client. Each call gets a fresh callback, and the returned
 * task completes when the operation sets it.
 */
public class ApiClientBase {
    public final BaseClient client;

    public ApiClientBase(BaseClient client) {
        this.client = client;
    }

    /** A client of the games service, bound from context. */
    public ApiClientBase(Context context, NativeBridge api, ApiOptions options, ClientSettings settings) {
        this(new gamesclient.GamesClient(context));
    }

    /**
     * kind tells reads from writes; all run the same way here.
     */
    public final Task doCall(int kind, CallBuilder call) {
        ResultCallback callback = new ResultCallback();
        ((RemoteOperation) call.operation).accept(client, callback);
        return callback.getTask();
    }
}
