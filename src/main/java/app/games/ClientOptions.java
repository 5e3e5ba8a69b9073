package app.games;

import api.ApiClientBase;

import com.google.android.gms.tasks.Task;

/**
 * A games API client that runs its calls on the signed-in connector's games-service client.
 */
public final class ClientOptions extends ApiClientBase {
    public ClientOptions(int kind, GamesClient connector) {
        super(((ClientConnector) connector).client);
    }

    public final Task execute(TaskOperation operation) {
        return operation.execute(this);
    }
}
