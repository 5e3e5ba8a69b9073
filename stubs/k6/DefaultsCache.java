// Stand-in, not the real Firebase Remote Config: keeps the defaults that were last put.
package k6;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DefaultsCache {
    g_2 defaults;

    public synchronized Task<g_2> d(g_2 container) {
        defaults = container;
        return Tasks.forResult(container);
    }
}
