/*
 * Read-only view of a game's metadata: identifiers, names, description and categories, image URIs,
 * and feature switches for play, data sync, achievements, leaderboards, real-time, turn-based and
 * lite. It also exposes counts, theme colour and instance id. It is freezable and parcelable, so
 * implementations can be detached from their backing data and passed between components.
 */
package games.data;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.data.Freezable;

public interface Game extends Freezable, Parcelable {
   String getApplicationId();

   boolean isInstalled();

   String getDeveloperName();

   String getDisplayName();

   Uri getFeaturedImageUri();

   boolean isPlayEnabled();

   boolean isDataSyncEnabled();

   boolean isAchievementsEnabled();

   boolean isLeaderboardsEnabled();

   boolean isRealTimeEnabled();

   boolean isTurnBasedEnabled();

   Uri getIconImageUri();

   String getDescription();

   @Deprecated
   @NonNull
   @KeepName
   String getFeaturedImageUrl();

   @Deprecated
   @NonNull
   @KeepName
   String getHiResImageUrl();

   @Deprecated
   @NonNull
   @KeepName
   String getIconImageUrl();

   boolean isIdentitySharingConfirmed();

   String getPrimaryCategory();

   Uri getHiResImageUri();

   String getCategory();

   int getAchievementTotalCount();

   int getLeaderboardCount();

   String getThemeColor();

   String getInstanceId();

   boolean isLiteEnabled();
}
