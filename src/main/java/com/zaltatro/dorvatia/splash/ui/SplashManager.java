/*
 * Process-wide singleton that drives a SplashController, keeps the SplashHolder it delivers and
 * tells registered ReadyCallbacks when it arrives. tryStart() creates the controller on first use
 * and starts it only when SplashHelper.canShowSplash allows; onResult() stores the holder and its
 * entity and notifies listeners. listenOrientation() uses that entity: for trigger type 1 it
 * watches device orientation and fires a TriggerCallback once the tilt from the first reading
 * reaches the remote shake angle. reset() and release() tear this state down, release() also
 * releasing the controller's tasks.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.app.Application;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class SplashManager implements SplashController.ResultCallback {
    /**
     * Kept free of duplicates by addListener and notified newest first.
     */
    private final ArrayList<ReadyCallback> listeners = new ArrayList<>();
    private SplashController controller;
    private SplashHolder result;
    private ISplashImageEntity entity;
    private OrientationEventListener orientationListener;
    private boolean shown = false;
    // Set by release() and cleared when the controller starts again.
    private boolean released = false;

    private SplashManager() {
    }

    /**
     * The controller is reused across calls until reset(); released is cleared only when a start
     * actually happens.
     */
    public boolean tryStart() {
        if (controller == null) {
            controller = new SplashController(this);
        }
        Application application = DorvatiaRouter.getApplication();
        boolean status = SplashHelper.canShowSplash(application);
        if (status) {
            released = false;
            controller.start();
            return true;
        }
        return false;
    }

    @Nullable
    public SplashHolder getResult() {
        return result;
    }

    /**
     * With no controller this reports finished, matching SplashController.isTaskDone() with no end
     * task.
     */
    public boolean isFinished() {
        if (controller != null) {
            return controller.isTaskDone();
        }
        return true;
    }

    private void notifyListeners() {
        // Walking from the end means a listener that removes itself in onReady does not shift the
        // entries still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ReadyCallback listener = listeners.get(i);
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    public void addListener(ReadyCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ReadyCallback l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Drops the controller without releasing its tasks, releases and clears the held result,
     * empties the listeners and stops orientation tracking; shown and released are left unchanged.
     */
    public void reset() {
        controller = null;
        if (result != null) {
            result.release();
            result = null;
        }
        entity = null;
        listeners.clear();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
        reset();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void onResult(SplashHolder place) {
        // A null holder still replaces the stored result and notifies listeners, but the previous
        // entity is kept.
        result = place;
        if (place != null) {
            entity = place.entity;
        }
        notifyListeners();
    }

    public void listenOrientation(final TriggerCallback callback) {
        if (entity == null) {
            return;
        }
        // Only trigger type 1 gets an orientation listener; no result or any other type leaves
        // orientationListener as it was.
        if (entity.getTriggerType() != 1)
            return;
        Application ctx = DorvatiaRouter.getApplication();
        orientationListener = new OrientationEventListener(ctx, SensorManager.SENSOR_DELAY_NORMAL) {
            private int positiveAngle = 0, negativeAngle = 0;
            private Integer initialAngle = null;
            private int currentAngle;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Readings of 180 or more are shifted below zero so tilt is measured across 0
                // without wrapping, e.g. 350 becomes -10, and a move from 10 to 350 counts as 20
                // degrees, not 340.
                if (orientation < 180) {
                    positiveAngle = orientation;
                    if (initialAngle == null) {
                        initialAngle = orientation;
                    }
                    currentAngle = positiveAngle;
                } else {
                    negativeAngle = orientation - 360;
                    if (initialAngle == null) {
                        initialAngle = negativeAngle;
                    }
                    currentAngle = negativeAngle;
                }

                // The comparison is inclusive; when the app is not in the foreground nothing fires
                // and the listener stays enabled for later readings.
                if (Math.abs(currentAngle - initialAngle) >= RemoteConfig.getSplashShakeAngle()) {
                    if (ForegroundTracker.getInstance().isForeground()) {
                        if (callback != null) {
                            callback.onTrigger();
                        }
                        // Disabling here stops further readings after the first trigger.
                        orientationListener.disable();
                    }
                }
            }
        };
        orientationListener.enable();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public static SplashManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface TriggerCallback {
        void onTrigger();
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * The JVM creates the instance once, when getInstance() first touches this holder class.
     */
    private static class SingletonHolder {
        private static final SplashManager INSTANCE = new SplashManager();
    }
}
