// Stand-in, not the real Play Games SnapshotMetadataChange: the new description of a saved game.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.BitmapTeleporter;

public interface SnapshotMetadataChange {
    /** The cover image to send, if any. */
    BitmapTeleporter zza();

    final class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChangeEntity(description);
        }
    }
}
