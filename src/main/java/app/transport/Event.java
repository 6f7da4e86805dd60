package app.transport;

import com.google.android.datatransport.Priority;

/**
 * Represents an event to be transported: a payload with an optional code and a priority.
 */
public abstract class Event {

  /**
   * Creates an event without any additional code with priority DEFAULT.
   */
  public static Event ofDefault(Object payload) {
    return new EventData(null, payload, Priority.DEFAULT);
  }

  /**
   * Creates an event without any additional code with very low priority.
   */
  public static Event ofVeryLow(Object payload) {
    return new EventData(null, payload, Priority.VERY_LOW);
  }

  /**
   * Creates an event without any additional code with the highest priority.
   */
  public static Event ofHighest(Object payload) {
    return new EventData(null, payload, Priority.HIGHEST);
  }

  /** An additional code, or null. */
  public abstract Integer code();

  /** The event payload. */
  public abstract Object payload();

  /** The priority of the event. */
  public abstract Priority priority();
}
