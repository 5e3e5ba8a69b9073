/*
 * Reads a friends-list visibility integer from one row of a DataHolder, using a ColumnNames
 * descriptor to find the column name. A missing column and a null cell both read as 0. freeze
 * copies the current number into a FriendsListVisibilityValue that no longer depends on the
 * holder. Equality, hashing, toString and parceling all go through getVisibility, so a row
 * reference and a frozen value holding the same number compare equal and write the same parcel
 * layout.
 */
package games.data;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

import entity.ColumnNames;
import parcels.ParcelUtils;

public final class FriendsListVisibilityRef extends NullableDataRef implements FriendsListVisibility {
   public final ColumnNames columnDescriptor;

   public FriendsListVisibilityRef(DataHolder holder, int dataRow, ColumnNames columnDescriptor) {
      super(holder, dataRow);
      this.columnDescriptor = columnDescriptor;
   }

   /**
    * Returns 0 when the descriptor's column is absent from the holder or null in this row, and the
    * stored integer otherwise.
    */
   @Override
   public final int getVisibility() {
      String column = this.columnDescriptor.friendsListVisibility;
      if (this.hasColumn(column)) {
         return this.hasNull(column) ? 0 : this.getInteger(column);
      } else {
         return 0;
      }
   }

   public final int describeContents() {
      return 0;
   }

   /**
    * Any FriendsListVisibility with the same number counts as equal, whether it is another row
    * reference or a frozen value.
    */
   public final boolean equals(Object object) {
      return object instanceof FriendsListVisibility
         && (object == this || ((FriendsListVisibility)object).getVisibility() == this.getVisibility());
   }

   public final Object freeze() {
      return new FriendsListVisibilityValue(this);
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
    * Writes one field, id 1 with size 4, holding the int. This is the same layout
    * FriendsListVisibilityValue writes, so both forms parcel identically.
    */
   public final void writeToParcel(Parcel dest, int flags) {
      int visibility = this.getVisibility();
      int header = ParcelUtils.beginObjectHeader(dest, 20293);
      ParcelUtils.writeHeader(dest, 1, 4);
      dest.writeInt(visibility);
      ParcelUtils.finishObjectHeader(dest, header);
   }
}
