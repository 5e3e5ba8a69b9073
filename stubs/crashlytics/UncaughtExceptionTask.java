// Stand-in, not the real Firebase Crashlytics: UncaughtExceptionTask, with only the members the code calls.
package crashlytics;

public final class UncaughtExceptionTask {
    public CrashlyticsController controller;
    public boolean isOnDemand;
}
