package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull (a compile-time nullness
 * marker that no served artifact holds): it only marks, and checks nothing.
 */
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
