// Stand-in, not the real AndroidX Core: ViewFields, with only the members the code calls.
package viewcompat;

import android.view.View;

public final class ViewFields {
    public static View.AccessibilityDelegate accessibilityDelegate;
}
