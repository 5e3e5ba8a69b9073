// Stand-in, not the real Firebase Crashlytics: HttpResponse, with only the members the code calls.
package network;

public final class HttpResponse {
    public int code;
    public String body;
}
