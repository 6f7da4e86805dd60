/*
 * Declares an empty final class with no members.
 */
package com.orange.phone.util;

public final class Constants {}
