/*
 * Reads the values of one games callback from a parcel as a single Bundle.
 */
package details;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values sent with one games callback, as a Bundle.
 */
public final class ErrorDetails {
    public static final Parcelable.Creator<ErrorDetails> CREATOR = new Parcelable.Creator<ErrorDetails>() {
        @Override
        public ErrorDetails createFromParcel(Parcel parcel) {
            // Only one Bundle is read, so the sender must write exactly one Bundle for this entry.
            return new ErrorDetails(parcel.readBundle());
        }

        @Override
        public ErrorDetails[] newArray(int size) {
            return new ErrorDetails[size];
        }
    };

    public ErrorDetails(Bundle values) {
    }
}
