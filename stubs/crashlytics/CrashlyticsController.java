// Stand-in, not the real Firebase Crashlytics: CrashlyticsController, with only the members the code calls.
package crashlytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class CrashlyticsController {
    public final SessionReportingCoordinator reportingCoordinator = new SessionReportingCoordinator();

    /** No analytics events are kept for app exceptions here. */
    public static Task<Void> logAnalyticsAppExceptionEvents(CrashlyticsController controller) {
        return Tasks.forResult(null);
    }
}
