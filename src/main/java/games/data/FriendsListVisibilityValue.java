/*
 * Holds a detached copy of a friends-list visibility integer. It is built either from a raw int or
 * from any FriendsListVisibility, such as a row reference. It is already the frozen form, so
 * freeze hands back the same object. Its equality, hashing and parcel layout match
 * FriendsListVisibilityRef, so the two forms can be compared and parceled interchangeably.
 */
package games.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

import creators.IndexedCreator;
import internal.ParcelableEntity;
import parcels.ParcelUtils;

public final class FriendsListVisibilityValue extends ParcelableEntity implements FriendsListVisibility {
   public static final Parcelable.Creator<FriendsListVisibilityValue> CREATOR = new IndexedCreator(6, 0);
   public final int visibility;

   public FriendsListVisibilityValue(int visibility) {
      this.visibility = visibility;
   }

   /**
    * Reads the source's visibility once, so later changes behind a row reference are not reflected
    * here.
    */
   public FriendsListVisibilityValue(FriendsListVisibility freezable) {
      this.visibility = freezable.getVisibility();
   }

   @Override
   public final int getVisibility() {
      return this.visibility;
   }

   public final boolean equals(Object object) {
      return object instanceof FriendsListVisibility
         && (object == this || ((FriendsListVisibility)object).getVisibility() == this.getVisibility());
   }

   /**
    * The value is already immutable, so freezing returns this instance rather than a new copy.
    */
   @Override
   public final Object freeze() {
      return this;
   }

   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.getVisibility()});
   }

   public final String toString() {
      Objects.ToStringHelper toStringHelper = Objects.toStringHelper(this);
      toStringHelper.add("FriendsListVisibilityStatus", this.getVisibility());
      return toStringHelper.toString();
   }

   /**
    * Field 1 carries the int. The header returned by beginObjectHeader must be handed back to
    * finishObjectHeader to close the block.
    */
   public final void writeToParcel(Parcel dest, int flags) {
      int header = ParcelUtils.beginObjectHeader(dest, 20293);
      ParcelUtils.writeHeader(dest, 1, 4);
      dest.writeInt(this.visibility);
      ParcelUtils.finishObjectHeader(dest, header);
   }
}
