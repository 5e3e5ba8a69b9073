package app.games;

import tasks.ResultCallback;

/**
 * Keeps the result callback under the IGamesConnectCallbacks interface name.
 */
public final class ConnectCallbackStub extends CallbackStubBase {
    public final ResultCallback callback;

    public ConnectCallbackStub(ResultCallback callback) {
        super("com.google.android.gms.games.internal.connect.IGamesConnectCallbacks", 1);
        this.callback = callback;
    }
}
