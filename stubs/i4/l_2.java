// Stand-in, not the real Play Billing library: an unchangeable collection.
package i4;

import java.util.AbstractList;

public abstract class l_2 extends AbstractList {
}
