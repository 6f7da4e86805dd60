/*
 * Final class with no declared fields, methods or constructors.
 */
package com.orange.phone.util;

public final class EmptyHolder2 {
}
