/*
 * Lets a screen request a scroll to the bottom and be told when scrolling is done.
 */
package com.orange.phone.business.alias.activity;

public interface ScrollListener {
    void scrollToBottom();
    void onScrollDone();
}
