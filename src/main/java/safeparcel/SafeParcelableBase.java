package safeparcel;

import android.os.Parcelable;

public abstract class SafeParcelableBase implements Parcelable {
    public final int version;

    public SafeParcelableBase(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
