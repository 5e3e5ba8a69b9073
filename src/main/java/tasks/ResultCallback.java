package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task of one remote call.
 */
public class ResultCallback extends TaskCompletionSource {
}
