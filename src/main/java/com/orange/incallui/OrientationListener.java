/*
 * Receives the orientation value that OrientationHandler has just committed.
 */
package com.orange.incallui;

interface OrientationListener {
   void onOrientationChanged(int orientation);
}
