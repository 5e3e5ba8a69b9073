// Stand-in, not the real Play Billing library: reads the store's answers and logs for the client.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class p_2 {
    private p_2() {}

    /** The response code of an answer; 6 (error) when there is no answer. */
    public static int a(String tag, Bundle bundle) {
        if (bundle == null) {
            e(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    /** The debug message of an answer. */
    public static String c(String tag, Bundle bundle) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
