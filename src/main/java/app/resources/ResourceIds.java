package app.resources;

/**
 * Holds two int resource identifier constants used by other code.
 */
public final class ResourceIds {
    public static final int firstResourceId = 2131099788;
    public static final int secondResourceId = 2131099948;
}
