/*
 * Parcelable wrapper around a single result Intent, with value equality, a matching hash and
 * toString built on that Intent, written as one field.
 */
package app.games;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import parcelio.ParcelUtil;

import parcels.ParcelCreator;

import safeparcel.SafeParcelableBase;

public final class IntentResult extends SafeParcelableBase {
    public static final Parcelable.Creator<IntentResult> CREATOR = new ParcelCreator(13, 0);
    public final Intent resultData;

    public IntentResult(Intent resultData) {
        super(0);
        this.resultData = resultData;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IntentResult)) {
            return false;
        } else {
            IntentResult result = (IntentResult)other;
            // Equality delegates to ParcelUtil.equal on the two Intents, so two wrappers around
            // equal Intents compare equal.
            return ParcelUtil.equal(this.resultData, result.resultData);
        }
    }

    @Override
    public final int hashCode() {
        Intent data = this.resultData;
        // A null Intent hashes to 0; otherwise the Intent's own hashCode is used.
        return data != null ? data.hashCode() : 0;
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("resultData", this.resultData);
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtil.beginHeader(parcel, 20293);
        // The caller's flags are passed through so the Intent is written with the same parcelling
        // flags.
        ParcelUtil.writeParcelable(parcel, 1, this.resultData, flags);
        ParcelUtil.finishHeader(parcel, header);
    }
}
