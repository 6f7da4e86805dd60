/*
 * A single-method contract through which an implementer receives the call card fragment.
 */
package com.orange.incallui;

import android.app.Fragment;

public interface InCallUi {
   void setCallCardFragment(Fragment callCardFragment);
}
