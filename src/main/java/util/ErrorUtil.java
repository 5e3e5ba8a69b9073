/*
 * Static pass-throughs to CommonStatusCodes for a status code's name and to
 * Throwable.addSuppressed. The private constructor blocks instances.
 */
package util;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class ErrorUtil {
    private ErrorUtil() {
    }

    public static String getStatusCodeString(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }

    public static void addSuppressed(Throwable thrown, Throwable suppressed) {
        thrown.addSuppressed(suppressed);
    }
}
