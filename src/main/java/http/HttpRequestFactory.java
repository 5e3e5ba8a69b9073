package http;

public final class HttpRequestFactory {
}
