package app.games;

import android.os.Parcel;

import binder.BinderStub;

import errors.ErrorDispatcher;

import tasks.ResultCallback;

/**
 * Keeps the result callback under the IGamesConnectCallbacks interface name.
 */
public final class ConnectCallbackStub extends BinderStub {
    public final ResultCallback callback;

    public ConnectCallbackStub(ResultCallback callback) {
        super("com.google.android.gms.games.internal.connect.IGamesConnectCallbacks", 1);
        this.callback = callback;
    }

    /**
     * Code 1 is the sign-in outcome: a status, then whether the player is signed in. A status
     * other than 0 fails the callback.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        int statusCode = data.readInt();
        boolean signedIn = data.readInt() != 0;
        SafeParcelHelper.enforceNoDataAvail(data);
        if (statusCode == 0) {
            callback.setResult(signedIn);
        } else {
            ErrorDispatcher.failWithStatus(statusCode, callback);
        }
        reply.writeNoException();
        return true;
    }
}
