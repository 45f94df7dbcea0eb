/*
 * Singleton activity-lifecycle listener that connects the pages of the app to the floating window.
 * It hands lifecycle callbacks to FloatWindowLifecycle, and through notifyActivityResumed and
 * notifyActivityDestroyed it turns an activity's window token into a push or removal on the
 * FALiveFloatManager token stack. In the main process it does this directly; in the web process it
 * sends an IPC request to the app package instead. It also starts and stops the FloatingCallbacks
 * window. Status events are held in a queue until the manager reports the foreground ready, and
 * flushPendingEvents then posts them in order.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityLifecycleListener;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatWindowLifecycle;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingCallbacks;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatWindowEvent;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageIdHelper;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Its constructor reads FALiveFloatManager.getInstance, so the manager singleton is created first
 * if it does not exist yet.
 */
public class FloatController implements ActivityLifecycleListener {
    private final FloatWindowLifecycle floatLifecycle;
    private final FALiveFloatManager floatManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Show and hide status events posted before the foreground was ready, kept in arrival order.
     */
    private final List<FloatStatusEvent> pendingEvents = new ArrayList<>();
    private FloatingCallbacks floatWindow;
    /**
     * Set only by the first bindActivity call.
     */
    private WeakReference<FragmentActivity> activityRef;

    private FloatController() {
        floatManager = FALiveFloatManager.getInstance();
        // The lifecycle helper receives this controller, so it can call back into the notify
        // methods.
        floatLifecycle = new FloatWindowLifecycle(this);
    }

