/*
 * Parcelable pair of a Bundle and an IBinder, built either from a BundleSource or directly, and
 * written as two numbered fields inside one header.
 */
package app.games;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import gamesclient.BaseParcelable;

import parcelio.ParcelUtil;

import parcels.ParcelCreator;

public final class BundleResult extends BaseParcelable {
    public static final Parcelable.Creator<BundleResult> CREATOR = new ParcelCreator(14, 0);
    public final Bundle extras;
    public final IBinder binder;

    public BundleResult(BundleSource source) {
        this.extras = source.toBundle();
        this.binder = source.binder;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtil.beginHeader(parcel, 20293);
        ParcelUtil.writeBundle(parcel, 1, this.extras);
        ParcelUtil.writeBinder(parcel, 2, this.binder);
        // finishHeader closes the header opened by beginHeader, so any new field must be written
        // between the two calls.
        ParcelUtil.finishHeader(parcel, header);
    }

    public BundleResult(Bundle extras, IBinder binder) {
        super();
        this.extras = extras;
        this.binder = binder;
    }
}
