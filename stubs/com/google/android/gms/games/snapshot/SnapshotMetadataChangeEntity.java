// Stand-in, not the real Play Games SnapshotMetadataChangeEntity: the new description of a saved game, with no cover image.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

public final class SnapshotMetadataChangeEntity implements SnapshotMetadataChange, Parcelable {
    public static final Parcelable.Creator<SnapshotMetadataChangeEntity> CREATOR = new Parcelable.Creator<SnapshotMetadataChangeEntity>() {
        @Override
        public SnapshotMetadataChangeEntity createFromParcel(Parcel parcel) {
            return new SnapshotMetadataChangeEntity(parcel.readString());
        }

        @Override
        public SnapshotMetadataChangeEntity[] newArray(int size) {
            return new SnapshotMetadataChangeEntity[size];
        }
    };
    public final String description;

    public SnapshotMetadataChangeEntity(String description) {
        this.description = description;
    }

    @Override
    public BitmapTeleporter zza() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the description is parcelled in this stub, whereas the Play Games class also
        // carries played time, progress value and a cover image.
        parcel.writeString(description);
    }
}
