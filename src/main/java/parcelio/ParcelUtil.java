package parcelio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/**
 * The served SafeParcelWriter under the names the code calls.
 */
public final class ParcelUtil {
    /** Starts the object header (id 20293, the only one the callers write); returns where its data starts. */
    public static int beginHeader(Parcel parcel, int id) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void finishHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** A null value writes nothing. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
