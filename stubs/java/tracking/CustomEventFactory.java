package tracking;

/**
 * Stand-in for the factory of Airship custom events (Urban Airship is not served).
 */
public final class CustomEventFactory {

    private CustomEventFactory() {
    }

    public static CustomEventBuilder newBuilder(String name) {
        return new CustomEventBuilder(name);
    }
}
