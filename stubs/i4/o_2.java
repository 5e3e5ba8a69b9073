// Stand-in, not the real Play Billing library: an unchangeable list and its factory.
package i4;

public abstract class o_2 extends l_2 {
    /** The first n items of the array, as a list. */
    public static y_2 j(int n, Object[] items) {
        return new y_2(items, n);
    }
}
