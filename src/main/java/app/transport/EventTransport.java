package app.transport;

/** Main interface to send events. */
public interface EventTransport {

  /** Schedules an event to be sent. */
  void schedule(Event event);

  /**
   * Sends an event with the given callback.
   */
  void send(Event event, TransportCallback transportCallback);
}
