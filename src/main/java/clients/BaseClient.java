package clients;

import android.content.Context;
import android.os.IInterface;

/**
 * A client of one remote service, bound from this context.
 */
public abstract class BaseClient {
    public final Context context;

    public BaseClient(Context context) {
        this.context = context;
    }

    public abstract IInterface getService();
}
