/*
 * Declares an empty final class with no members or behaviour.
 */
package com.orange.phone.util;

public final class EmptyHolder {
}
