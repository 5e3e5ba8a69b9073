package viewcompat;

import android.view.View;

public final class ClickableStateHelper {
    public static boolean isClickable(View view) {
        return view.hasOnClickListeners();
    }
}
