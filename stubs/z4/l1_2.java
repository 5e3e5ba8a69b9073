// Stand-in, not the real Play Billing library: checks the items of a new list.
package z4;

public final class l1_2 {
    private l1_2() {}

    /** Throws when one of the first n items is null. */
    public static void b(int n, Object[] items) {
        for (int i = 0; i < n; i++) {
            if (items[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }
}
