// Stand-in, not the real Firebase executors: runs each task at once on the calling thread.
package s4;

import java.util.concurrent.Executor;

public enum i_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
