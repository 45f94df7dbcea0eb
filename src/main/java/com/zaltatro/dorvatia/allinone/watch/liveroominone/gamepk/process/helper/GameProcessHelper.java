package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.helper;

import android.view.MotionEvent;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.bridge.GameContainerDelegate;

/**
 * What a game container tells the main process, where GameProcessHandler receives it: the page's
 * size and layout, its touches, its load timing and result, its close and the container's release.
 */
public final class GameProcessHelper {

    private GameProcessHelper() {
    }

    /**
     * The page at url asked to close itself: its container is given up like a released one, of the
     * type its url names (as the container's loadUrl tells them apart).
     */
    public static void onWebClose(String url) {
        int type;
        if (WebDialogParams.isCommonWebDialogUrl(url)) {
            type = GameContainerDelegate.TYPE_BOTTOM_GAME;
        } else if (WebDialogParams.isGiftGameH5Url(url)) {
            type = GameContainerDelegate.TYPE_GIFT_GAME;
        } else {
            type = GameContainerDelegate.TYPE_GAME;
        }
        onContainerRelease(type);
    }

    /** A tap on the page that the room below should get too: its down and up events. */
    public static void onAddTouch(MotionEvent down, MotionEvent up) {
        if (down == null || up == null) {
            return;
        }
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_COMPENSATE_SEND_EVENT")
                .put("PARAM_KEY_COMPENSATE_SEND_EVENT_DOWN", down)
                .put("PARAM_KEY_COMPENSATE_SEND_EVENT_UP", up)
                .send((ProcessCallback) null);
    }

    /** The container of this type (GameContainerDelegate.TYPE_*) was released. */
    public static void onContainerRelease(int type) {
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_RELEASE_RESOURCE")
                .put("PARAM_KEY_WEB_IS_HALF_MODE", type)
                .send((ProcessCallback) null);
    }

    /** The page started loading at this time (elapsed realtime). */
    public static void setLoadStartTime(long time) {
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_APM_REPORT_START")
                .put("PARAM_KEY_APM_TIME", time)
                .send((ProcessCallback) null);
    }

    /** The page's load ended at this time (elapsed realtime), with its result. */
    public static void reportLoadResult(String url, String gravity, boolean success, String errorType, String step,
                                        int errorCode, long time) {
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_APM_REPORT_END")
                .put("PARAM_KEY_APM_LOAD_URL", url)
                .put("PARAM_KEY_APM_GRAVITY", gravity)
                .put("PARAM_KEY_APM_STATUS", success)
                .put("PARAM_KEY_APM_ERROR_TYPE", errorType)
                .put("PARAM_KEY_APM_STEP", step)
                .put("PARAM_KEY_APM_ERROR_CODE", errorCode)
                .put("PARAM_KEY_APM_TIME", time)
                .send((ProcessCallback) null);
    }

    /** The page's window has this height now. */
    public static void onHeightChanged(int height) {
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_WEB_HEIGHT_CHANGED")
                .put("PARAM_KEY_WEB_HEIGHT_CHANGE", height)
                .send((ProcessCallback) null);
    }

    /**
     * The page's window was laid out again: its height, its anchor (gravity: "video" or "top") and
     * the height that lies below the room's video top (visibleHeight), which the room lays out by.
     */
    public static void onLayoutChanged(int height, String gravity, int visibleHeight) {
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_WEB_ATTR_CHANGED")
                .put("PARAM_KEY_WEB_HEIGHT_CHANGE", visibleHeight)
                .put("PARAM_KEY_WEB_GRAVITY_CHANGE", gravity)
                .send((ProcessCallback) null);
    }
}
