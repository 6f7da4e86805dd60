/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.orange.phone.settings;

public interface ActionListener {

    void onAction();
}
