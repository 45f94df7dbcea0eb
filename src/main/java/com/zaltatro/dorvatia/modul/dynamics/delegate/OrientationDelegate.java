/*
 * Turns device rotation into DynamicPlayEvents and switches the activity between portrait and
 * landscape fullscreen when asked. Sensor callbacks act only while active, auto-rotate is on and
 * the delegate is not stopped. A new angle must also persist for more than 70 ms of callbacks
 * before an event is posted. orientation holds the angle last applied through applyOrientation or
 * exitFullscreen. A manual switch through setFullscreen sets manualOverride, and the sensor is
 * then ignored until the device leaves previousOrientation. The static isMuted flag is shared with
 * MuteButtonDelegate.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.allinone.watch.dynamic.event.DynamicPlayEvent;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.orientation.OrientationDetector;

public class OrientationDelegate extends Delegate {
    private int currentOrientation;
    private OrientationDetector orientationDetector;
    private boolean active = false;
    private boolean autoRotateEnabled = true;
    /**
     * accumulatedTime and lastTimestamp time how long callbacks have reported the same angle.
     * resetTimers zeroes them.
     */
    private long accumulatedTime = 0;
    private long lastTimestamp = 0;
    private boolean manualOverride = false;

    /**
     * Angles used here are 0 and 180 for portrait and 90 and 270 for landscape.
     */
    private int orientation = 0;
    private int previousOrientation = 0;
    public static boolean isMuted;
    private long fullscreenStartTime = 0;
    private long fullscreenDuration;

    public OrientationDelegate(Activity activity) {
        super(activity);
        orientationDetector = new OrientationDetector(activity);
        orientationDetector.setOnOrientationChangeListener(new OrientationDetector.OnOrientationChangeListener() {
            @Override
            public void onOrientationChanged(int oldOrientation, int orientation) {
                currentOrientation = orientation;
                if (isActivityUnavailable() || stopped || !autoRotateEnabled) {
                    return;
                }
                if (!active) {
                    return;
                }
                // A changed angle restarts the timer, so only an unbroken run of one angle counts.
                if (oldOrientation != orientation) {
                    resetTimers();
                }
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    // only react once the device has stayed in the new orientation for more than 70 ms
                    long elapsedTime = accumulateElapsed();
                    // For example, callbacks at 0, 40 and 80 ms on one angle accumulate 0, 40 and
                    // 80, and only the third passes the 70 ms threshold.
                    if (elapsedTime > 70) {
                        // a manual switch holds until the device turns away from the orientation it left
                        if (manualOverride && orientation != previousOrientation) {
                            manualOverride = false;
                        }

                        if (!manualOverride && orientation != OrientationDelegate.this.orientation) {
                            // The timer is reset after posting, so a repeat event for the same
                            // angle needs another 70 ms of callbacks.
                            resetTimers();
                            if (orientation == 270 || orientation == 90) {
                                // The event's last argument is true for the landscape angles and
                                // false for portrait.
                                EventBus2.getInstance().post(new DynamicPlayEvent(1, orientation, true));
                            } else if (orientation == 0 || orientation == 180) {
                                EventBus2.getInstance().post(new DynamicPlayEvent(1, orientation, false));
                            }

                        }
                    }
                }
            }
        });
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The detector is enabled only when it reports that it can detect orientation. destroy
        // disables it again.
        if (orientationDetector != null && orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        }
    }

    /**
     * For example, tapping fullscreen from portrait records 270 with a previous value of 0. While
     * the device stays at 0 the sensor is ignored. A later reading of 270 clears the override
     * without posting an event, since it matches the recorded angle.
     */
    public void setFullscreen(boolean fullScreen) {
        if (fullScreen) {
            if (orientation != 270) {
                applyOrientation(270);
                manualOverride = true;
            }
        } else {
            if (orientation != 0) {
                exitFullscreen(0);
                manualOverride = true;
            }
        }
    }

    /**
     * 270 requests landscape and 90 reverse landscape. Any other value only sets the fullscreen
     * flag and records the angle.
     */
    public void applyOrientation(int targetOrientation) {
        getActivity7().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (targetOrientation == 270) {
            getActivity7().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (targetOrientation == 90) {
            getActivity7().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        fullscreenStartTime = System.currentTimeMillis();
        previousOrientation = orientation;
        orientation = targetOrientation;
    }

    /**
     * Whatever the argument, this requests portrait and records 0. Time spent in fullscreen since
     * applyOrientation is added to fullscreenDuration.
     */
    public void exitFullscreen(int targetOrientation) {
        getActivity7().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity7().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullscreenStartTime > 0) {
            fullscreenDuration += System.currentTimeMillis() - fullscreenStartTime;
        }

        previousOrientation = orientation;
        orientation = 0;
    }

    /**
     * The first call after a reset only sets the timestamp and adds 0.
     */
    private long accumulateElapsed() {
        long now = System.currentTimeMillis();
        if (lastTimestamp == 0) {
            lastTimestamp = now;
        }
        accumulatedTime += now - lastTimestamp;
        lastTimestamp = now;
        return accumulatedTime;
    }

    private void resetTimers() {
        lastTimestamp = 0;
        accumulatedTime = 0;
    }

    public void setAutoRotateEnabled(boolean enabled) {
        this.autoRotateEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Disabling the detector stops further sensor callbacks, and clearing active makes any late
     * callback return early.
     */
    @Override
    public void destroy() {
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
        active = false;
        super.destroy();
    }

}
