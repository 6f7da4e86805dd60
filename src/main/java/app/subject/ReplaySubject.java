/*
 * Subject that keeps only its latest signal, hands it to each new observer ahead of live signals,
 * and replays the terminal event. Every signal is stored through setValue, which bumps version
 * under the write lock, and is then pushed to each ReplaySubscription in the subscribers array.
 * Termination swaps that array for TERMINATED, so later observers get the stored terminal event
 * directly.
 */
package app.subject;

import io.reactivex.internal.util.NotificationLite;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReplaySubject extends ReplayBase {
  /**
   * Pairs version with value so that replay reads both consistently; setValue takes the write
   * side.
   */
  final ReadWriteLock rwLock = new ReentrantReadWriteLock();
  final Lock readLock = rwLock.readLock();
  final Lock writeLock = rwLock.writeLock();
  /**
   * Replaced whole on each add or remove and never mutated, so emit loops iterate a stable
   * snapshot without locking.
   */
  final AtomicReference<ReplaySubscription[]> subscribers = new AtomicReference<ReplaySubscription[]>(EMPTY_SUBSCRIBERS);
  final AtomicReference value = new AtomicReference();
  final AtomicReference terminal = new AtomicReference();

  long version;

  /**
   * Creates a new subject with no current value.
   */
  public static ReplaySubject create() {
    return new ReplaySubject();
  }

  private static final Object[] EMPTY_ARRAY = new Object[0];
  static final ReplaySubscription[] EMPTY_SUBSCRIBERS = new ReplaySubscription[0];
  /**
   * Same length as EMPTY_SUBSCRIBERS but a distinct instance; add and terminate test it by
   * identity.
   */
  static final ReplaySubscription[] TERMINATED = new ReplaySubscription[0];

  ReplaySubject() {}

  @Override
  public void onSubscribe(Disposable d) {
    if (terminal.get() != null) {
      d.dispose();
    }
  }

  @Override
  public void onNext(Object value) {
    ObjectHelper.requireNonNull(value, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

    if (terminal.get() != null) {
      return;
    }

    Object o = NotificationLite.next(value);

    // Stored before the push so a concurrent subscriber can replay it. Example: a replay that ran
    // before this holds index 3 and receives version 4 below, while one that ran after holds 4 and
    // emitNext skips it.
    setValue(o);

    for (ReplaySubscription rs : subscribers.get()) {
      rs.emitNext(o, version);
    }
  }

  @Override
  public void onError(Throwable e) {
    ObjectHelper.requireNonNull(e, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

    // Only the first terminal event wins; a later error goes to the global RxJavaPlugins handler
    // instead.
    if (!terminal.compareAndSet(null, e)) {
      RxJavaPlugins.onError(e);
      return;
    }

    Object o = NotificationLite.error(e);

    ReplaySubscription[] a = terminate(o);

    for (ReplaySubscription rs : a) {
      rs.emitNext(o, version);
    }
  }

  @Override
  public void onComplete() {
    if (!terminal.compareAndSet(null, ExceptionHelper.TERMINATED)) {
      return;
    }

    Object o = NotificationLite.complete();

    ReplaySubscription[] a = terminate(o);

    for (ReplaySubscription rs : a) {
      rs.emitNext(o, version);
    }
  }

  @Override
  protected void subscribeActual(Observer t) {
    ReplaySubscription rs = new ReplaySubscription(t, this);
    // Called before add so the observer can dispose inside onSubscribe; the cancelled check after
    // adding catches that case.
    t.onSubscribe(rs);
    if (add(rs)) {
      if (rs.cancelled) {
        remove(rs);
      } else {
        rs.replay();
      }
    } else {
      Throwable ex = (Throwable)terminal.get();
      if (ex == ExceptionHelper.TERMINATED) {
        t.onComplete();
      } else {
        t.onError(ex);
      }
    }
  }

  /**
   * Copy-on-write insert retried until the CAS succeeds; it returns false once terminated, so the
   * caller delivers the terminal event itself.
   */
  boolean add(ReplaySubscription rs) {
    for (;;) {
      ReplaySubscription[] a = subscribers.get();
      if (a == TERMINATED) {
        return false;
      }

      int n = a.length;

      ReplaySubscription[] b = new ReplaySubscription[n + 1];
      System.arraycopy(a, 0, b, 0, n);
      b[n] = rs;

      if (subscribers.compareAndSet(a, b)) {
        return true;
      }
    }
  }

  void remove(ReplaySubscription rs) {
    for (;;) {
      ReplaySubscription[] a = subscribers.get();
      int n = a.length;
      if (n == 0) {
        return;
      }

      int j = -1;
      for (int i = 0; i < n; i++) {
        if (a[i] == rs) {
          j = i;
          break;
        }
      }

      if (j < 0) {
        return;
      }
      ReplaySubscription[] b;
      if (n == 1) {
        b = EMPTY_SUBSCRIBERS;
      } else {
        b = new ReplaySubscription[n - 1];
        System.arraycopy(a, 0, b, 0, j);
        System.arraycopy(a, j + 1, b, j, n - j - 1);
      }
      if (subscribers.compareAndSet(a, b)) {
        return;
      }
    }
  }

  void setValue(Object value) {
    Lock lock = writeLock;
    lock.lock();
    version++;
    this.value.lazySet(value);
    lock.unlock();
  }

  ReplaySubscription[] terminate(Object terminalValue) {

    AtomicReference<ReplaySubscription[]> subs = subscribers;

    // getAndSet makes termination happen once; only the caller that actually swapped in TERMINATED
    // stores the terminal value.
    ReplaySubscription[] a = subs.getAndSet(TERMINATED);
    if (a != TERMINATED) {
      setValue(terminalValue);
    }

    return a;
  }

}
