/*
 * Immutable pairing of a request with the callback that receives its outcome.
 */
package app.games;

import support.Request;
import tasks.ResultCallback;

public final class TaskCallbackPair {
    public final Request client;
    public final ResultCallback callback;

    public TaskCallbackPair(Request client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }
}
