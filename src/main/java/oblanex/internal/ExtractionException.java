package oblanex.internal;

public final class ExtractionException extends RuntimeException {
    /**
     * This is -1 when no code is given; the constructors taking an int store it as passed.
     */
    public final int errorCode;

    public ExtractionException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public ExtractionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ExtractionException(String message, Exception cause) {
        super(message, cause);
        this.errorCode = -1;
    }

    public ExtractionException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
