/*
 * Callback interface whose one method, onUpdate, takes no arguments.
 */
package com.orange.phone.business.alias;

public interface AliasUpdateListener {
    void onUpdate();
}
