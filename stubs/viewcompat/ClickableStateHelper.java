// Stand-in, not the real AndroidX Core: ClickableStateHelper, with only the members the code calls.
package viewcompat;

import android.view.View;

public final class ClickableStateHelper {
    public static boolean isClickable(View view) {
        return view.hasOnClickListeners();
    }
}
