package viewcompat;

import android.view.View;

public final class ViewFields {
    public static View.AccessibilityDelegate accessibilityDelegate;
}
