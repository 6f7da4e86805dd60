package app.transform;

/**
 * Converts one value into another.
 */
public interface Converter {
    /**
     * Converts the given value.
     *
     * @param input The value to convert.
     * @return The converted value.
     */
    Object convert(Object input);
}
