// Stand-in, not the real AndroidX Core: FontResources, with only the members the code calls.
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.holder.FontCallback;

public final class FontResources {
    public static Typeface loadFont(Context context, int resId, TypedValue value, int style, FontCallback callback, boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        return context.getResources().getFont(resId);
    }
}
