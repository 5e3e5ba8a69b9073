// Stand-in, not the real Firebase app registry: the default app exists from process start, as the library's start-up provider makes it, and hands out its components (Remote Config among them).
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    /** Guards INSTANCES. */
    public static final Object LOCK = new Object();

    /** The initialized apps by name. */
    public static final Map<String, FirebaseApp> INSTANCES = new HashMap<>();

    static {
        INSTANCES.put("[DEFAULT]", new FirebaseApp());
    }

    private final Map<Class<?>, Object> components = new HashMap<>();

    /** The default app. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            FirebaseApp app = INSTANCES.get("[DEFAULT]");
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            return app;
        }
    }

    /** The app's component of that type, made once, by its no-argument constructor, when first asked for. */
    public synchronized <T> T get(Class<T> component) {
        Object instance = components.get(component);
        if (instance == null) {
            try {
                instance = component.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create component " + component.getName(), e);
            }
            components.put(component, instance);
        }
        return component.cast(instance);
    }
}
