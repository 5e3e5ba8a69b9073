// Stand-in, not the real Firebase app: its component registry, which makes each component once, when first asked for.
package app.firebase;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAppRegistry {
    private static final FirebaseAppRegistry INSTANCE = new FirebaseAppRegistry();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static FirebaseAppRegistry getInstance() {
        return INSTANCE;
    }

    /** Each component is made once, by its no-argument constructor, when first asked for. */
    public synchronized <T> T getComponent(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
