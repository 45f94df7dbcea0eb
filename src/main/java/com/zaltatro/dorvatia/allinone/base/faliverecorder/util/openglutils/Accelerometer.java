package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how the device is held, from the accelerometer, so that face detection can rotate the
 * camera frames the right way. The direction is shared by all users: 0 the device lies on its
 * left side, 1 it stands upright (portrait), 2 on its right side, 3 upside down. It keeps its last
 * value while the device lies flat, and is 1 until a reading arrives.
 */
public class Accelerometer {

    public static final int DEG_0 = 0;
    public static final int DEG_90 = 1;
    public static final int DEG_180 = 2;
    public static final int DEG_270 = 3;

    /** Readings below this (m/s², on both axes) leave the direction as it was. */
    private static final float MIN_TILT = 3f;

    private static volatile int direction = DEG_90;

    private final SensorManager sensorManager;
    private boolean listening;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            if (Math.abs(x) > MIN_TILT || Math.abs(y) > MIN_TILT) {
                if (Math.abs(x) > Math.abs(y)) {
                    direction = x > 0 ? DEG_0 : DEG_180;
                } else {
                    direction = y > 0 ? DEG_90 : DEG_270;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (listening || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            listening = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!listening) {
            return;
        }
        sensorManager.unregisterListener(listener);
        listening = false;
    }

    public static int getDirection() {
        return direction;
    }
}
