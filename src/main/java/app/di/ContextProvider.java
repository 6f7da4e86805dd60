/*
 * Turns a ContextHolder into a Context: get() and the static provideContext both read the holder's
 * context and pass it through f6.b_2.c before returning it.
 */
package app.di;

import android.content.Context;

public final class ContextProvider implements w6.a_2 {
  private final ContextHolder provider;

  public ContextProvider(ContextHolder provider) {
    this.provider = provider;
  }

  @Override
  public Context get() {
    return provideContext(provider);
  }

  public static ContextProvider create(ContextHolder provider) {
    return new ContextProvider(provider);
  }

  public static Context provideContext(ContextHolder instance) {
    return f6.b_2.c(instance.getContext());
  }
}
