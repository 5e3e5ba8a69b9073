/*
 * Pairs a chunk number with a byte count; note that the constructor takes the number first.
 */
package oblanex.internal;

public final class ChunkRecord {
  public final long bytes;
  public final int chunkNumber;

  public ChunkRecord(int chunkNumber, long bytes) {
    this.bytes = bytes;
    this.chunkNumber = chunkNumber;
  }

}
