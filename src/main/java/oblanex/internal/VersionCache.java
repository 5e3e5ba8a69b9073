package oblanex.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import util.Logger;

public final class VersionCache {
    public static final Logger LOG = new Logger("PackageStateCache", 9);

    public final Context context;
    /**
     * -1 means not read yet. It stays -1 after a failed lookup, so the next call tries again.
     */
    public int cachedVersionCode = -1;

    public VersionCache(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent callers don't race on the cached value.
     */
    public final synchronized int getVersionCode() {
        if (cachedVersionCode == -1) {
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LOG.error("The current version of the app could not be retrieved");
            }
        }
        // Returns -1 when the package lookup failed.
        return cachedVersionCode;
    }
}
