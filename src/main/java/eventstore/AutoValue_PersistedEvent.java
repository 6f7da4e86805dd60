/*
 * An immutable value that pairs a numeric id with a transport context and an event. The
 * constructor rejects a null context or event, so equals, hashCode and toString can call into them
 * without null checks.
 */
package eventstore;

import transport.Event;
import transport.TransportContext;

final class AutoValue_PersistedEvent extends PersistedEvent {

  private final long id;

  private final TransportContext transportContext;

  private final Event event;

  AutoValue_PersistedEvent(
      long id,
      TransportContext transportContext,
      Event event) {
    this.id = id;
    // Each null check throws NullPointerException naming its field; the id is a primitive and
    // needs no check.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) o;
      // The id is compared by value, and the context and event through their own equals, so
      // separately built instances with equal parts are equal.
      return this.id == that.getId()
          && this.transportContext.equals(that.getTransportContext())
          && this.event.equals(that.getEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= transportContext.hashCode();
    h *= 1000003;
    h ^= event.hashCode();
    return h;
  }

  @Override
  public Event getEvent() {
    return event;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public String toString() {
    return "PersistedEvent{"
        + "id=" + id + ", "
        + "transportContext=" + transportContext + ", "
        + "event=" + event
        + "}";
  }

}
