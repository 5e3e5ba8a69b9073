// Stand-in, not the real Play Games SnapshotMetadataEntity: id, unique name, description and time of a saved game.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public final class SnapshotMetadataEntity implements SnapshotMetadata {
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR = new Parcelable.Creator<SnapshotMetadataEntity>() {
        @Override
        public SnapshotMetadataEntity createFromParcel(Parcel parcel) {
            return new SnapshotMetadataEntity(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong());
        }

        @Override
        public SnapshotMetadataEntity[] newArray(int size) {
            return new SnapshotMetadataEntity[size];
        }
    };
    private final String snapshotId;
    private final String uniqueName;
    private final String description;
    private final long lastModifiedTimestamp;

    public SnapshotMetadataEntity(String snapshotId, String uniqueName, String description, long lastModifiedTimestamp) {
        this.snapshotId = snapshotId;
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public SnapshotMetadataEntity(SnapshotMetadata metadata) {
        this(metadata.getSnapshotId(), metadata.getUniqueName(), metadata.getDescription(), metadata.getLastModifiedTimestamp());
    }

    @Override
    public String getSnapshotId() {
        return snapshotId;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields are parcelled in this stub, while the Play Games entity also carries
     * the game, owner, cover image, played time and progress value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(snapshotId);
        parcel.writeString(uniqueName);
        parcel.writeString(description);
        parcel.writeLong(lastModifiedTimestamp);
    }
}
