// Stand-in, not the real Firebase Remote Config: in-app defaults read by key; no Remote Config server is reached, so a fetch brings no values.
package j6;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import k6.DefaultsCache;
import k6.ValueReader;

public class b_2 {
    /** The in-app defaults. */
    public final DefaultsCache e = new DefaultsCache();
    /** Reads a value by key. */
    public final ValueReader g = new ValueReader(e);

    /** Fetch and activate: nothing was fetched, so no new value is activated. */
    public Task<Boolean> a() {
        return Tasks.forResult(false);
    }
}
