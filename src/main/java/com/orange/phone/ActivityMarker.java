/*
 * Declares an empty interface that classes can implement as a type tag.
 */
package com.orange.phone;

public interface ActivityMarker {
}
