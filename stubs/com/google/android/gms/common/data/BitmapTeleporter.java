// Stand-in, not the real Google Play services BitmapTeleporter: only the temp directory it is given.
package com.google.android.gms.common.data;

import java.io.File;

public final class BitmapTeleporter {
    public File tempDir;
}
