/*
 * Forwards the three accelerometer axes of each sensor event to OrientationSensor, widened to
 * double. Accuracy changes are ignored.
 */
package com.orange.incallui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Transmet les valeurs de l'accéléromètre au capteur d'orientation.
 */
class SensorListener implements SensorEventListener {

    final OrientationSensor sensor;

    SensorListener(OrientationSensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int acc) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0..2] are the x, y and z accelerations in m/s².
        OrientationSensor.onAcceleration(this.sensor, event.values[0], event.values[1], event.values[2]);
    }
}
