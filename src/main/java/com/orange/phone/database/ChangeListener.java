/*
 * Callback interface with a single no-argument method, onChanged.
 */
package com.orange.phone.database;

public interface ChangeListener {
    public void onChanged();
}
