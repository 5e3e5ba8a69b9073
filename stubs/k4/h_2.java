// Stand-in, not the real Firebase app registry: the default app exists from process start, as the library's start-up provider makes it, and hands out its Remote Config component.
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

    private final j6.f_2 remoteConfig = new j6.f_2();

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

    /** The app's component of that type, or null. */
    public Object b(Class<?> component) {
        return component.isInstance(remoteConfig) ? remoteConfig : null;
    }
}
