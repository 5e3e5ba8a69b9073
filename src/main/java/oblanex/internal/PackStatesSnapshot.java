/*
 * AssetPackStates value built from a total byte count and a pack-state map, with equals, hashCode
 * and toString all derived from those two fields.
 */
package oblanex.internal;

import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.HashMap;
import java.util.Map;

public final class PackStatesSnapshot extends AssetPackStates {
  public final Map packStates;
  public final long totalBytes;

  public PackStatesSnapshot(long totalBytes, HashMap packStates) {
    this.totalBytes = totalBytes;
    this.packStates = packStates;
  }

  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Compares with any AssetPackStates through its accessors, so another implementation with the
    // same total and an equal map counts as equal.
    if (other instanceof AssetPackStates) {
      AssetPackStates states = (AssetPackStates) other;
      if (this.totalBytes == states.totalBytes()
          && this.packStates.equals(states.packStates())) {
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    long j = this.totalBytes;
    // The long is folded into an int as Long.hashCode does. For totalBytes 5 the result is ((5 ^
    // 1000003) * 1000003) ^ the map's hash.
    return ((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.packStates.hashCode();
  }

  public final Map packStates() {
    return this.packStates;
  }

  public final String toString() {
    String mapString = this.packStates.toString();
    long j = this.totalBytes;

    return "AssetPackStates{totalBytes=" + j + ", packStates=" + mapString + "}";
  }

  public final long totalBytes() {
    return this.totalBytes;
  }
}
