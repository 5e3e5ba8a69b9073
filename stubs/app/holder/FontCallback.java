// Stand-in, not the real AndroidX Core: FontCallback, with only the members the code calls.
package app.holder;

public interface FontCallback {
}
