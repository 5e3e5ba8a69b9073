package logs;

/**
 * A log tag and an optional prefix put before each message.
 */
public final class LogConfig {
    public String tag;
    public String prefix;

    public String format(String message) {
        return prefix == null ? message : prefix + message;
    }
}
