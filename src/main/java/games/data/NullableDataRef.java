/*
 * Row-reference base that adds a string read. The read yields null when the column is missing or
 * the cell is null, instead of reading it.
 */
package games.data;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

public abstract class NullableDataRef extends DataBufferRef {
   public NullableDataRef(DataHolder dataHolder, int dataRow) {
      super(dataHolder, dataRow);
   }

   public final String getNullableString(String key) {
      return this.hasColumn(key) && !this.hasNull(key) ? this.getString(key) : null;
   }
}
