// Stand-in, not the real Play Games SnapshotMetadata: what identifies and describes a saved game.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    String getSnapshotId();

    String getUniqueName();

    String getDescription();

    long getLastModifiedTimestamp();
}
