/*
 * Value object that records where extraction of a slice stands: a status, a file path, an offset,
 * the remaining bytes and the previous chunk. Two checkpoints are equal exactly when all five
 * fields match. hashCode mixes the same five fields, so equal checkpoints hash alike.
 */
package oblanex.internal;

public final class SliceCheckpoint {
  public final int fileExtractionStatus;
  public final String filePath;
  public final long fileOffset;
  public final long remainingBytes;
  public final int previousChunk;

  public SliceCheckpoint(int fileExtractionStatus,
      String filePath,
      long fileOffset,
      long remainingBytes,
      int previousChunk) {

    this.fileExtractionStatus = fileExtractionStatus;
    this.filePath = filePath;
    this.fileOffset = fileOffset;
    this.remainingBytes = remainingBytes;
    this.previousChunk = previousChunk;
  }

  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SliceCheckpoint)) {
      return false;
    }
    SliceCheckpoint checkpoint = (SliceCheckpoint) o;
    if (this.fileExtractionStatus != checkpoint.fileExtractionStatus) {
      return false;
    }
    // A null path equals only another null path, and a non-null path compares by String.equals.
    if (this.filePath == null) {
      if (checkpoint.filePath != null) {
        return false;
      }
    } else if (!this.filePath.equals(checkpoint.filePath)) {
      return false;
    }
    if (this.fileOffset != checkpoint.fileOffset || this.remainingBytes != checkpoint.remainingBytes) {
      return false;
    }
    if (this.previousChunk != checkpoint.previousChunk) {
      return false;
    }
    return true;
  }

  public final int hashCode() {
    int i = (this.fileExtractionStatus ^ 1000003) * 1000003;
    // A null path contributes 0, which matches the null handling in equals.
    int i2 = this.filePath == null ? 0 : this.filePath.hashCode();
    long j = this.fileOffset;
    long j2 = this.remainingBytes;
    // Each long is folded as Long.hashCode does; an offset of 4294967297, whose high and low
    // halves are both 1, folds to 0.
    return ((((((i ^ i2) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.previousChunk;
  }

  public final String toString() {
    return "SliceCheckpoint{fileExtractionStatus=" + this.fileExtractionStatus + ", filePath=" + this.filePath + ", fileOffset=" + this.fileOffset + ", remainingBytes=" + this.remainingBytes + ", previousChunk=" + this.previousChunk + "}";
  }
}
