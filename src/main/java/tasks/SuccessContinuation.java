/*
 * A one-method continuation: given a result, it returns the next Task or throws.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public interface SuccessContinuation {
    Task<?> then(Object result) throws Exception;
}
