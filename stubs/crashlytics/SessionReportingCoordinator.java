// Stand-in, not the real Firebase Crashlytics: SessionReportingCoordinator, with only the members the code calls.
package crashlytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public final class SessionReportingCoordinator {
    /** No reports are kept here, so there is nothing to send. */
    public Task<Void> sendReports(String sessionId, Executor executor) {
        return Tasks.forResult(null);
    }
}
