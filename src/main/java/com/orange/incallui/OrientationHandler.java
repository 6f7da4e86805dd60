/*
 * Commits the pending orientation once the delay chosen by OrientationSensor.requestOrientation
 * has passed. For message 1234, it copies pendingOrientation into orientation under the sensor's
 * lock, then calls the listener if one is set.
 */
package com.orange.incallui;

import android.os.Handler;
import android.os.Message;

class OrientationHandler extends Handler {

    final OrientationSensor sensor;

    OrientationHandler(OrientationSensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1234) {
            synchronized (this.sensor) {
                // pendingOrientation is not reset here, so it stays equal to orientation and a
                // repeat reading of the same value is ignored.
                OrientationSensor.setOrientation(this.sensor, OrientationSensor.getPendingOrientation(this.sensor));
                new StringBuilder().append("orientation: ")
                        .append(OrientationSensor.getOrientation(this.sensor) == 2 ? "horizontal"
                                : OrientationSensor.getOrientation(this.sensor) == 1 ? "vertical" : "unknown");

                // The listener runs on the handler's thread while the sensor's lock is still held.
                if (OrientationSensor.getListener(this.sensor) != null) {
                    OrientationSensor.getListener(this.sensor).onOrientationChanged(OrientationSensor.getOrientation(this.sensor));
                }

            }
        }
    }
}
