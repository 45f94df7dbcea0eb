/*
 * Keeps one accelerometer listener per owner object in a static map; register and unregister both
 * lock the class, so they never run at once. Each Registration is the sensor listener itself and
 * keeps its SensorManager, so unregister needs only the owner. A reading counts as a shake when
 * its magnitude exceeds gravity by the threshold, and the owner's listener hears at most one shake
 * per interval.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells its listeners when the phone is shaken. Each owner registers one listener; registering
 * again replaces it, and unregistering the owner stops its sensor updates.
 */
public class ShakeHelper {

    public interface ShakeListener {
        void onShake();
    }

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 13f;
    /** Shakes closer together than this count once. */
    private static final long SHAKE_INTERVAL_MS = 1000L;

    private static final Map<Object, Registration> registrations = new HashMap<>();

    public static synchronized void register(Context context, Object owner, ShakeListener listener) {
        if (context == null || owner == null || listener == null) {
            return;
        }
        // Any earlier registration of this owner is dropped first, even when the sensor below
        // turns out to be missing.
        unregister(owner);
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        Registration registration = new Registration(sensorManager, listener);
        sensorManager.registerListener(registration, sensor, SensorManager.SENSOR_DELAY_UI);
        registrations.put(owner, registration);
    }

    public static synchronized void unregister(Object owner) {
        Registration registration = registrations.remove(owner);
        if (registration != null) {
            registration.sensorManager.unregisterListener(registration);
        }
    }

    private static class Registration implements SensorEventListener {
        final SensorManager sensorManager;
        final ShakeListener listener;
        /**
         * Starts at 0, so the first strong reading passes the interval check once the device has
         * been up for at least a second.
         */
        long lastShakeTime;

        Registration(SensorManager sensorManager, ShakeListener listener) {
            this.sensorManager = sensorManager;
            this.listener = listener;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.values == null || event.values.length < 3) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Example: a reading of (20, 10, 5) has magnitude √525 ≈ 22.9; minus 9.81 this is
            // about 13.1, a shake. A reading of (15, 10, 5) gives about 8.9, which is not.
            double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
            if (acceleration < SHAKE_THRESHOLD) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // A shake 600 ms after the last reported one is dropped without updating
            // lastShakeTime, so the interval runs from the last reported shake.
            if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
                return;
            }
            lastShakeTime = now;
            listener.onShake();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
