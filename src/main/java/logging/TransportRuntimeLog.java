/*
 * Static helpers that prepend "TransportRuntime." to a tag and, in the formatted variants, format
 * the message with the given parameters. For example, tag "Net" becomes "TransportRuntime.Net". A
 * format string that does not match its parameters makes String.format throw
 * IllegalFormatException.
 */
package logging;

public final class TransportRuntimeLog {
    private static String prefixedTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void logFormattedValue(String tag, String messageFormat, Object formatParameter) {
        prefixedTag(tag);
        String.format(messageFormat, formatParameter);
    }

    /**
     * The varargs form passes every parameter to String.format, so "%s:%d" needs two arguments of
     * matching types.
     */
    public static void logFormattedArgs(String tag, String messageFormat, Object... formatParameters) {
        prefixedTag(tag);
        String.format(messageFormat, formatParameters);
    }

    public static void logMessage(String tag, String message) {
        prefixedTag(tag);
    }

    public static void logError(String tag, String message, Throwable t) {
        prefixedTag(tag);
    }

    public static void logFormatted(String tag, String messageFormat, Object formatParameter) {
        prefixedTag(tag);
        String.format(messageFormat, formatParameter);
    }
}
