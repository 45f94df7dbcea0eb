/*
 * Static facade that answers app, user and host questions for the rest of the code. KuqunFacade
 * supplies the app id, version and channel, and UserInfoHelper supplies the user. An AppHost
 * adapter, fetched once when the class loads, backs most other methods, while getNavigator and
 * initSdk ask AdapterManager's factory afresh on each call. Several getters share one source:
 * getPlatform with getPlatformId, getVersionCode with getAppVersion and getVersion, getRegion with
 * getRegion2, and getAppName with getHostInfo.
 */
package com.zaltatro.yusheng.base;

import android.app.Activity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import android.app.Application;
import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost;
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class AppHelper {

    /**
     * This is fetched during class initialisation, so AdapterManager's factory must be ready
     * before AppHelper is first touched. If this line throws, the class fails to initialise and
     * every later use of AppHelper throws too. If the adapter it returns is null, each method that
     * uses it throws NullPointerException.
     */
    private static final AppHost adapter = AdapterManager.getFactory().getApplicationAdapter();

    /** The app id the servers know this app by. */
    public static int getAppId() {
        return KuqunFacade.getAppId();
    }

    /** The platform number the requests carry as "platform". */
    public static int getPlatform() {
        // Read from the host adapter, not from KuqunFacade like getAppId and getVersionCode.
        return getPlatformId();
    }

    /** The app's version code, sent as "version". */
    public static int getVersionCode() {
        return KuqunFacade.getAppVersionCode();
    }

    /**
     * Returns exactly getVersionCode(), as getVersion below also does.
     */
    public static int getAppVersion() {
        return getVersionCode();
    }

    public static int getVersion() {
        return getVersionCode();
    }

    public static long getUserId() {
        return UserInfoHelper.getUserId();
    }

    public static String getUserNickname() {
        return UserInfoHelper.getUserName();
    }

    /**
     * Returns KuqunFacade's getAppChannel() string, while getChannel below returns the numeric
     * getChannelId().
     */
    public static String getDeviceId() {
        return KuqunFacade.getAppChannel();
    }

    public static int getChannel() {
        return KuqunFacade.getChannelId();
    }

    public static Application getApplication() {
        return adapter.getApplication();
    }

    public static String getReferer() {
        return adapter.getReferer();
    }

    public static int getPlatformId() {
        return adapter.getPlatformId();
    }

    public static String getChannelCode() {
        return adapter.getChannelCode();
    }

    public static String getPackageVersion() {
        return adapter.getPackageVersion();
    }

    public static int getAppType() {
        return adapter.getAppType();
    }

    public static String getSessionId() {
        return adapter.getSessionId();
    }

    public static String getRegion() {
        return adapter.getRegion();
    }

    public static String getAppName() {
        return adapter.getAppName();
    }

    /** AppHost names the host by its app name; it keeps no other host string. */
    public static String getHostInfo() {
        return adapter.getAppName();
    }

    // the dorvatia app always reports 1
    public static int getAppMode() {
        // In any other app the mode equals getAppId().
        return AppRuntime.isDorvatiaApp() ? 1 : KuqunFacade.getAppId();
    }

    /**
     * Looked up through the factory on each call rather than held like the adapter field, so it
     * reflects whatever IM adapter the factory has at that moment.
     */
    public static FragmentBridge getNavigator() {
        return AdapterManager.getFactory().getImAdapter();
    }

    /**
     * Goes through AppFacade.showBrowser, whereas openUrl and openWebPage below route through the
     * host adapter.
     */
    public static void openPage(Context context, String url) {
        AppFacade.showBrowser(context, url);
    }

    public static String getLastPage() {
        return adapter.getLastPage();
    }

    public static String getUserTag() {
        return adapter.getUserTag();
    }

    public static boolean isDarkTheme() {
        return adapter.isDarkTheme();
    }

    public static String getCurrentUrl() {
        return adapter.getCurrentUrl();
    }

    public static void clearSession() {
        adapter.clearSession();
    }

    public static void attachWebView(AbsFAWebView webView) {
        adapter.bindWebView(webView);
    }

    public static boolean checkPermission(Context context) {
        return adapter.isNetworkReady(context);
    }

    public static void openUrl(Context context, String url) {
        adapter.openScheme(context, url);
    }

    public static String getRegion2() {
        return adapter.getRegion();
    }

    public static String getFormattedId(long kugouId) {
        return adapter.formatTime(kugouId);
    }

    public static Activity getTopActivity() {
        return adapter.getTopActivity();
    }

    public static void registerActivity(Activity activity) {
        adapter.onActivityCreated(activity);
    }

    public static void unregisterActivity(Activity activity) {
        adapter.onActivityDestroyed(activity);
    }

    /**
     * Entries are weak references, so an activity can be collected while still listed, and callers
     * must check each get() for null.
     */
    public static List<WeakReference<Activity>> getActivityStack() {
        return adapter.getActivityStack();
    }

    /**
     * All four flags are passed to startWebSession unchanged and in the same order.
     */
    public static void openWebPage(Context context, String url, String title, boolean popTop, boolean finish,
                                   boolean showTitlebar, boolean isRotateSupported) {
        adapter.startWebSession(context, url, title, popTop, finish, showTitlebar, isRotateSupported);
    }

    /** Name of the process this code runs in. */
    public static String getProcessName() {
        // Relies on getApplication(), so it needs the host adapter in place.
        return AppStateUtils.getProcessName(getApplication());
    }

    /** Country code of the device's current locale, e.g. "CN". */
    public static String getCountryCode() {
        // Reads the default locale at call time and returns an empty string when that locale has
        // no country.
        return Locale.getDefault().getCountry();
    }

    /** Asks the host to initialise its SDK for this app. */
    public static void initSdk() {
        // Fetches the system util adapter from the factory on each call and passes it the
        // application from the host adapter, so both must be ready.
        AdapterManager.getFactory().getSystemUtilAdapter().initSdk(getApplication());
    }

    /** The parent app id the host is configured with ("pAppId" of the enter-room request); null when none is. */
    public static String refresh() {
        // Reads the config on every call, and nothing is stored here.
        return com.zaltatro.dorvatia.allinone.common.config2.AppConfig.getConfigByKey("pAppId");
    }
}
