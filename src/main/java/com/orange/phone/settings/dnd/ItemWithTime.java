/*
 * Pairs a Message with a long time value; both fields are mutable.
 */
package com.orange.phone.settings.dnd;

import messages.Message;

class ItemWithTime {
    Message item;
    long time;

    ItemWithTime(Message item, long time) {
        this.item = item;
        this.time = time;
    }
}
