// Stand-in, not the real AndroidX Core: ResourceHelper, with only the members the code calls.
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
