/*
 * Contract for a freezable, parcelable record that exposes one integer visibility value.
 */
package games.data;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface FriendsListVisibility extends Freezable, Parcelable {
    int getVisibility();
}
