/*
 * Parcelable wrapper for a byte array; writeToParcel and CREATOR handle the same single field, so
 * a written instance reads back with equal bytes.
 */
package contents;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The bytes of a saved game, as they travel to and from the games service.
 */
public final class ContentsParcel implements Parcelable {
    public static final Parcelable.Creator<ContentsParcel> CREATOR = new Parcelable.Creator<ContentsParcel>() {
        @Override
        public ContentsParcel createFromParcel(Parcel parcel) {
            // createByteArray reads the length-prefixed array written by writeByteArray, and a
            // null array written comes back as null.
            return new ContentsParcel(parcel.createByteArray());
        }

        @Override
        public ContentsParcel[] newArray(int size) {
            return new ContentsParcel[size];
        }
    };
    public final byte[] data;

    public ContentsParcel(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the contents flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(data);
    }
}
