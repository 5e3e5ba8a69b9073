/*
 * Produces the Task for one sign-in attempt. It starts sign-in on the connector, then returns a
 * task tied to the connector's client and its current pending callback.
 */
package app.games;

import com.google.android.gms.tasks.Task;

import tasks.ResultCallback;

public final class ConnectCallable implements Supplier {
    public final ClientConnector manager;
    public final int mode;

    public ConnectCallable(ClientConnector manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    public final Task get() {
        int mode = this.mode;
        ClientConnector manager = this.manager;
        // Mode 0 passes 1 to beginSignIn and any other mode passes 0. The pending callback is read
        // only after beginSignIn returns.
        switch (mode) {
            case 0:
                manager.beginSignIn(1);
                return ClientConnector.taskFor(manager.client, (ResultCallback) manager.pendingCallback.get());
            default:
                manager.beginSignIn(0);
                return ClientConnector.taskFor(manager.client, (ResultCallback) manager.pendingCallback.get());
        }
    }
}
