/*
 * Throws a NullPointerException without a message when given null; otherwise returns.
 */
package util;

public final class NullGuard {
    private NullGuard() {
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
