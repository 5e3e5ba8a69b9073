// Stand-in, not the real Firebase app registry: the default app exists from process start, as the library's start-up provider makes it, and hands out its components (Remote Config among them).
package k4;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    /** Guards l. */
    public static final Object k = new Object();
    /** The initialized apps by name. */
    public static final Map<String, h_2> l = new HashMap<>();

    static {
        l.put("[DEFAULT]", new h_2());
    }

    private final Map<Class<?>, Object> components = new HashMap<>();

    /** The default app. */
    public static h_2 c() {
        synchronized (k) {
            h_2 app = l.get("[DEFAULT]");
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            return app;
        }
    }

    /** The app's component of that type, made once, by its no-argument constructor, when first asked for. */
    public synchronized Object b(Class<?> component) {
        Object instance = components.get(component);
        if (instance == null) {
            try {
                instance = component.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create component " + component.getName(), e);
            }
            components.put(component, instance);
        }
        return instance;
    }
}
