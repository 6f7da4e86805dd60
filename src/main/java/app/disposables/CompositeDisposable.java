/*
 * Collects disposables so they can all be disposed together when the container is disposed. Items
 * go into a lazily created hash set, and every change to it is made under the object's monitor.
 * Once `dispose` runs, the container stays disposed: `add` disposes and rejects anything new, and
 * `delete` and `remove` return false.
 */
package app.disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;


public final class CompositeDisposable implements Disposable, DisposableContainer {
  /**
   * Created on the first `add` and set back to null by `dispose`, so null means either nothing was
   * added yet or the container is already disposed.
   */
  OpenHashSet<Disposable> disposables;
  /**
   * Volatile so the fast-path checks outside the lock see a disposal made on another thread.
   */
  volatile boolean disposed;

  @Override // DisposableContainer
  public boolean remove(Disposable item) {
    // The item is disposed only when it was found and unlinked here, so removing an unknown item
    // leaves it untouched.
    if (delete(item)) {
      item.dispose();
      return true;
    }
    return false;
  }

  @Override // DisposableContainer
  public boolean add(Disposable d) {
    ObjectHelper.requireNonNull(d, "d is null");
    if (!disposed) {
      synchronized (this) {
        // Re-checked under the lock because another thread may have disposed the container between
        // the first check and acquiring the monitor.
        if (!disposed) {
          OpenHashSet<Disposable> list = disposables;
          if (list == null) {
            list = new OpenHashSet<>();
            disposables = list;
          }
          list.add(d);
          return true;
        }
      }
    }
    // Reached only when the container is already disposed, so a late item is cleaned up at once
    // instead of leaking.
    d.dispose();
    return false;
  }

  @Override // DisposableContainer
  public boolean delete(Disposable item) {
    ObjectHelper.requireNonNull(item, "Disposable item is null");
    if (disposed) {
      return false;
    }
    synchronized (this) {
      if (disposed) {
        return false;
      }
      OpenHashSet<Disposable> list = disposables;
      if (list != null && list.remove(item)) {
        return true;
      }
      return false;
    }
  }

  void disposeAll(OpenHashSet<Disposable> bag) {
    if (bag == null) {
      return;
    }
    // Errors are collected so that one throwing item does not stop the rest from being disposed.
    List<Throwable> errors = null;
    for (Object obj : bag.keys()) {
      if (obj instanceof Disposable) {
        try {
          ((Disposable) obj).dispose();
        } catch (Throwable th) {
          Exceptions.throwIfFatal(th);
          if (errors == null) {
            errors = new ArrayList<>();
          }
          errors.add(th);
        }
      }
    }
    if (errors != null) {
      // A single failure is rethrown as is or wrapped; two or more are combined into one
      // `CompositeException`.
      if (errors.size() == 1) {
        throw ExceptionHelper.wrapOrThrow(errors.get(0));
      }
      throw new CompositeException(errors);
    }
  }

  @Override // Disposable
  public void dispose() {
    if (disposed) {
      return;
    }
    OpenHashSet<Disposable> list;
    synchronized (this) {
      if (disposed) {
        return;
      }
      // The set is detached under the lock, but the items are disposed after it is released, so
      // their `dispose` code never runs while holding this monitor.
      disposed = true;
      list = disposables;
      disposables = null;
    }
    disposeAll(list);
  }

  @Override // Disposable
  public boolean isDisposed() {
    return disposed;
  }
}
