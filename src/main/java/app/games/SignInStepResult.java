/*
 * A parcelable value for one sign-in step: the sign-in type plus the resolution result of the step
 * before it. Equality, hashing and toString all use both fields, so two steps match only when both
 * agree. writeToParcel uses the safe-parcel layout: an object header, then numbered fields, then
 * the header closed with the total length.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import parcels.ParcelCreator;
import safeparcel.SafeParcelableBase;
import support.ParcelSupport;

import java.util.Arrays;

public final class SignInStepResult extends SafeParcelableBase {
    public static final Parcelable.Creator<SignInStepResult> CREATOR = new ParcelCreator(15, 0);
    public final int signInType;
    public final IntentResult previousStepResolutionResult;

    public SignInStepResult(int signInType, IntentResult previousStepResolutionResult) {
        super(0);
        this.signInType = signInType;
        this.previousStepResolutionResult = previousStepResolutionResult;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignInStepResult)) {
            return false;
        }
        SignInStepResult result = (SignInStepResult) other;
        // The resolution result is compared through objectsEqual rather than calling equals on it
        // directly.
        return this.signInType == result.signInType && ParcelSupport.objectsEqual(this.previousStepResolutionResult, result.previousStepResolutionResult);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes.
        return Arrays.hashCode(new Object[]{this.signInType, this.previousStepResolutionResult});
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("signInType", this.signInType);
        helper.add("previousStepResolutionResult", this.previousStepResolutionResult);
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every field must be written between beginObjectHeader and finishObjectHeader so that the
        // recorded length covers them.
        int header = ParcelSupport.beginObjectHeader(parcel, 20293);
        // Field 1 is declared as 4 bytes, matching the single int written next.
        ParcelSupport.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.signInType);
        // Field 2 holds the previous step's resolution, written with the same flags.
        ParcelSupport.writeParcelable(parcel, 2, this.previousStepResolutionResult, flags);
        ParcelSupport.finishObjectHeader(parcel, header);
    }
}
