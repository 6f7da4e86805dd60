/*
 * Declares an empty final class with no members.
 */
package com.orange.phone.interactions;

public final class PhoneListUtils {

}
