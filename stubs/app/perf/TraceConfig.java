// Stand-in, not the real Firebase Performance: its configuration, one instance (also under the name MainActivity reads).
package app.perf;

public final class TraceConfig {
    public static final TraceConfig INSTANCE = new TraceConfig();
    /** The same instance, under the name MainActivity reads. */
    public static final TraceConfig instance = INSTANCE;
}
