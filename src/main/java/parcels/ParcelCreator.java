/*
 * A Parcelable.Creator that can size arrays but reads nothing: createFromParcel always throws,
 * naming the kind.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind, int version) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("No reader for parcel kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        // Elements start as null.
        return new Object[size];
    }
}
