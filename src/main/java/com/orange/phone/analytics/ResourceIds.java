/*
 * Empty class that cannot be instantiated; unused-member warnings are suppressed for it.
 */
package com.orange.phone.analytics;

@SuppressWarnings("unused")
public final class ResourceIds {

    private ResourceIds() {}
}
