/*
 * Provides one shared logger whose two event methods accept their arguments and do nothing with
 * them, so every call has no effect.
 */
package app.connect;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
public class StatsLogger {
  /**
   * The instance is created when the class loads, so getInstance needs no locking and never
   * returns null.
   */
  private static StatsLogger instance = new StatsLogger();

  @RecentlyNonNull
  public static StatsLogger getInstance()
  {
      return instance;
  }

  public void logEvent(@RecentlyNonNull Context context, @RecentlyNonNull String name, int type, @RecentlyNonNull String first, @RecentlyNonNull String second, @RecentlyNonNull String third, int value, @RecentlyNonNull List list)
  {
  }

  public void logEventWithDuration(@RecentlyNonNull Context context, @RecentlyNonNull String name, int type, @RecentlyNonNull String first, @RecentlyNonNull String second, @RecentlyNonNull String third, int value, @RecentlyNonNull List list, long duration)
  {
  }
}
