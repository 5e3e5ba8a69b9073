package oblanex.internal;

import com.google.android.gms.tasks.OnFailureListener;

public final class SyncFailureHandler implements StatusMapper, OnFailureListener {

    public static final SyncFailureHandler INSTANCE = new SyncFailureHandler();

    public static final SyncFailureHandler FALLBACK_INSTANCE = new SyncFailureHandler();

    @Override
    public int mapStatus(int i, String str) {
        return i;
    }

    @Override
    public void onFailure(Exception e) {
        // The failure is only logged as a warning and is not rethrown.
        String message = String.format("Could not sync active asset packs. %s", e);
        PackSyncManager.log.warn(message, new Object[0]);
    }
}
