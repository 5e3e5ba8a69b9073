/*
 * Turns a completed Task into a result on a ResultCallback, in one of three ways chosen by kind.
 * Kind 0 passes the result or exception through unchanged. Kind 1 reduces the outcome to a
 * BooleanFlag and never reports an exception. Any other kind wraps a CodeResult in a CodeResponse.
 */
package app.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import checks.ErrorUtil;
import games.data.BooleanFlag;
import tasks.ResultCallback;
import util.NullGuard;

public final class TaskResultListener implements OnCompleteListener {
    public final ResultCallback callback;
    public final int kind;

    public TaskResultListener(int kind, ResultCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        int kind = this.kind;
        ResultCallback callback = this.callback;
        switch (kind) {
            // A failed task must carry an exception, checked before it is passed on.
            case 0:
                if (task.isSuccessful()) {
                    callback.setResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    NullGuard.requireNonNull(exception);
                    callback.setException(exception);
                }
                return;
            case 1:
                // Failure and a false result both give FALSE. A successful task whose result is
                // null throws NullPointerException when it is unboxed.
                if (task.isSuccessful() && (Boolean) task.getResult()) {
                    callback.setResult(BooleanFlag.TRUE);
                } else {
                    callback.setResult(BooleanFlag.FALSE);
                }
                return;
            // Success yields a CodeResponse with RESULT_SUCCESS and the result's code. An
            // ApiException becomes a CodeResponse that carries its status and a null code, so the
            // caller gets the failure as a result. Any other exception is passed on through
            // setException.
            default:
                if (task.isSuccessful()) {
                    String code = ((CodeResult) task.getResult()).code;
                    callback.setResult(new CodeResponse(Status.RESULT_SUCCESS, code));
                } else {
                    Exception exception = task.getException();
                    if (!(exception instanceof ApiException)) {
                        NullGuard.requireNonNull(exception);
                        callback.setException(exception);
                    } else {
                        Status status = ((ApiException) exception).getStatus();
                        // Requires the status code to be above zero.
                        ErrorUtil.checkArgument(!(status.getStatusCode() <= 0));
                        callback.setResult(new CodeResponse(status, null));
                    }
                }
                return;
        }
    }
}
