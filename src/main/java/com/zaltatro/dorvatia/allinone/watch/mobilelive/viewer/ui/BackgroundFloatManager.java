/*
 * Decides when to pop up the floating live window as the room leaves the screen. Two paths lead
 * into checkBackground: a Home or Back key reported through onPhoneKeyPressed, and markStopped.
 * checkBackground acts only when the background-live switch is on and the room counts as
 * backgrounded. A key press with float-window-background enabled shows the window at once.
 * Otherwise, with float-everywhere enabled, showFloatRunnable is posted for 666 ms later and
 * re-checks first. markStarted cancels a pending show and resets the shared flags, so each
 * background period allows one attempt.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.util.Log;
import android.view.KeyEvent;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.BackgroundLiveSwitch;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.FloatPolicy;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class BackgroundFloatManager extends ResettableMediaDelegate {
    private final BaseActivity activity9;
    private final FloatPolicy floatPolicy;
    /**
     * Set by Home or Back and cleared by markStarted or by a show the policy allows. It selects
     * the immediate path in checkBackground and the numeric source 2 or 3.
     */
    private boolean phoneKeyPressed;
    /**
     * Latches after the first showFloatWindow call, even when the policy refuses, until
     * markStarted clears it.
     */
    private boolean floatTriggered;
    /**
     * String reported to FloatingLiveEventHelper: "3" for Home, "4" for Back. It keeps the last
     * key's value, since nothing here resets it.
     */
    private String floatSource;

    public BackgroundFloatManager(BaseActivity activity, LiveRoomHost roomHost, FloatPolicy floatPolicy) {
        super(activity, roomHost);
        this.activity9 = activity;
        this.floatPolicy = floatPolicy;
    }

    public void onPhoneKeyPressed(int keyCode) {
        AppLog.debug("BackgroundLiveFloat", "onPhoneKeyPressed: " + keyCode);
        // Other key codes are ignored and change no state.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME://按下home键
                phoneKeyPressed = true;
                floatSource = "3";
                checkBackground();
                break;
            case KeyEvent.KEYCODE_BACK://按下back键
                phoneKeyPressed = true;
                floatSource = "4";
                checkBackground();
                break;
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Cancelling the delayed show keeps a window from popping up after the room is already
        // back in front.
        ThreadUtils.removeCallbacks(showFloatRunnable);
        floatTriggered = false;
        phoneKeyPressed = false;

    }

    @Override
    public void markStopped() {
        super.markStopped();
        checkBackground();
    }

    @Override
    public void onDestroy2() {

    }

    private void checkBackground() {
        AppLog.debug("BackgroundLiveFloat", "onLiveRoomBackground: isPause = " + stopped
                + "; isPhoneKeyPressed = " + phoneKeyPressed + "; activity.isPause() = "
                + activity9.isPaused());
        if (!BackgroundLiveSwitch.isBackgroundLiveOn()) return;
        if (!isRoomInBackground()) return;
        // Example: Home with float-window-background enabled shows now; Home with it disabled, or
        // a plain markStopped, takes the delayed path.
        boolean showImmediately = phoneKeyPressed && FAConstant.isFloatWindowBackgroundEnabled();
        if (!showImmediately) {
            if (FAConstant.isFloatEverywhereEnabled()) {
                // Removing before posting keeps at most one pending show, so repeated triggers
                // restart the 666 ms wait instead of stacking.
                ThreadUtils.removeCallbacks(showFloatRunnable);
                ThreadUtils.postDelayed(showFloatRunnable, 666);
            }
        } else {
            showFloatWindow();
        }
    }

    private void showFloatWindow() {
        AppLog.debug("BackgroundLiveFloat", "showFloatWindow hasTriggeredShowFloatWindow = " + floatTriggered);
        if (floatTriggered) return;
        floatTriggered = true;
        // This local int shadows the floatSource field: 2 after a key press, 3 otherwise. It goes
        // to the policy and into message 20513, while the field's string goes to the report.
        int floatSource = phoneKeyPressed ? 2 : 3;
        boolean canShow = floatPolicy.canShowFloat(floatSource);
        AppLog.debug("BackgroundLiveFloat", "showFloatWindow: canShowFloatWindow = " + canShow);
        if (!canShow) return;//floatPolicy 帮我们判断
        phoneKeyPressed = false;
        FloatingLiveEventHelper.report(this.floatSource);
        forwardMessage(createMessageWithArgs(20513, floatSource, 0));
    }

    private boolean isRoomInBackground() {
        // The room counts as background if the inherited stopped flag is set, or else if the
        // activity reports paused; a null activity counts as foreground.
        if (!stopped) {
            return activity9 != null && activity9.isPaused();
        }
        return true;
    }


    private Runnable showFloatRunnable = new Runnable() {
        @Override
        public void run() {
            // After the delay the check is repeated, and the window shows only while the app as a
            // whole is still in the foreground.
            if (isRoomInBackground() && AppFacade.isForeground()) {
                Log.d("BackgroundLiveFloat", "otherPageShowFloatWindowRunnable ");
                showFloatWindow();//弹出浮窗
                // 100 ms later closeFloatRunnable stops the floating service if the room has come
                // back in the meantime.
                ThreadUtils.postDelayed(closeFloatRunnable, 100);//关闭浮窗
            }
        }
    };
    private Runnable closeFloatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRoomInBackground()) {
                Log.d("BackgroundLiveFloat", "closeFloatWindowRunnable ");
                FALiveFloatManager.getInstance().stopFloatingService(getContext2(), "2");

            }
        }
    };
    @Override
    public void destroy() {
        super.destroy();
        // Only the show runnable is removed; a close runnable that is already posted can still
        // run.
        ThreadUtils.removeCallbacks(showFloatRunnable);
    }
}
