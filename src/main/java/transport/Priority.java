package transport;

public final class Priority {
}
