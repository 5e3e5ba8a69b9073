package viewcompat;

import android.view.View;

public final class AccessibilityHelper {
    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }
}
