/*
 * Pairs snapshot metadata, stored as a plain Object, with its SnapshotConflict contents. Both are
 * kept exactly as passed, with no checks or copying.
 */
package games.data;

import com.google.android.gms.games.snapshot.SnapshotEntity;

import conflict.SnapshotConflict;

public final class SnapshotPair {
   public final Object snapshot;
   public final SnapshotConflict contents;

   public SnapshotPair(SnapshotEntity metadata, SnapshotConflict contents) {
      this.snapshot = metadata;
      this.contents = contents;
   }
}
