/*
 * A sink taking a numeric code, two flags, a message and three objects.
 */
package logging;

public interface EventLogger {
    void log(int code, boolean enabled, boolean strict, String message, Object first, Object second, Object third);
}
