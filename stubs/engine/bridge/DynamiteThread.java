// Stand-in, not the real Google Play services dynamite loader: DynamiteThread, with only the members the code calls.
package engine.bridge;

public final class DynamiteThread extends Thread {
    public DynamiteThread(ThreadGroup group, String name) {
        super(group, name);
    }
}
