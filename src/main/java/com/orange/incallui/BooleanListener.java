/*
 * Callback that receives a single boolean value when it changes.
 */
package com.orange.incallui;

public interface BooleanListener
{

    public abstract void onValueChanged(boolean flag);
}
