/*
 * An empty final class with only a public no-argument constructor.
 */
package com.orange.phone.calllog;

public final class CallLogPlaceholder2 {
    public CallLogPlaceholder2() {}
}
