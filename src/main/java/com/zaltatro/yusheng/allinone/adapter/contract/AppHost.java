/*
 * Declares what the host app must supply to this module: app identity and channel, region and
 * session data, the activity stack and top page, navigation through schemes or web sessions,
 * WebView binding and lifecycle hooks. The module reaches all of these only through this
 * interface, so it depends on no concrete host class.
 */
package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;

import java.lang.ref.WeakReference;
import java.util.List;

/** 应用宿主接口 */
public interface AppHost {
    // ===== 应用信息 =====
    String getAppName();
    int getAppType();
    int getPlatformId();
    String getPackageVersion();
    String getChannelCode();

    // ===== 区域和语言 =====
    String getRegion();
    String getReferer();
    String getCurrentUrl();

    // ===== 用户 =====
    String getUserTag();
    String getSessionId();
    boolean isNetworkReady(Context context);

    // ===== Activity 和导航 =====
    List<WeakReference<Activity>> getActivityStack();
    Activity getTopActivity();
    String getLastPage();
    void openScheme(Context context, String scheme);
    void startWebSession(Context context, String url, String title, boolean showProgress, boolean showClose, boolean showMore, boolean hideTitle);

    // ===== WebView 控制 =====
    void bindWebView(AbsFAWebView webView);
    void clearSession();

    // ===== 应用生命周期 =====
    Application getApplication();
    int getLaunchCount();
    void onActivityCreated(Activity activity);
    void onActivityDestroyed(Activity activity);
    boolean isDarkTheme();
    String formatTime(long timestamp);
}
