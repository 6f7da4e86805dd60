package util;

import java.util.Objects;

/**
 * Static convenience methods that help a method or constructor checking whether it was invoked
 * correctly (whether its preconditions have been met).
 *
 * <p>These methods always throw unchecked exceptions.
 */
public final class Preconditions {

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param msg        error message
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, Object msg) {
        // msg is converted with String.valueOf, so a null msg gives the message "null".
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(msg));
        }
    }

    /**
     * Ensures the argument is non-negative value, else {@link IllegalArgumentException}
     *
     * @param value the value to check
     * @return the value for chaining
     * @throws IllegalArgumentException if {@code value} is negative
     */
    public static int checkNonNegative(int value) {
        // Zero passes; only values below zero throw, and they throw without a message.
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /**
     * Ensures the argument is non-{@code null} value, else {@link NullPointerException}
     *
     * @param reference reference to check; a subject of null-check
     * @return the reference
     * @throws NullPointerException if {@code reference} is {@code null}
     */
    public static Object checkNotNull(Object reference) {
        // Throws NullPointerException without a message.
        return Objects.requireNonNull(reference);
    }

    /**
     * Ensures the argument is non-{@code null} value, else {@link NullPointerException} with
     * the given error message
     *
     * @param reference reference to check; a subject of null-check
     * @param msg       error message to show
     * @return the reference
     * @throws NullPointerException if {@code reference} is {@code null}
     */
    public static Object checkNotNullWithMessage(Object reference, Object msg) {
        // msg is converted only when the check fails.
        if (reference == null) {
            throw new NullPointerException(String.valueOf(msg));
        }
        return reference;
    }
}
