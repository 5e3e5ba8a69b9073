/*
 * Read-only, freezable and parcelable view of a quest. It covers ids, owning game and player,
 * name, title and description, image URIs and deprecated URLs. It also gives its period and
 * current milestone, completion, ending-soon, visibility and status, and creation, update and
 * expiry timestamps.
 */
package games.data;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.data.Freezable;

import entity.MilestoneSummary;

public interface Quest extends Freezable, Parcelable {
   long getCreationTimestamp();

   long getLastUpdatedTimestamp();

   QuestPeriod getPeriod();

   PlayerSummary getPlayer();

   Uri getBannerImageUri();

   String getQuestId();

   String getId();

   MilestoneSummary getCurrentMilestone();

   String getDescription();

   String getQuestName();

   boolean isCompleted();

   Uri getIconImageUri();

   @Deprecated
   @KeepName
   String getBannerImageLandscapeUrl();

   @Deprecated
   @KeepName
   String getBannerImagePortraitUrl();

   @Deprecated
   @KeepName
   String getHiResImageUrl();

   @Deprecated
   @KeepName
   String getIconImageUrl();

   String getTitle();

   boolean isEndingSoon();

   String getGameId();

   Uri getFeaturedImageUri();

   boolean isQuestVisible();

   FriendsListVisibility getVisibility();

   Uri getCoverImageUri();

   int getStatus();

   long getExpiryTimestamp();
}
