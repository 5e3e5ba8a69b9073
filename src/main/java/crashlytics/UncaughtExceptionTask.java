package crashlytics;

public final class UncaughtExceptionTask {
    public CrashlyticsController controller;
    public boolean isOnDemand;
}
