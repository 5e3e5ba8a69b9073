package installations;

public final class ResponseCode {
}
