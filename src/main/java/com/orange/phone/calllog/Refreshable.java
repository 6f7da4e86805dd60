/*
 * A single-method interface for anything that can be told to refresh.
 */
package com.orange.phone.calllog;

interface Refreshable {
    void refresh();
}