    public static FloatController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates the single instance when getInstance first touches this
     * class, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final FloatController instance = new FloatController();
    }

    public void startLifecycleTracking() {
        if (FactoryProvider.isFeatureEnabled()) {
            floatLifecycle.reset();
        }
    }

    /**
     * Creates the FloatingCallbacks once and reuses it on every later show.
     */
    public void startFloatWindow() {
        if (floatWindow == null) {
            floatWindow = new FloatingCallbacks();
        }
        floatWindow.onShow();
    }

    /**
     * Does nothing if the window was never started.
     */
    public void stopFloatWindow() {
        if (floatWindow != null) {
            floatWindow.onHide();
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        floatLifecycle.onActivityCreated(activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        floatLifecycle.onActivityResumed(activity);
    }

    /**
     * Ignored in the MP process. Other pages are only tracked when float-everywhere is on or the
     * page id equals the one fixed code. If the window is not attached yet, so its token is null,
     * one retry is posted 100 ms later.
     */
    public void notifyActivityResumed(Activity activity) {
        if (IpcAvailability.isMPProcess()) {
            Log.d("FloatController", "notifyActivityResumed: isMPProcess " + activity);
            return;
        }
        int pageCode = PageIdHelper.getPageId(activity);
        if (!isFloatEverywhere() && pageCode != 643111985) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }
        IBinder binder = getWindowToken(activity);
        Log.d("FloatController", "notifyActivityResumed: " + activity.getClass().getSimpleName() + " " + binder);
        if (binder == null) {
            mainHandler.postDelayed(new SwitchTokenRunnable(activity), 100L);
        } else {
            switchWindowToken(binder);
        }
    }

    /**
     * The web process forwards the token to the main process and returns false. The main process
     * returns true only when it accepted a non-null token that was not already on top. Any other
     * process returns false.
     */
    public boolean switchWindowToken(IBinder token) {
        if (IpcAvailability.isWebProcess()) {
            WebIpcClient.createRequest("web", "ACTION_SWITCH_FLOAT_WINDOW")
                    .put("floatWindowToken", token)
                    .sendTo(AppContextHolder.get().getPackageName());
            return false;
        } else if (IpcAvailability.isMainProcess()) {
            if (token == null || token == floatManager.getTopWindowToken()) {
                return false;
            }
            addWindowToken(token);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A live window whose floating-live switch is off is sent a FloatWindowEvent with the new
     * token; otherwise the token is only recorded.
     */
    private void addWindowToken(IBinder token) {
        if (!IpcAvailability.isMainProcess()) return;

        AppLog.debug("FloatController", "addWindowToken: " + token);
        floatManager.addWindowToken(token);

        if (floatManager.isFloatingActive() && !floatManager.isFloatingLiveSwitchOn()) {
            FloatWindowEvent floatEvent = new FloatWindowEvent(token);
            EventBus2.getInstance().post(floatEvent);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        floatLifecycle.onActivityDestroyed(activity);
    }

    /**
     * Activities without a window token are skipped. In the web process the removal is sent over
     * IPC; in every other process it is done locally.
     */
    public void notifyActivityDestroyed(Activity activity) {
        IBinder token = getWindowToken(activity);
        if (token == null) return;

        AppLog.debug("FloatController", "notifyActivityDestroyed: " + activity);
        if (IpcAvailability.isWebProcess()) {
            WebIpcClient.createRequest("web", "ACTION_WINDOW_DESTROY")
                    .put("floatWindowToken", token)
                    .sendTo(AppContextHolder.get().getPackageName());
        } else {
            removeWindowToken(token);
        }
    }

    /**
     * After removing the token, posts an event carrying the new top token, which is null once the
     * stack is empty.
     */
    public void removeWindowToken(IBinder token) {
        AppLog.debug("FloatController", "removeWindowToken: " + token);
        floatManager.removeWindowToken(token);
        FloatWindowEvent floatEvent = new FloatWindowEvent(floatManager.getTopWindowToken());
        EventBus2.getInstance().post(floatEvent);
    }

    /**
     * Returns null when the window or decor view is missing; a decor view not attached to a window
     * also yields a null token.
     */
    public static IBinder getWindowToken(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return null;
        View decorView = window.getDecorView();
        if (decorView == null) return null;
        return decorView.getWindowToken();
    }

    /**
     * The main process reads the config directly. Other processes ask the main process with a
     * blocking IPC request and treat only the returned int 1 as on, with 0 when the value is
     * absent.
     */
    private boolean isFloatEverywhere() {
        boolean floatEverywhere;
        if (IpcAvailability.isMainProcess()) {
            floatEverywhere = FAConstant.isFloatEverywhereEnabled();
        } else {
            Bundle data = WebIpcClient.createRequest("web", "ACTION_GetFAConstant")
                    .put("key", FAConstantKey.fx_liveroom_float_everywhere_s)
                    .send(AppContextHolder.get().getPackageName())
                    .getData();
            int floatEverywhereCode = data.getInt("value", 0);
            floatEverywhere = floatEverywhereCode == 1;
        }
        return floatEverywhere;
    }

    @Override
    public void onAttach(Context context) {
        // Stops with source "0", which leaves windows of float type 4 or 6 running.
        floatManager.stopFloating(context);
    }

    public void sendShowEvent() {
        FloatStatusEvent event = new FloatStatusEvent(1, 1);
        postFloatEvent(event);
    }

    public void sendHideEvent() {
        FloatStatusEvent event = new FloatStatusEvent(1, 0);
        postFloatEvent(event);
    }

    /**
     * Posted straight to the bus, not queued, and only while the manager reports a live-room
     * window.
     */
    public void sendStatusEvent(int status) {
        boolean liveRoomFloatEnabled = floatManager.isLiveRoomFloatEnabled();
        if (liveRoomFloatEnabled) {
            FloatStatusEvent event = new FloatStatusEvent(4, status);
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * Later calls keep the first reference, even after the activity it points to is gone.
     */
    public void bindActivity(FragmentActivity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Events posted before the manager's foreground flag is set wait in pendingEvents until
     * flushPendingEvents runs.
     */
    public void postFloatEvent(FloatStatusEvent event) {
        if (floatManager.isForegroundReady()) {
            EventBus2.getInstance().post(event);
        } else {
            pendingEvents.add(event);
        }
    }

    /**
     * Posts queued events in arrival order, drops nulls, and removes each through the iterator so
     * the list can be emptied during the loop. It does nothing until the foreground is ready.
     */
    public void flushPendingEvents() {
        if (!floatManager.isForegroundReady()) return;
        if (pendingEvents.isEmpty()) return;

        AppLog.debug("FloatController", "handlePendingEvents: " + pendingEvents.size());
        Iterator<FloatStatusEvent> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            FloatStatusEvent event = iterator.next();
            if (event != null) {
                EventBus2.getInstance().post(event);
            }
            iterator.remove();
        }
    }

    /**
     * Static and holding only a weak reference, so the delayed post does not keep the activity
     * alive.
     */
    private static class SwitchTokenRunnable implements Runnable {

        WeakReference<Activity> activityRef;

        public SwitchTokenRunnable(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) return;
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The token can still be null here; in the main process switchWindowToken then does
            // nothing.
            IBinder binder = getWindowToken(activity);
            Log.d("FloatController", "SwitchTokenRunnable : " + activity.getClass().getSimpleName() + " " + binder);
            FloatController.getInstance().switchWindowToken(binder);
        }
    }
}
