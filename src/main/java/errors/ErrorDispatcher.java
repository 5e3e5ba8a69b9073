package errors;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import tasks.ResultCallback;

import util.ErrorUtil;

/**
 * Fails a call's callback with an ApiException carrying the status.
 */
public final class ErrorDispatcher {
    private ErrorDispatcher() {
    }

    /**
     * The service refused the caller (a SecurityException).
     */
    public static void dispatchError(ResultCallback callback) {
        callback.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "SecurityException")));
    }

    public static void failWithStatus(int statusCode, ResultCallback callback) {
        callback.setException(new ApiException(new Status(statusCode, ErrorUtil.getStatusCodeString(statusCode))));
    }
}
