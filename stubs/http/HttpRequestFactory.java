// Stand-in, not the real Firebase Crashlytics: HttpRequestFactory, with only the members the code calls.
package http;

public final class HttpRequestFactory {
}
