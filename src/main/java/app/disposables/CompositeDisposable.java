package app.disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.e_2;
import io.reactivex.internal.util.g_2;

import java.util.ArrayList;
import java.util.List;

import rxcontainers.DisposableContainer;

import rxexceptions.RxErrorHandler;

import rxfunctions.NullChecks;

/**
 * The volatile disposed flag is read before locking and again inside, so calls after disposal
 * never take the lock.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
  g_2<Disposable> disposables;
  volatile boolean disposed;

  @Override // rxcontainers.DisposableContainer
  public boolean remove(Disposable item) {
    if (delete(item)) {
      // remove() disposes the item; delete() only detaches it.
      item.dispose();
      return true;
    }
    return false;
  }

  @Override // rxcontainers.DisposableContainer
  public boolean add(Disposable d) {
    NullChecks.requireNonNull(d, "d is null");
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          g_2<Disposable> list = disposables;
          if (list == null) {
            list = new g_2<>();
            disposables = list;
          }
          list.a(d);
          return true;
        }
      }
    }
    // Adding after disposal disposes d immediately and returns false.
    d.dispose();
    return false;
  }

  @Override // rxcontainers.DisposableContainer
  public boolean delete(Disposable item) {
    NullChecks.requireNonNull(item, "Disposable item is null");
    if (disposed) {
      return false;
    }
    synchronized (this) {
      if (disposed) {
        return false;
      }
      g_2<Disposable> list = disposables;
      if (list != null && list.e(item)) {
        return true;
      }
      return false;
    }
  }

  void disposeAll(g_2<Disposable> bag) {
    if (bag == null) {
      return;
    }
    // Every item is disposed even if some throw; a single error is rethrown alone, several are
    // wrapped in a CompositeException.
    List<Throwable> errors = null;
    for (Object obj : bag.b()) {
      if (obj instanceof Disposable) {
        try {
          ((Disposable) obj).dispose();
        } catch (Throwable th) {
          RxErrorHandler.throwIfFatal(th);
          if (errors == null) {
            errors = new ArrayList<>();
          }
          errors.add(th);
        }
      }
    }
    if (errors != null) {
      if (errors.size() == 1) {
        throw e_2.d(errors.get(0));
      }
      throw new CompositeException(errors);
    }
  }

  @Override // app.disposables.Disposable
  public void dispose() {
    if (disposed) {
      return;
    }
    g_2<Disposable> list;
    synchronized (this) {
      if (disposed) {
        return;
      }
      disposed = true;
      // The container is detached under the lock and disposed outside it, so item dispose() code
      // never runs while this monitor is held.
      list = disposables;
      disposables = null;
    }
    disposeAll(list);
  }

  @Override // app.disposables.Disposable
  public boolean isDisposed() {
    return disposed;
  }
}
