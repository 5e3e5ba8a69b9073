package tasks;

import calls.CallBuilder;

public final class PendingTask {
    public final int mode;
    public final CallBuilder call;

    public PendingTask(int mode, CallBuilder call) {
        this.mode = mode;
        this.call = call;
    }
}
