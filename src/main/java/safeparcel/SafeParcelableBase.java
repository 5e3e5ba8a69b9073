/*
 * Abstract Parcelable base whose describeContents always reports 0, meaning no special contents.
 */
package safeparcel;

import android.os.Parcelable;

public abstract class SafeParcelableBase implements Parcelable {
    public SafeParcelableBase(int version) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
