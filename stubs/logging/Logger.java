// Stand-in, not the real Firebase Crashlytics: Logger, with only the members the code calls.
package logging;

import android.util.Log;

public final class Logger {
    public static final Logger DEFAULT_LOGGER = new Logger("FirebaseCrashlytics");

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public boolean canLog(int level) {
        return Log.isLoggable(tag, level);
    }

    public void verbose(String message) {
        if (canLog(Log.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public void error(String message, Throwable error) {
        if (canLog(Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }
}
