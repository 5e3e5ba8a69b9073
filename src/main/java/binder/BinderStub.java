/*
 * Base for local binder objects that receive calls: onTransact filters out system codes, checks
 * the interface token, then hands each user call to the subclass's dispatchTransaction.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of a binder interface: checks the descriptor, then hands each call to
 * dispatchTransaction.
 */
public abstract class BinderStub extends Binder implements IInterface {
    /**
     * Registers this object under descriptor so an in-process queryLocalInterface returns it
     * directly; version is not stored.
     */
    public BinderStub(String descriptor, int version) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions and get Binder's default
        // handling.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException on a token mismatch, before any argument is read.
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply);
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException;
}
