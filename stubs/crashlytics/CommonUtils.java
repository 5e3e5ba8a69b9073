// Stand-in, not the real Firebase Crashlytics: CommonUtils, with only the members the code calls.
package crashlytics;

import android.content.Context;

public final class CommonUtils {
    public static int getResourcesIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
