/*
 * Its CREATOR builds a SessionData from a single Bundle read off the parcel.
 */
package session;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values sent with one games callback, as a Bundle.
 */
public final class SessionData {
    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel parcel) {
            // The Bundle must be the next value in the parcel; nothing else is read.
            return new SessionData(parcel.readBundle());
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    public SessionData(Bundle values) {
    }
}
