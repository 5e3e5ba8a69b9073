// Stand-in, not the real Play Billing library: the purchases updated listener.
package l1;

import java.util.List;

public interface p_2 {
    void onPurchasesUpdated(i_2 result, List list);
}
