package util;

import java.util.Objects;

/**
 * Object utility methods.
 */
public class ObjectUtils {

    /**
     * Determines whether two possibly-null objects are equal.
     *
     * @param first  first object
     * @param second second object
     * @return {@code true} if either both objects are {@code null},
     * or if the first object's {@code equals} method returns {@code true} when called with the
     * second object as argument.
     */
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * Hashes the varargs array element by element; calling it with no arguments gives 1.
     */
    public static int hash(Object... objects) {
        return Objects.hash(objects);
    }

    /**
     * Returns o unchanged, or throws NullPointerException with message as its message when o is
     * null.
     */
    public static Object requireNonNull(Object o, String message) {
        return Objects.requireNonNull(o, message);
    }

    /**
     * def is returned only for null. A non-null object whose toString returns null yields null.
     */
    public static String toStringOrDefault(Object object, String def) {
        return object != null ? object.toString() : def;
    }
}
