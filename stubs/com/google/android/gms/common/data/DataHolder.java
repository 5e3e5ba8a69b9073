// Stand-in, not the real Google Play services DataHolder: a status code and rows as Bundles.
package com.google.android.gms.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;
import java.util.ArrayList;

public final class DataHolder implements Parcelable, Closeable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel parcel) {
            return new DataHolder(parcel.readInt(), parcel.createTypedArrayList(Bundle.CREATOR));
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };
    private final int statusCode;
    public final ArrayList<Bundle> rows;

    public DataHolder(int statusCode, ArrayList<Bundle> rows) {
        this.statusCode = statusCode;
        this.rows = rows;
    }

    /** The status code of the answer. */
    public int getStatusCode() {
        return statusCode;
    }

    public int getCount() {
        return rows.size();
    }

    /**
     * Closing does nothing in this stub, whereas the Play services DataHolder closes its
     * CursorWindows and frees their memory.
     */
    @Override
    public void close() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(statusCode);
        parcel.writeTypedList(rows);
    }
}
