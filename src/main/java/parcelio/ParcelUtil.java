package parcelio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ParcelUtil {
    /** Starts a field whose length finishHeader fills in; returns where its data starts. */
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** A null value writes nothing. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
