package crashlytics;

import android.content.Context;

public final class CommonUtils {
    public static int getResourcesIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
