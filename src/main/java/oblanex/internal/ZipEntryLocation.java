package oblanex.internal;

/** Where one stored entry's bytes lie inside an APK. */
public final class ZipEntryLocation {
    public final String path;
    public final long offset;
    public final long size;

    public ZipEntryLocation(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }
}
