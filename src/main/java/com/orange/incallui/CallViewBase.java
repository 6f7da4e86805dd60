package com.orange.incallui;

/**
 * Marker interface for in-call views.
 */
public interface CallViewBase {
}
