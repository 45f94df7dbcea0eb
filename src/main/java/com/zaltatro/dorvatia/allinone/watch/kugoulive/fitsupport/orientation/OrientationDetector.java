package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * The device orientation from the sensor, rounded to 0, 90, 180 or 270 degrees (the nearest
 * quarter turn; ORIENTATION_UNKNOWN when the device lies flat). Every sensor event reaches the
 * listener with the previous and the current rounded value.
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OnOrientationChangeListener {
        void onOrientationChanged(int oldOrientation, int orientation);
    }

    private OnOrientationChangeListener listener;
    private int lastOrientation = ORIENTATION_UNKNOWN;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        int orientation = degrees == ORIENTATION_UNKNOWN ? ORIENTATION_UNKNOWN : ((degrees + 45) / 90 % 4) * 90;
        int oldOrientation = lastOrientation;
        lastOrientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged(oldOrientation, orientation);
        }
    }
}
