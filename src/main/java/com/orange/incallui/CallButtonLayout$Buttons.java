/*
 * Names the five in-call panel buttons that can be shown, hidden, enabled or disabled
 * individually.
 */
package com.orange.incallui;

public enum CallButtonLayout$Buttons {
    AUDIO,
    MUTE,
    DIALPAD,
    HOLD,
    MORE
}
