/*
 * Returns the JVM default locale through an overridable method.
 */
package app.telephony;

import java.util.Locale;

// CHECKSTYLE:OFF
public class LocaleProvider {
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
// CHECKSTYLE:ON
