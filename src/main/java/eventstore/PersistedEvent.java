/*
 * An abstract value for a stored event. create builds instances through the generated subclass,
 * which rejects a null context or event.
 */
package eventstore;

import transport.Event;
import transport.TransportContext;

public abstract class PersistedEvent {

  public static PersistedEvent create(
      long id, TransportContext transportContext, Event event) {
    return new AutoValue_PersistedEvent(id, transportContext, event);
  }

  public abstract long getId();

  public abstract TransportContext getTransportContext();

  public abstract Event getEvent();
}
