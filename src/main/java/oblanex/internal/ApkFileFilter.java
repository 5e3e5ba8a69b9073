/*
 * Accepts only file names that start with the pack name plus a hyphen and end in ".apk"; a null
 * pack name matches the prefix "null-".
 */
package oblanex.internal;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFileFilter implements FilenameFilter {
    public final String packName;

    public ApkFileFilter(String packName) {
        super();
        this.packName = packName;
    }

    @Override
    public final boolean accept(File dir, String name) {
        boolean accepted = (name.startsWith(String.valueOf(this.packName).concat("-"))) && (name.endsWith(".apk"));
        return accepted;
    }
}
