// Stand-in, not the real AndroidX Lifecycle ViewModelStore: the models by key.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    public final HashMap<String, ViewModel> a = new HashMap<>();
}
