/*
 * Turns accelerometer readings into a debounced orientation value. SensorListener passes each
 * reading through onAcceleration to computeOrientation, which classifies the tilt as 1 or 2.
 * requestOrientation then stores the value as pending and posts a delayed message, and
 * OrientationHandler later commits it and calls the listener. Both sides lock on this object
 * because they share pendingOrientation and orientation.
 */
package com.orange.incallui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

class OrientationSensor {

    /**
     * 0 means no change is waiting; any other value is what the next handler message will commit.
     */
    private int pendingOrientation;

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private SensorEventListener sensorListener;

    private int orientation;

    /**
     * Created with no Looper argument, so it runs on the thread that constructed this sensor.
     */
    private Handler handler;

    private OrientationListener listener;

    OrientationSensor(Context context) {
        this.sensorListener = new SensorListener(this);
        this.handler = new OrientationHandler(this);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void computeOrientation(double x, double y, double z) {
        // A reading with any axis exactly +0.0 is ignored. Example: held upright with x=0.2,
        // y=9.7, z=0.5, the angle is about 87°, giving 1. Lying flat with x=0.1, y=0.2, z=9.8, it
        // is about 1.3°, giving 2.
        if ((Double.doubleToRawLongBits(x) != Double.doubleToRawLongBits(0.0D))
                && (Double.doubleToRawLongBits(y) != Double.doubleToRawLongBits(0.0D))
                && (Double.doubleToRawLongBits(z) != Double.doubleToRawLongBits(0.0D))) {
            // Tilt angle in degrees between the device plane and the vertical axis
            double tiltAngle = ((180.0D * Math.atan2(Math.hypot(x, y), z)) / Math.PI);
            int newOrientation = tiltAngle > 50.0D ? 1 : 2;
            this.requestOrientation(newOrientation);
        }
    }

    private void requestOrientation(int newOrientation) {
        synchronized (this) {
            // A repeat of the waiting value keeps the queued message and its original deadline.
            if (this.pendingOrientation == newOrientation) {
                return;
            }
            // Any queued commit is dropped first. Example: with orientation at 2, a reading of 1
            // queues a commit in 100 ms. If a reading of 2 arrives before then, the commit is
            // removed and pending returns to 0, so the brief tilt is never reported.
            this.handler.removeMessages(1234);
            if (this.orientation != newOrientation) {
                this.pendingOrientation = newOrientation;
                Message message = this.handler.obtainMessage(1234);
                int delay = newOrientation == 1 ? 100 : 500;
                this.handler.sendMessageDelayed(message, delay);
            } else {
                this.pendingOrientation = 0;
            }

        }
    }

    public void enable(boolean enable) {
        try {
            StringBuilder s = (new StringBuilder()).append("enable(").append(enable).append(")");

            synchronized (this) {
                if (enable) {
                    // Both values restart at 0, so the first classified reading always queues a
                    // commit.
                    this.orientation = 0;
                    this.pendingOrientation = 0;
                    this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    this.sensorManager.unregisterListener(this.sensorListener);
                    // Removing the message stops a queued commit from reaching the listener after
                    // disabling.
                    this.handler.removeMessages(1234);
                }

            }
        } catch (RuntimeException e) {
            StringBuilder log = (new StringBuilder()).append("RuntimeException when enabling :").append(enable);
            // After any RuntimeException in the block, state is reset and queued commits dropped,
            // outside the lock.
            this.orientation = 0;
            this.pendingOrientation = 0;
            this.handler.removeMessages(1234);
        }

    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    static OrientationListener getListener(OrientationSensor sensor) {
        return sensor.listener;
    }

    static int getOrientation(OrientationSensor sensor) {
        return sensor.orientation;
    }

    static int getPendingOrientation(OrientationSensor sensor) {
        return sensor.pendingOrientation;
    }

    static void setOrientation(OrientationSensor sensor, int orientation) {
        sensor.orientation = orientation;
    }

    static void onAcceleration(OrientationSensor sensor, double x, double y, double z) {
        sensor.computeOrientation(x, y, z);
    }
}
