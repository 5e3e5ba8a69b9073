/*
 * Work that runLocked runs while the store's lock is held, returning any Object.
 */
package oblanex.internal;

public interface LockedAction {
  public abstract Object get();
}
