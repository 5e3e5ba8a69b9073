// Stand-in, not the real AndroidX Core: DrawableWrapHelper, with only the members the code calls.
package graphics;

import android.graphics.drawable.Drawable;

public final class DrawableWrapHelper {
    /** Drawables tint themselves on every API this app runs on, so no wrapper is needed. */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
