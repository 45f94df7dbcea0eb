/*
 * One shared instance keeps a weak reference to the activity given to init. A later guard message
 * click can then open the room star's guard page without keeping that activity alive.
 * onGuardMsgClick does nothing until init has bound an activity that is not finishing.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;

import java.lang.ref.WeakReference;

/**
 * 守护：登录后绑定当前页面，公屏守护消息被点击时从这里打开本房主播的守护页。
 */
public class GuardHelper {
    private static final String SOURCE_MESSAGE = "message";

    private static final GuardHelper INSTANCE = new GuardHelper();

    private WeakReference<Activity> activityRef;

    public static GuardHelper getInstance() {
        return INSTANCE;
    }

    private GuardHelper() {
    }

    public void init(Activity activity) {
        // Passing null drops the binding, so later clicks are ignored.
        activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    /** 公屏守护消息的点击：打开本房主播的守护页 */
    public void onGuardMsgClick(GuardMsg msg) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (msg == null || activity == null || activity.isFinishing()) {
            return;
        }
        GuardJumpHepler.openGuard(activity, SOURCE_MESSAGE);
    }
}
