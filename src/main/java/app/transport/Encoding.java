package app.transport;

import java.util.Objects;

/**
 * Represents a type of encoding of event payloads.
 */
public final class Encoding {

  private final String name;

  /**
   * Private constructor: create is the only way in. A null name throws a NullPointerException with
   * "name is null".
   */
  private Encoding(String name) {
    Objects.requireNonNull(name, "name is null");
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof Encoding)) {
      return false;
    }

    Encoding other = (Encoding) o;

    // Equality depends on the name alone, so two encodings created from the same string are
    // interchangeable.
    return name.equals(other.name);
  }

  /** Creates an encoding identified by {@code name}. */
  public static Encoding create(String name) {
    return new Encoding(name);
  }

  /** Returns the name that identifies this encoding. */
  public String getName() {
    return name;
  }

  @Override
  public int hashCode() {
    // Uses only name, keeping hashCode consistent with equals.
    int h = 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Encoding{" + "name=\"" + name + "\"}";
  }
}
