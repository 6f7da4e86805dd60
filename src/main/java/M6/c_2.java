/*
 * Gives callers one class through which to reach static string helpers held in k_2, l_2 and m_2:
 * each method passes its arguments unchanged, in the same order, to the same-named static method
 * there and returns that method's result.
 */
package M6;

/**
 * Static bridges to the string helper functions of this package.
 */
public final class c_2 extends o_2 {

    /**
     * Both a and c come from k_2, so their boxed results, null included, reach the caller exactly
     * as returned.
     */
    public static Integer a(final String string) {
        return k_2.a(string);
    }

    public static Long c(final String string) {
        return k_2.c(string);
    }

    /**
     * The mask and object arguments are forwarded as given; no defaults are filled in here.
     */
    public static boolean g(final String string1, final String string2, final boolean ignoreCase,
                            final int mask, final Object object) {
        return l_2.g(string1, string2, ignoreCase, mask, object);
    }

    public static int m(final CharSequence charSequence, final char c, final int startIndex,
                        final boolean ignoreCase, final int mask, final Object object) {
        return m_2.m(charSequence, c, startIndex, ignoreCase, mask, object);
    }

    public static String r(final String string, final String oldChar, final String newChar, final int mask,
                           final Object object) {
        return m_2.r(string, oldChar, newChar, mask, object);
    }

    public static String u(final String string, final char delimiter, final String missingDelimiterValue,
                           final int mask, final Object object) {
        return m_2.u(string, delimiter, missingDelimiterValue, mask, object);
    }

    public static String v(final String string, final String delimiter, final String missingDelimiterValue, final int mask,
                           final Object object) {
        return m_2.v(string, delimiter, missingDelimiterValue, mask, object);
    }

    public static CharSequence w(final CharSequence charSequence) {
        return m_2.w(charSequence);
    }
}
