// Stand-in, not the real Firebase Crashlytics: IdManager, with only the members the code calls.
package crashlytics;

import java.util.UUID;

public final class IdManager {
    public static final class InstallIds {
        public final String crashlyticsInstallId;

        InstallIds(String crashlyticsInstallId) {
            this.crashlyticsInstallId = crashlyticsInstallId;
        }
    }

    private final InstallIds installIds = new InstallIds(UUID.randomUUID().toString());

    public InstallIds getInstallIds() {
        return installIds;
    }
}
