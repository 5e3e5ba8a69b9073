// Stand-in, not the real Firebase Remote Config component: one Remote Config per namespace.
package j6;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private final Map<String, b_2> byNamespace = new HashMap<>();

    public synchronized b_2 a(String namespace) {
        return byNamespace.computeIfAbsent(namespace, n -> new b_2());
    }
}
