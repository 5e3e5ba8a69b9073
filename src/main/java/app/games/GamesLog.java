/*
 * Static logging helpers that share one config, created at class load with tag "Games" and no
 * prefix; each method builds a prefixed tag, checks loggability, then writes the config-formatted
 * message.
 */
package app.games;

import android.util.Log;

public abstract class GamesLog {
    public static final logs.LogConfig logConfig;
    static {
        logs.LogConfig config = new logs.LogConfig();
        config.tag = "Games";
        config.prefix = null;
        logConfig = config;
    }

    public static void debug(String tag, String message) {
        logs.LogConfig config = logConfig;
        String fmt = formatTag(tag);
        // The check uses config.tag, but the message is written under the formatted tag.
        if (Log.isLoggable(config.tag, Log.DEBUG)) {
            Log.d(fmt, config.format(message));
        }
    }

    public static void warn(String tag, String message) {
        logs.LogConfig config = logConfig;
        String fmt = formatTag(tag);
        if (Log.isLoggable(config.tag, Log.WARN)) {
            Log.w(fmt, config.format(message));
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        logs.LogConfig logger = logConfig;
        String fmt = formatTag(tag);
        if (Log.isLoggable(logger.tag, Log.WARN)) {
            // The throwable goes to Log.w so its stack trace is logged along with the message.
            Log.w(fmt, logger.format(message), throwable);
        }
    }

    /**
     * Wraps the caller's tag in brackets after a fixed prefix, so tag "Auth" becomes the prefix
     * followed by "[Auth]".
     */
    public static String formatTag(String tag) {
        Object[] parts = new Object[2];
        parts[0] = "PlayGamesServices";
        parts[1] = tag;
        return String.format("%s[%s]", parts);
    }
}
