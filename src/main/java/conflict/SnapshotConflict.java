package conflict;

import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotEntity;

/**
 * Two versions of one saved game, and the contents to resolve them with.
 */
public final class SnapshotConflict {
    public final SnapshotEntity snapshot;
    public final String conflictId;
    public final SnapshotEntity conflictingSnapshot;
    public final SnapshotContentsEntity resolutionContents;

    public SnapshotConflict(SnapshotEntity snapshot, String conflictId, SnapshotEntity conflictingSnapshot, SnapshotContentsEntity resolutionContents) {
        this.snapshot = snapshot;
        this.conflictId = conflictId;
        this.conflictingSnapshot = conflictingSnapshot;
        this.resolutionContents = resolutionContents;
    }
}
