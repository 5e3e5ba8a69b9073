/*
 * Static helpers that forward to ParcelUtil, plus writeHeader, which writes a field header itself.
 */
package support;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelUtil;

public final class ParcelSupport {
    public static boolean objectsEqual(Object a, Object b) {
        return ParcelUtil.equal(a, b);
    }

    public static int beginObjectHeader(Parcel parcel, int id) {
        return ParcelUtil.beginHeader(parcel, id);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        ParcelUtil.finishHeader(parcel, start);
    }

    /** A short field packs its size into the header word; a long one writes it after. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // Sizes from 0xFFFF up do not fit in the upper 16 bits. For example, id 2 with size 8
        // writes the single int 0x00080002, while size 70000 writes 0xFFFF0002 and then 70000.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        ParcelUtil.writeParcelable(parcel, id, value, flags);
    }
}
