/*
 * Its CREATOR builds a ListingData from a parcel by reading one Bundle from it.
 */
package listing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values sent with one games callback, as a Bundle.
 */
public final class ListingData {
    public static final Parcelable.Creator<ListingData> CREATOR = new Parcelable.Creator<ListingData>() {
        @Override
        public ListingData createFromParcel(Parcel parcel) {
            return new ListingData(parcel.readBundle());
        }

        @Override
        public ListingData[] newArray(int size) {
            // newArray returns an array of nulls, which the parcel machinery fills.
            return new ListingData[size];
        }
    };

    public ListingData(Bundle values) {
    }
}
