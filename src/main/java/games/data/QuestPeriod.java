/*
 * Immutable, parcelable span of a quest: start and end timestamps plus a milestone at each end.
 * The constructor checks its inputs before storing them. Equality and hashing cover all four
 * fields. writeToParcel lays them out as fields numbered 1 to 4 inside one object block.
 */
package games.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

import creators.IndexedCreator;
import internal.ParcelableEntity;
import parcels.ParcelUtils;
import util.ErrorUtil;

public final class QuestPeriod extends ParcelableEntity {
   @NonNull
   public static final Parcelable.Creator<QuestPeriod> CREATOR = new IndexedCreator(10, 0);
   public final long startTimestamp;
   public final long endTimestamp;
   public final QuestMilestone startMilestone;
   public final QuestMilestone endMilestone;

   public QuestPeriod(long startTimestamp, long endTimestamp, QuestMilestone startMilestone, QuestMilestone endMilestone) {
      // A start timestamp of -1 is refused, and both milestones must be non-null. endTimestamp is
      // not checked, so -1 is accepted there.
      ErrorUtil.checkArgument(startTimestamp != -1L);
      ErrorUtil.checkNotNull(startMilestone);
      ErrorUtil.checkNotNull(endMilestone);
      this.startTimestamp = startTimestamp;
      this.endTimestamp = endTimestamp;
      this.startMilestone = startMilestone;
      this.endMilestone = endMilestone;
   }

   public final boolean equals(Object other) {
      // The type is tested before identity, so null or any other type returns false. Otherwise all
      // four fields must match through ParcelUtils.equal.
      if (!(other instanceof QuestPeriod)) {
         return false;
      } else if (other == this) {
         return true;
      } else {
         QuestPeriod period = (QuestPeriod)other;
         return ParcelUtils.equal(this.startTimestamp, period.startTimestamp) && ParcelUtils.equal(this.endTimestamp, period.endTimestamp) && ParcelUtils.equal(this.startMilestone, period.startMilestone) && ParcelUtils.equal(this.endMilestone, period.endMilestone);
      }
   }

   public final int hashCode() {
      // The timestamps are boxed to Long so the array hash covers the same four fields that equals
      // compares.
      return Arrays.hashCode(new Object[]{this.startTimestamp, this.endTimestamp, this.startMilestone, this.endMilestone});
   }

   public final void writeToParcel(Parcel dest, int flags) {
      // header marks where the block starts and must be handed to finishObjectHeader.
      int header = ParcelUtils.beginObjectHeader(dest, 20293);
      // Each long is preceded by a header giving its field id and size 8. Ids 1 and 2 hold the
      // start and end timestamps.
      ParcelUtils.writeHeader(dest, 1, 8);
      dest.writeLong(this.startTimestamp);
      ParcelUtils.writeHeader(dest, 2, 8);
      dest.writeLong(this.endTimestamp);
      // The milestones follow as nested parcelables with ids 3 and 4, and the caller's flags are
      // passed through to them.
      ParcelUtils.writeParcelable(dest, 3, this.startMilestone, flags);
      ParcelUtils.writeParcelable(dest, 4, this.endMilestone, flags);
      ParcelUtils.finishObjectHeader(dest, header);
   }
}
