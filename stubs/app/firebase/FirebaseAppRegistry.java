// Stand-in, not the real Firebase app: its component registry, which is the default app's (k4.h_2).
package app.firebase;

public final class FirebaseAppRegistry {
    private static final FirebaseAppRegistry INSTANCE = new FirebaseAppRegistry();

    public static FirebaseAppRegistry getInstance() {
        return INSTANCE;
    }

    public <T> T getComponent(Class<T> type) {
        return type.cast(k4.h_2.c().b(type));
    }
}
