package api;

import android.content.Context;

import app.holder.NativeBridge;
import calls.CallBuilder;
import tasks.PendingTask;

public class ApiClient {
    public final Context context;
    public final NativeBridge api;
    public final ApiOptions options;
    public final ClientSettings settings;

    public ApiClient(Context context, NativeBridge api, ApiOptions options, ClientSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    /** Hands one call on: mode 1 as a write, 2 as a read. */
    public PendingTask execute(int mode, CallBuilder call) {
        return new PendingTask(mode, call);
    }
}
