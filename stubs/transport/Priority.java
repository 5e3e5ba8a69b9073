// Stand-in, not the real Google Data Transport: Priority, with only the members the code calls.
package transport;

public final class Priority {
}
