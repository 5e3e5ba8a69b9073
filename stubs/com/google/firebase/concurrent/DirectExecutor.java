// Stand-in, not the real Firebase executors: runs each task at once on the calling thread.
package com.google.firebase.concurrent;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
