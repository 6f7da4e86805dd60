package com.orange.phone.settings.dnd;

import messaging.Message2;

/**
 * Pairs a message with a long time; both fields are mutable and package-visible.
 */
class ItemWithTime {
    Message2 item;
    long time;

    ItemWithTime(Message2 item, long time) {
        this.item = item;
        this.time = time;
    }
}
