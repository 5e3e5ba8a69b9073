// Stand-in, not the real Play Billing library: the product details listener.
package l1;

import java.util.List;

public interface n_2 {
    void onProductDetailsResponse(i_2 result, List list);
}
