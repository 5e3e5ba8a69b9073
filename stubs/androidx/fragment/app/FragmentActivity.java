// Stand-in, not the real AndroidX Fragment library: only the type that Play services' activity-scoped task listeners test an activity against; the program's activities are plain ones.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
