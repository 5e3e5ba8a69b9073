// Stand-in, not the real AndroidX Core: AccessibilityHelper, with only the members the code calls.
package viewcompat;

import android.view.View;

public final class AccessibilityHelper {
    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }
}
