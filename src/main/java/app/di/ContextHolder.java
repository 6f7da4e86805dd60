/*
 * Holds one Android Context and rejects null at construction. It exposes the context only within
 * the package, where ContextProvider reads it.
 */
package app.di;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

/** Provides {@link Context} */
public final class ContextHolder {

  private final Context context;

  public ContextHolder(Context context) {
    this.context = Preconditions.checkNotNull(context);
  }

  Context getContext() {
    return context;
  }
}
