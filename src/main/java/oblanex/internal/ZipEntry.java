/*
 * Value object for one entry of a zip stream: name, size, compression method, two flags and the
 * raw header bytes. equals and hashCode both cover every field and compare the header by its
 * contents, not by identity. Two entries read separately with identical headers therefore compare
 * and hash alike.
 */
package oblanex.internal;

import java.util.Arrays;

public final class ZipEntry {
  public final String name;
  public final long size;
  public final int compressionMethod;
  public final boolean isPartial;
  public final boolean isEndOfArchive;
  public final byte[] headerBytes;

  public ZipEntry(String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, byte[] headerBytes) {
    this.name = name;
    this.size = size;
    this.compressionMethod = compressionMethod;
    this.isPartial = isPartial;
    this.isEndOfArchive = isEndOfArchive;
    this.headerBytes = headerBytes;
  }

  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ZipEntry)) {
      return false;
    }
    ZipEntry entry = (ZipEntry) o;
    // Names compare null-safely, and two null names count as equal.
    if (this.name == null ? entry.name != null : !this.name.equals(entry.name)) {
      return false;
    }
    if (this.size != entry.size || this.compressionMethod != entry.compressionMethod
        || this.isPartial != entry.isPartial || this.isEndOfArchive != entry.isEndOfArchive
        || !Arrays.equals(this.headerBytes, entry.headerBytes)) {
      return false;
    }
    return true;
  }

  public final int hashCode() {
    int i = (this.name == null ? 0 : this.name.hashCode()) ^ 1000003;

    long l = this.size;
    // Booleans map to 1231 for true and 1237 for false, the values Boolean.hashCode uses.
    // Arrays.hashCode gives a null header 0 and gives equal-content arrays equal hashes.
    return (((((((((i * 1000003) ^ ((int) (l ^ (l >>> 32)))) * 1000003) ^ this.compressionMethod) * 1000003)
        ^ (true != this.isPartial ? 1237 : 1231)) * 1000003)
        ^ (true != this.isEndOfArchive ? 1237 : 1231)) * 1000003)
        ^ Arrays.hashCode(this.headerBytes);
  }

  public final String toString() {
    // Arrays.toString prints the header bytes as a bracketed list, or "null" when the array is
    // absent.
    String arrays = Arrays.toString(this.headerBytes);

    return "ZipEntry{name=" + this.name + ", size=" + this.size + ", compressionMethod=" + this.compressionMethod + ", isPartial=" + this.isPartial + ", isEndOfArchive=" + this.isEndOfArchive + ", headerBytes=" + arrays + "}";
  }

}
