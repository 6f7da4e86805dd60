/*
 * Per-observer handle for ReplaySubject that delivers the subject's latest stored signal first and
 * then live ones, in order. Live signals arriving while the replayed one is still being emitted
 * are queued and drained afterwards. Once a live signal is delivered directly, fastPath skips all
 * locking. Disposing marks the handle cancelled and removes it from the parent.
 */
package app.subject;

import io.reactivex.internal.util.NotificationLite;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

import java.util.concurrent.locks.Lock;

final class ReplaySubscription implements Disposable, AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {
  final Observer downstream;
  final ReplaySubject parent;

  boolean fastPath;
  volatile boolean cancelled;

  boolean emitting;
  AppendOnlyLinkedArrayList<Object> queue;
  boolean done;

  /**
   * Subject version seen at replay; a live signal carrying this version is the one already
   * replayed.
   */
  long index;

  ReplaySubscription(Observer downstream, ReplaySubject parent) {
    this.downstream = downstream;
    this.parent = parent;
  }

  void replay() {
    if (cancelled) {
      return;
    }
    Object o;
    synchronized (this) {
      if (cancelled) {
        return;
      }
      if (done) {
        return;
      }

      ReplaySubject p = parent;
      Lock lock = p.readLock;

      lock.lock();
      index = p.version;
      o = p.value.get();
      lock.unlock();

      // With nothing stored there is nothing to emit, so later live signals go straight through.
      emitting = o != null;
      done = true;
    }
    if (o != null) {
      // test returns true on a terminal signal or cancellation, which ends delivery before the
      // queue is drained.
      if (test(o)) {
        return;
      }
      drain();
    }
  }

  void drain() {
    while (!cancelled) {
      AppendOnlyLinkedArrayList<Object> q;
      synchronized (this) {
        q = queue;
        if (q == null) {
          emitting = false;
          return;
        }
        queue = null;
      }

      q.forEachWhile(this);
    }
  }

  void emitNext(Object value, long version) {
    if (cancelled) {
      return;
    }
    if (!fastPath) {
      synchronized (this) {
        if (cancelled) {
          return;
        }
        if (index == version) {
          return;
        }
        if (emitting) {
          AppendOnlyLinkedArrayList<Object> q = queue;
          if (q == null) {
            q = new AppendOnlyLinkedArrayList<>(4);
            queue = q;
          }
          q.add(value);
          return;
        }

        done = true;
      }

      fastPath = true;
    }

    test(value);
  }

  @Override
  public boolean test(Object value) {
    return cancelled || NotificationLite.accept(value, downstream);
  }

  @Override
  public void dispose() {
    if (!cancelled) {
      cancelled = true;
      parent.remove(this);
    }
  }

  @Override
  public boolean isDisposed() {
    return cancelled;
  }
}
