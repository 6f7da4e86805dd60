/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.orange.phone.calllog;

public final class CallLogDefaults {
}
