package com.orange.incallui;

/**
 * Told by InCallPresenter when the blocked state of the incoming call is known.
 */
public interface IndicatorListener {
    void addIndicatorListener(boolean isIncomingCallBlocked);
}
