package app.executors;

public final class ExecutorFactory {
    public final int kind;

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }
}
