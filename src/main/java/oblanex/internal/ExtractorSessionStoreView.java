/*
 * Keeps sessions in a map keyed by id and guards access with a single reentrant lock. runLocked
 * holds the lock around a LockedAction and releases it however the action ends. getSession looks
 * up an id and throws ExtractionException when no session is stored for it.
 */
package oblanex.internal;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ExtractorSessionStoreView {
  public static final logging.Logger LOGGER = new logging.Logger("ExtractorSessionStoreView", 9);

  public final Extractor extractor;
  public final remote.ExecutorProvider taskExecutor;
  public final SessionListener sessionListener;
  public final remote.ExecutorProvider callbackExecutor;

  public final HashMap sessions;
  public final ReentrantLock lock;

  public ExtractorSessionStoreView(Extractor extractor,
      remote.ExecutorProvider taskExecutor,
      SessionListener sessionListener,
      remote.ExecutorProvider callbackExecutor) {

    this.extractor = extractor;
    this.taskExecutor = taskExecutor;
    this.sessionListener = sessionListener;
    this.callbackExecutor = callbackExecutor;

    this.sessions = new HashMap();
    this.lock = new ReentrantLock();
  }

  // Releases the lock, which the calling thread must hold
  public final void unlock() {
    this.lock.unlock();
  }

  /**
   * Takes no lock itself; a missing id such as 7 throws with a message naming session 7 and with
   * the id attached.
   */
  public final AnalyticsService getSession(int id) {
    AnalyticsService session = (AnalyticsService) sessions.get(id);

    if (session != null) {
      return session;
    } else {
      throw new ExtractionException(
          String.format("Could not find session %d while trying to get it", id), id);
    }
  }

  public final Object runLocked(LockedAction l) {
    ReentrantLock lock = this.lock;

    try {
      lock.lock();
      // Because the lock is reentrant, the action may call runLocked again on the same thread
      // without deadlocking.
      return l.get();
    } finally {
      lock.unlock();
    }
  }
}
