package oblanex.internal;

import java.util.concurrent.atomic.AtomicBoolean;

import di.Lazy;
import util.Logger;

public final class ExtractionLooper {

    public final AtomicBoolean runningFlag = new AtomicBoolean(false);
    public static final Logger LOG = new Logger("ExtractorLooper", 9);

    public final TaskRunner taskRunner;
    public final Lazy sourceProvider;
    public final CleanupStep cleanupProvider;
    public final VerifyStep verifyProvider;
    public final MoveStep moveProvider;
    public final ValidateStep validateProvider;
    public final DeleteStep deleteProvider;
    public final NotifyStep notifyProvider;

    public final CompletionTask completionTask;

    public ExtractionLooper(TaskRunner taskRunner, Lazy sourceProvider,
                            CleanupStep cleanupProvider, VerifyStep verifyProvider,
                            MoveStep moveProvider, ValidateStep validateProvider,
                            DeleteStep deleteProvider, NotifyStep notifyProvider,
                            CompletionTask completionTask) {

        this.taskRunner = taskRunner;
        this.sourceProvider = sourceProvider;
        this.cleanupProvider = cleanupProvider;
        this.verifyProvider = verifyProvider;
        this.moveProvider = moveProvider;
        this.validateProvider = validateProvider;
        this.deleteProvider = deleteProvider;
        this.notifyProvider = notifyProvider;
        this.completionTask = completionTask;

    }

    /**
     * Submits two SessionTasks for errCode, in order. If the first execute throws an
     * ExtractionException, the second is never submitted. Other exception types propagate to the
     * caller.
     */
    public final void handleError(int errCode, Exception e) {
        TaskRunner taskRunner = this.taskRunner;
        try {
            // getClass() acts as a null check: a null taskRunner throws NullPointerException
            // before any task is submitted.
            taskRunner.getClass();
            taskRunner.execute(new SessionTask(taskRunner, errCode, 0));
            taskRunner.execute(new SessionTask(taskRunner, errCode));
        } catch (ExtractionException e1) {
            LOG.error("Error during error handling: %s", new Object[]{e.getMessage()});
        }
    }
}
