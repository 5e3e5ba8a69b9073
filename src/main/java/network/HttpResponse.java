package network;

public final class HttpResponse {
    public int code;
    public String body;
}
