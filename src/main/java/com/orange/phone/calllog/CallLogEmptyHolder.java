/*
 * Declares an empty final class that has no fields or methods.
 */
package com.orange.phone.calllog;

public final class CallLogEmptyHolder {}
