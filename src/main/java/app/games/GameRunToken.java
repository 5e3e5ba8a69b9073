/*
 * Parcelable value wrapping one token string, with equality, hashing and toString all based on
 * that string alone, and parcelled as a single field.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

import parcelio.ParcelUtil;

import parcels.ParcelCreator;

import safeparcel.SafeParcelableBase;

public final class GameRunToken extends SafeParcelableBase {
    public static final Parcelable.Creator<GameRunToken> CREATOR = new ParcelCreator(12, 0);
    public final String gameRunToken;

    public GameRunToken(String gameRunToken) {
        super(0);
        this.gameRunToken = gameRunToken;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        else if (!(other instanceof GameRunToken)) return false;
        else {
            GameRunToken token = (GameRunToken)other;
            // Equality delegates to ParcelUtil.equal on the token strings, matching hashCode,
            // which also uses only the token.
            return ParcelUtil.equal(this.gameRunToken, token.gameRunToken);
        }
    }

    @Override
    public final int hashCode() {
        Object[] objects = new Object[1];
        objects[0] = this.gameRunToken;
        // Arrays.hashCode of a one-element array is 31 plus the element's hash, so a null token
        // hashes to 31.
        return Arrays.hashCode(objects);
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("gameRunToken", this.gameRunToken);
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtil.beginHeader(parcel, 20293);
        // The false flag means a null token is left out of the parcel instead of being written as
        // a null marker.
        SafeParcelWriter.writeString(parcel, 1, this.gameRunToken, false);
        ParcelUtil.finishHeader(parcel, header);
    }
}
