// Stand-in, not the real Play Billing library: the consume listener.
package l1;

public interface k_2 {
    void e(i_2 result);
}
