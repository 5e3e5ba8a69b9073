// Stand-in, not the real Play Billing library: the acknowledge listener.
package l1;

public interface b_2 {
    void b(i_2 result);
}
