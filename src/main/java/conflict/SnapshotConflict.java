package conflict;

import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotEntity;

/**
 * Two versions of one saved game, and the contents to resolve them with.
 */
public final class SnapshotConflict {
    public SnapshotConflict(SnapshotEntity snapshot, String conflictId, SnapshotEntity conflictingSnapshot, SnapshotContentsEntity resolutionContents) {
    }
}
