package app.transport;

import com.google.android.datatransport.Transformer;

/** Factory to create {@link EventTransport} instances. */
public interface TransportFactory {

  /**
   * Creates a transport for events whose payload is of {@code payloadType}.
   *
   * @param encoding the transport name
   * @param payloadType the class type of the event payload
   * @param payloadEncoding {@link Encoding} of the event payload
   * @param transformer function that transforms the event payload
   * @return instance of the transport that the client can send events
   */
  EventTransport createTransportWithEncoding(
          String encoding, Class payloadType, Encoding payloadEncoding, Transformer transformer);

    /**
     * Creates a transport for events whose payload is of {@code payloadType}, without an
     * {@link Encoding}.
     *
     * @deprecated see {@link #createTransportWithEncoding(String, Class, Encoding, Transformer)}.
     */
    @Deprecated
  EventTransport createTransport(
      String encoding, Class payloadType, Transformer transformer);
}
