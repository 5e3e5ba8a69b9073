// Stand-in, not the game: the record of what the engine stand-in (stubs/native) was handed.
package engine.standin;

import java.util.ArrayList;
import java.util.List;

/** Each native call of net.dalteto.mc.JavaNative lands here as one line, "Name(arg, arg)". */
public final class EngineLog {
    private static final List<String> calls = new ArrayList<>();

    private EngineLog() {}

    /** Called from libmoderncommand for every native call. */
    public static synchronized void record(String call) {
        calls.add(call);
        System.out.println("engine: " + call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
