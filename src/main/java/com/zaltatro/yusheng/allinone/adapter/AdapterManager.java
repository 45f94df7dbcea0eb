package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost;
import com.zaltatro.yusheng.allinone.adapter.contract.AudioController;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatPageTracker;
import com.zaltatro.yusheng.allinone.adapter.contract.HomeTabAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFragmentHelper;
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener;
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.contract.ImagePreviewAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver;
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRoomSwitcher;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveStarter;
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.Navigator;
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController;
import com.zaltatro.yusheng.allinone.adapter.contract.NetworkHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ParamsAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.PermissionHost;
import com.zaltatro.yusheng.allinone.adapter.contract.PlayerController;
import com.zaltatro.yusheng.allinone.adapter.contract.ProgressListener;
import com.zaltatro.yusheng.allinone.adapter.contract.RechargeHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ResourceProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareInfoProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher;
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver;
import com.zaltatro.yusheng.allinone.adapter.contract.ActionAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2;
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable;
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static holder of a single AdapterFactory. Creating the factory and running its init are separate
 * steps. getFactory may create the factory before initOnce has run init on it.
 */
public class AdapterManager {

    private static volatile AdapterFactory factory;
    private static final AtomicBoolean initialized = new AtomicBoolean(false);


    public static void initOnce() {
        // compareAndSet lets exactly one caller run init, even when several call at once; every
        // later call returns immediately. If init throws, the flag stays true, so init is never
        // retried.
        if (initialized.compareAndSet(false, true)) {
            getFactory().init();
        }
    }

    /** The same factory as getFactory, under the name most callers use. */
    public static AdapterFactory getInstance() {
        return getFactory();
    }

    public static AdapterFactory getFactory() {
        // Fast path without locking. The field is volatile, so a factory published by another
        // thread is seen fully constructed here.
        if (factory != null) {
            return factory;
        }
        synchronized (AdapterManager.class) {
            // Check again under the lock, so threads that passed the first check while another
            // thread was creating the factory do not create a second one.
            if (factory == null) {
                factory = createFactory();
            }
            return factory;
        }
    }
    /**
     * Accessors for each host adapter. getJsShareAdapter, getH5Controller and getDynamicResources
     * take arguments, so what they return depends on the browser, web view or context passed in.
     */
    public interface AdapterFactory {
        void init();

        KuqunBridge getBussinessAdapter();

        Toggleable getEarBackAdapter();

        StringResolver2 getKtvAdapter();

        MediaController getFileDownloadAdapter();

        AppHost getApplicationAdapter();

        StringResolver getConfigAdapter();

        SettingsGateway getSharePreferenceAdapter();

        HostCallback getUserAdapter();

        NetworkHost getNetworkAdapter();

        PermissionHost getPermissionAdapter();

        DialogFactory getDialogAdapter();

        /** Closes pages that are shown inside a dialog. */
        DialogFragmentHelper getDialogFragmentHelper();

        RechargeHost getRechargeAdapter();

        WebViewFactory getWebViewAdapter();

        ProgressListener getIYSMsgDaoAdapter();

        ImageLoader getAppMediaAdapter();

        JsonDialogHandler createJSShareAdapter( BrowserHost browser,AbsFAWebView webView);

        FragmentBridge getImAdapter();

        LocationInfo getMapLbsAdapter();

        ShareInfoProvider getAppInfoAdapter();

        LiveRcvGateway getRcvHelperAdapter();

        H5Controller createJsHelper( BrowserHost browser,AbsFAWebView webView);

        GiftDownloadHost getGiftDownloadAdapter();

        HostUtil getSystemUtilAdapter();

        PlayerController createSongPlayAdapter();

        StatisticsReporter getStatisticsAdapter();

        ImageSaver getImageSaver();

        ChatActions getJumpAdapter();

        BiEventReporter getMonitor();

        ConfigProvider getFAThreadPoolAdapter();

        ShareLauncher getShareAdapter();

        ResourceProvider getDownloadAdapter();

        IconProvider getDynamicResources(Context context);

        FollowStateListener getFollowAdapter();

        /** Keys and switches of the host; the common libraries sign and encrypt with these. */
        HostConfig getConfig();

        /** The same keys, under the name the user-center fetchers use. */
        HostConfig getKeyProvider();

        HostConfig getAppConfig();

        HostConfig getConfigProvider();

        RemoteLogReporter getLogReporter();

        /** The reporter StatisticsProxy sends its sessions to. */
        BiEventReporter getBiEventReporter();

        /** The host's home classify tabs: which of them is the location tab. */
        HomeTabAdapter getHomeTabAdapter();

        /** Where the kuqun chat page reports being started and stopped. */
        ChatPageTracker getChatPageTracker();

        /** Host pages that kuqun opens (room page, private chat, report, mall, member page). */
        Navigator getNavigator();

        /** The host action the all-in-one runtime runs on the top activity instead of a player order. */
        ActionAdapter getActionAdapter();

        /** Starts the host's own live broadcast (the Dorvatia app's start-live page). */
        LiveStarter getLiveHelper();

        /** Opens the host's image preview for a kuqun chat image. */
        ImagePreviewAdapter getImagePreviewAdapter();

        /** The host's switch for sliding from room to room. */
        LiveRoomSwitcher getLiveRoomSwitcher();

        /** Adds the host's common room fields to request params. */
        ParamsAdapter getParamsAdapter();

        /** Sets the device's media volume. */
        AudioController getAudioController();

        /** What the host does for a user's lists in kuqun. */
        UserActions getUserActions();
    }

    public interface UserActions {
        /** Shows the list (the member card's photos) from the entry at index. */
        void showList(Activity activity, List<String> list, int index);
    }

    /**
     * Keys, secrets and switches of the host app. They come from the app's configuration; none is
     * built in, so a request that needs an unconfigured key goes out unsigned.
     */
    public interface HostConfig {
        String getAppKey();

        String getSecret();

        String getEncryptKey();

        boolean isHttpsSupported();

        boolean isDebugMode();

        Boolean useDefaultHost();
    }

    /** Forwards a log line that should also reach the remote log. */
    public interface RemoteLogReporter {
        void report(String tag, String content);
    }

    private static AdapterFactory createFactory() {
        // If YSAppProvider.getFactory returns null, the field stays null and the next getFactory
        // call tries again.
        return YSAppProvider.getFactory();

    }
}
