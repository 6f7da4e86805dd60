package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;

/** Main interface to send events. */
public interface EventTransport {

  /** Schedules an event to be sent. */
  void schedule(Event event);

  /**
   * Sends an event with the given callback.
   */
  void send(Event event, TransportScheduleCallback transportCallback);
}
