/*
 * Thin wrappers over Preconditions that throw NullPointerException, IllegalStateException with the
 * message, or IllegalArgumentException.
 */
package checks;

import com.google.android.gms.common.internal.Preconditions;

public final class ErrorUtil {
    private ErrorUtil() {
    }

    public static Object checkNotNull(Object value) {
        return Preconditions.checkNotNull(value);
    }

    /**
     * Message comes first here, the reverse of Preconditions.checkState's argument order.
     */
    public static void checkState(String message, boolean state) {
        Preconditions.checkState(state, message);
    }

    public static void checkArgument(boolean argument) {
        Preconditions.checkArgument(argument);
    }
}
