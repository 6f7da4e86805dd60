/*
 * Immutable value implementing Event. The constructor rejects a null payload or priority, while
 * the code may be null. equals, hashCode and toString each cover all three fields.
 */
package app.transport;

import com.google.android.datatransport.Priority;

final class EventData extends Event {

  private final Integer code;
  private final Object payload;
  private final Priority priority;

  EventData(Integer code, Object payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    } else {
      this.payload = payload;
      if (priority == null) {
        throw new NullPointerException("Null priority");
      } else {
        this.priority = priority;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      // Compares against any Event through its accessors, not only EventData. A different Event
      // subclass with equal code, payload and priority therefore counts as equal from this side.
      if (o instanceof Event) {
        Event event = (Event) o;
        if ((this.code != null
            ? this.code.equals(event.code())
            : event.code() == null)
            && this.payload.equals(event.payload())
            && this.priority.equals(event.priority())) {
          return true;
        }
      }

      return false;
    }
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 between fields makes field order matter in the hash, and a null code
    // contributes 0.
    int hash = 1000003;
    hash ^= this.code == null ? 0 : this.code.hashCode();
    hash *= 1000003;
    hash ^= this.payload.hashCode();
    hash *= 1000003;
    hash ^= this.priority.hashCode();
    return hash;
  }

  @Override
  public Integer code() {
    return this.code;
  }

  @Override
  public Object payload() {
    return this.payload;
  }

  @Override
  public Priority priority() {
    return this.priority;
  }

  @Override
  public String toString() {
    return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
  }
}
