// Stand-in, not the real Firebase Performance: the session manager, one instance.
package app.session;

public final class TraceSession {
    private static final TraceSession INSTANCE = new TraceSession();

    public static TraceSession getInstance() {
        return INSTANCE;
    }
}
