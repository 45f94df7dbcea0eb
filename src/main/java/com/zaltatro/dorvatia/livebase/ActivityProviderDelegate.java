package com.zaltatro.dorvatia.livebase;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.core.hotfix.event.PatchResultEvent;

/**
 * 宿主接收 FAActivityProvider 页面生命周期的回调：每个方法对应页面的一个生命周期事件
 */
public interface ActivityProviderDelegate {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivitySetContentView(Activity activity, View view);

    void onActivitySetContentView(Activity activity, int layoutResID);

    void onActivitySetContentView(Activity activity, View view, ViewGroup.LayoutParams params);

    void onActivityDispatchTouchEvent(Activity activity, MotionEvent ev);

    void onActivityAttachedToWindow(Activity activity);

    void onActivityDetachedFromWindow(Activity activity);

    void onActivityFinish(Activity activity);

    void onActivityTrimMemory(Activity activity, int level);

    /** A hot-fix patch finished while the page is open. */
    void onActivityHotFixReadyEvent(Activity activity, PatchResultEvent event);

    /** The page reports how long a step (info) took, in milliseconds. */
    void onActivityReportTiming(Activity activity, String info, long costTime);

    void onActivityPageLoaded(Activity activity);

    void onActivityPageShown(Activity activity);

    /** The page was opened to show the lottery (a room's lottery link): the host opens it over the page. */
    void showLottery(Activity activity);
}
