/*
 * Provider pages report their lifecycle, content-view, touch, window, memory, patch, timing and
 * lottery calls here. Each call either goes to ApplicationController or becomes one info line
 * under the "ActivityProvider" tag, naming the page by its simple class name. Only creation,
 * resume, destroy, finish, touch, memory trim and the lottery change anything; the rest only log.
 * No state is kept between calls, so one instance can serve any number of pages at once.
 */
package com.zaltatro.dorvatia.common.base.livebase;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.hotfix.event.PatchResultEvent;
import com.zaltatro.dorvatia.livebase.ActivityProviderDelegate;

/**
 * The host's side of the FAActivityProvider pages: they join the activity stack like the host's
 * own pages, pass resume and touch events to the live module as BaseActivity does, and their
 * timings and patch results are logged.
 */
public class ActivityProviderDelegateImpl implements ActivityProviderDelegate {

    private static final String TAG = "ActivityProvider";

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Creating a page hands it to ApplicationController.addActivity. Both onActivityDestroy
        // and onActivityFinish pass it to removeActivity.
        ApplicationController.addActivity(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Start, pause and stop are only logged. Visibility is not tracked here.
        AppLog.logInfo(TAG, "start " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Resume goes to ApplicationController with the page itself, so the controller knows which
        // page came to the front.
        ApplicationController.notifyResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AppLog.logInfo(TAG, "pause " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStop(Activity activity) {
        AppLog.logInfo(TAG, "stop " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        ApplicationController.removeActivity(activity);
    }

    @Override
    public void onActivitySetContentView(Activity activity, View view) {
        AppLog.logInfo(TAG, "content view of " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySetContentView(Activity activity, int layoutResID) {
        // The raw resource id is logged as a number, for example "content layout 2131427356 of
        // LivePage".
        AppLog.logInfo(TAG, "content layout " + layoutResID + " of " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySetContentView(Activity activity, View view, ViewGroup.LayoutParams params) {
        // The layout params are dropped; this logs the same line as the view-only variant.
        onActivitySetContentView(activity, view);
    }

    @Override
    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent ev) {
        // Every touch event is forwarded, including moves, so this call runs often while the user
        // drags.
        ApplicationController.onBaseActivityDispatchTouchEvent(activity, ev);
    }

    @Override
    public void onActivityAttachedToWindow(Activity activity) {
        AppLog.logInfo(TAG, "attached " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDetachedFromWindow(Activity activity) {
        AppLog.logInfo(TAG, "detached " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityFinish(Activity activity) {
        // Finishing already removes the page, before onActivityDestroy removes it again.
        ApplicationController.removeActivity(activity);
    }

    @Override
    public void onActivityTrimMemory(Activity activity, int level) {
        // TRIM_MEMORY_RUNNING_LOW is 10. Levels 10, 15, 20, 40, 60 and 80 clear the image cache,
        // while RUNNING_MODERATE (5) keeps it.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            ApplicationController.clearImageCache();
        }
    }

    @Override
    public void onActivityHotFixReadyEvent(Activity activity, PatchResultEvent event) {
        // A null event is skipped without a log line. Of the event, only fixLevel is logged.
        if (event != null) {
            AppLog.logInfo(TAG, "patch ready, fix level " + event.fixLevel + " in " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityReportTiming(Activity activity, String info, long costTime) {
        // For example, info "open" and costTime 350 give "LivePage open: 350 ms".
        AppLog.logInfo(TAG, activity.getClass().getSimpleName() + " " + info + ": " + costTime + " ms");
    }

    @Override
    public void onActivityPageLoaded(Activity activity) {
        AppLog.logInfo(TAG, "loaded " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPageShown(Activity activity) {
        AppLog.logInfo(TAG, "shown " + activity.getClass().getSimpleName());
    }

    @Override
    public void showLottery(Activity activity) {
        // The lottery page is started from the calling page.
        ApplicationController.startLotteryPage(activity);
    }
}
