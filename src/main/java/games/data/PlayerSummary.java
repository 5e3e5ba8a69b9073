/*
 * Freezable, parcelable view of a player: id, name, avatar URL and an integer status.
 */
package games.data;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface PlayerSummary extends Freezable, Parcelable {
   int getStatus();

   String getName();

   String getPlayerId();

   String getAvatarUrl();
}
