package com.zaltatro.dorvatia.allinone;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.AppAdapter;
import com.zaltatro.dorvatia.allinone.adapter.DefaultAppAdapter;
import com.zaltatro.dorvatia.allinone.common.storage2.KeyValueStore;
import com.zaltatro.dorvatia.allinone.common.utils.Named;

import java.util.Locale;

/**
 * Static facade over one DefaultAppAdapter built when the class loads; every call below goes
 * through it.
 */
public class AppRuntime {
    private static final AppAdapter adapter = new DefaultAppAdapter();

    /**
     * 获取Application Context
     */
    public static Context getContext() {
        return adapter.getContext();
    }

    /**
     * 获取Application类型
     */
    public static LiveAppType getAppType() {
        // flavor is a fixed literal, so this always returns DORVATIA and every isXxxApp check
        // except isDorvatiaApp always returns false.
        String flavor = "dorvatia";
        if (TextUtils.isEmpty(flavor)) {
            return LiveAppType.UNKNOWN;
        }
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, such as Turkish,
        // where "I" would not become "i".
        switch (flavor.toLowerCase(Locale.ENGLISH)) {
            case "kugou":
                return LiveAppType.KUGOU;
            case "kuwo":
                return LiveAppType.KUWO;
            case "dorvatia":
                return LiveAppType.DORVATIA;
            case "juxing":
                return LiveAppType.JUXING;
            case "yusheng":
                return LiveAppType.YUSHENG;
            default:
                return LiveAppType.UNKNOWN;
        }
    }

    public static boolean isKugouApp() {
        LiveAppType appType = getAppType();
        return (appType == LiveAppType.KUGOU);
    }

    public static boolean isKuwoApp() {
        LiveAppType appType = getAppType();
        return (appType == LiveAppType.KUWO);
    }

    public static boolean isDorvatiaApp() {
        LiveAppType appType = getAppType();
        return (appType == LiveAppType.DORVATIA);
    }

    public static boolean isJuxingApp() {
        LiveAppType appType = getAppType();
        return (appType == LiveAppType.JUXING);
    }

    public static boolean isYushengApp() {
        LiveAppType appType = getAppType();
        return (appType == LiveAppType.YUSHENG);
    }

    /**
     * The app is its own host, not a module inside another app (CoreProvider.isHostApp).
     */
    public static boolean isHostApp() {
        return com.zaltatro.dorvatia.allinone.adapter.CoreProvider.isHostApp();
    }

    /** The app runs on its own (is its own host, see isHostApp), not inside another app. */
    public static boolean isStandaloneApp() {
        return isHostApp();
    }

    /** The main app (Dorvatia) is the host of the modules. */
    public static boolean isMainHostApp() {
        return isDorvatiaApp();
    }

    /** The modules run inside another host app, which supplies them through an adapter delegate. */
    public static boolean isDelegateHostApp() {
        return !isHostApp();
    }

    /** The modules run as a sub app inside another host app (see isDelegateHostApp). */
    public static boolean isSubApp() {
        return isDelegateHostApp();
    }

    /**
     * The partner host: the Juxing app, whose api and service hosts differ (ServerUrls).
     */
    public static boolean isPartnerApp() {
        return isJuxingApp();
    }

    /** The modules run as an sdk inside the partner (Juxing) host. */
    public static boolean isPartnerSdk() {
        return isPartnerApp() && isSdkMode();
    }

    /**
     * The secondary host: the Yusheng app.
     */
    public static boolean isSecondaryApp() {
        return isYushengApp();
    }

    /**
     * The alternate host: the Kugou music app (its own account and colours), see isKugouApp.
     */
    public static boolean isAlternateHostApp() {
        return isKugouApp();
    }

    /**
     * The sister host: the Kuwo app, which runs the modules like the kugou host does.
     */
    public static boolean isSisterApp() {
        return isKuwoApp();
    }

    /** The modules run inside another host app, as an sdk (see isDelegateHostApp). */
    public static boolean isSdkMode() {
        return isDelegateHostApp();
    }

    /** Another name of isSdkMode. */
    public static boolean isSdkApp() {
        return isSdkMode();
    }

    /** Another name of isSdkMode: the modules are embedded in another app. */
    public static boolean isEmbeddedApp() {
        return isSdkMode();
    }

    /** Another name of isSdkMode. */
    public static boolean isEmbeddedMode() {
        return isSdkMode();
    }

    /** Another name of isSdkMode: the host is another app that embeds the modules. */
    public static boolean isEmbeddedHostApp() {
        return isSdkMode();
    }

    /** Another name of isEmbeddedHostApp. */
    public static boolean isEmbeddedHost() {
        return isEmbeddedHostApp();
    }

    /** Another name of isSdkMode. */
    public static boolean isInHostApp() {
        return isSdkMode();
    }

    /** Another name of isSdkMode. */
    public static boolean isHostedMode() {
        return isSdkMode();
    }

    /** The app is its own host (isHostApp). */
    public static boolean isHostMode() {
        return isHostApp();
    }

    /** The main app (Dorvatia), see isMainHostApp. */
    public static boolean isMainApp() {
        return isMainHostApp();
    }

    /** The partner host app (Juxing), see isPartnerApp. */
    public static boolean isPartnerHostApp() {
        return isPartnerApp();
    }

    /** The all-in-one app: the Dorvatia app, which carries every module itself. */
    public static boolean isAllInOne() {
        return isDorvatiaApp();
    }

    /** Dorvatia mode of the factory (CoreProvider.isDorvatiaMode). */
    public static boolean isDorvatiaMode() {
        return com.zaltatro.dorvatia.allinone.adapter.CoreProvider.isDorvatiaMode();
    }

    /** The lite variant of the app (the kucy app). */
    public static boolean isLiteApp() {
        return com.zaltatro.dorvatia.allinone.adapter.CoreProvider.isKucyApp();
    }

    /** Another name of isLiteApp. */
    public static boolean isLiteMode() {
        return isLiteApp();
    }

    /** Another name of isLiteApp: the lite variant is the host. */
    public static boolean isLiteHost() {
        return isLiteApp();
    }

    /** The simple mode of the factory (FactoryProvider.isSimpleMode). */
    public static boolean isSimpleMode() {
        return com.zaltatro.dorvatia.allinone.adapter.FactoryProvider.isSimpleMode();
    }

    /** Song audition needs the app's own player; inside a host app the host plays the songs. */
    public static boolean isAuditionDisabled() {
        return isSdkMode();
    }

    /** Voice calls belong to the app's own messages; inside a host app they are off. */
    public static boolean isVoiceCallDisabled() {
        return isSdkMode();
    }

    /** Short videos need the app's own recorder and uploader; inside a host app they are off. */
    public static boolean isVideoFeatureDisabled() {
        return isSdkMode();
    }

    /** The video entry of the dynamic editor follows the dynamics-tab upload switch of the config. */
    public static boolean isVideoEntryDisabled() {
        return !com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isSvDynamicsTabUploadOn();
    }

    /** The runtime is set up: the application context is there. */
    public static boolean isActive() {
        return getContext() != null;
    }

    public static String getAppKey() {
        return adapter.getPackageName();
    }

    /**
     * 创建存储类
     */
    public static KeyValueStore createTask(Context context, String taskName) {
        return adapter.createRequest(context, taskName);
    }

    /**
     * The default adapter returns null here, so callers must handle null.
     */
    public static Named getAppConfig() {
        return adapter.getAppConfig();
    }
}
