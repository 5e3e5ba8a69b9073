package app.games;

import android.app.Application;
import android.os.Parcel;

import app.holder.NativeBridge;

import com.google.android.gms.tasks.Task;

import errors.ErrorDispatcher;

import games.callback.CurrentActivityTracker;

import gamesclient.GamesService;

import java.util.concurrent.atomic.AtomicReference;

import tasks.ResultCallback;

/**
 * The sign-in manager. Sign-in runs on the games service, and its outcome completes the pending
 * callback with BooleanFlag.TRUE or FALSE. Once that callback has an outcome, the next sign-in
 * gets a fresh one.
 */
public final class ClientConnector implements GamesClient {
    public final gamesclient.GamesClient client;
    public final AtomicReference pendingCallback = new AtomicReference(new ResultCallback());

    public ClientConnector(Application application, CurrentActivityTracker activityTracker, NativeBridge connectClients) {
        this.client = new gamesclient.GamesClient(application);
    }

    public final void beginSignIn(int signInType) {
        GamesLog.debug("GamesApiManager", "beginSignIn(" + signInType + ")");
        ResultCallback pending = (ResultCallback) pendingCallback.get();
        if (pending.getTask().isComplete()) {
            pendingCallback.compareAndSet(pending, new ResultCallback());
        }
    }

    /**
     * Returns the task of callback, sending the sign-in first while the callback has no outcome.
     * The answer is mapped to BooleanFlag as it arrives, so the callback has its outcome once the
     * service has answered.
     */
    public static Task taskFor(gamesclient.GamesClient client, ResultCallback callback) {
        if (!callback.getTask().isComplete()) {
            ResultCallback signIn = new ResultCallback();
            signIn.getTask().addOnCompleteListener(Runnable::run, new TaskResultListener(1, callback));
            try {
                GamesService service = (GamesService) client.getService();
                Parcel data = service.obtainData();
                // Transaction 30001 carries only the callback binder; the answer comes through it.
                SafeParcelHelper.writeBinder(data, new ConnectCallbackStub(signIn));
                service.transactOneWay(data, 30001);
            } catch (SecurityException e) {
                ErrorDispatcher.dispatchError(signIn);
            }
        }
        return callback.getTask();
    }

    public static Task runTask(Supplier supplier) {
        return supplier.get();
    }
}
