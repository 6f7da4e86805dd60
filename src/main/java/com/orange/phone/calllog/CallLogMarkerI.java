/*
 * Declares an empty public final class with no members.
 */
package com.orange.phone.calllog;

public final class CallLogMarkerI {
}
