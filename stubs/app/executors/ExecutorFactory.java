// Stand-in, not the real Firebase Performance: the clock a trace is handed (its kind only).
package app.executors;

public final class ExecutorFactory {
    public final int kind;

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }
}
