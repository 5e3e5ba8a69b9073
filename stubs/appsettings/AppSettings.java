// Stand-in, not the real Firebase Crashlytics: AppSettings, with only the members the code calls.
package appsettings;

public final class AppSettings {
}
