// Stand-in, not the real Play Billing library: the owned purchases listener.
package l1;

import java.util.List;

public interface o_2 {
    void onQueryPurchasesResponse(i_2 result, List list);
}
