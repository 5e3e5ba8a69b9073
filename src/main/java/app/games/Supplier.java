/*
 * Deferred source of a Task; ClientConnector.runTask calls get and returns its task.
 */
package app.games;

import com.google.android.gms.tasks.Task;

public interface Supplier {
    Task get();
}
