// Stand-in, not the real AndroidX Lifecycle CreationExtras: extra values by key.
package androidx.lifecycle.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public interface Key<T> {
    }

    public static final CreationExtras Empty = new CreationExtras() {};

    final Map<Key<?>, Object> map = new LinkedHashMap<>();
}
