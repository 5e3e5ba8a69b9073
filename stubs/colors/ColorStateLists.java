// Stand-in, not the real AndroidX Core: ColorStateLists, with only the members the code calls.
package colors;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorStateLists {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
