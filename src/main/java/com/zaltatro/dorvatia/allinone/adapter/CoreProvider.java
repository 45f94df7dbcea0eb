package com.zaltatro.dorvatia.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.adapter.image2.ImageCache;
import com.zaltatro.dorvatia.allinone.adapter.callback2.ObjectCallback;
import com.zaltatro.dorvatia.allinone.adapter.counter.Counter;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.adapter.flow.ActivityFlowHandler;
import com.zaltatro.dorvatia.allinone.adapter.follow.FollowController;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityLifecycleListener;
import com.zaltatro.dorvatia.allinone.adapter.host.HostAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.PlayerControl;
import com.zaltatro.dorvatia.allinone.adapter.host.UrlResolver;
import com.zaltatro.dorvatia.allinone.adapter.image.ImageResolver;
import com.zaltatro.dorvatia.allinone.adapter.liveroom.LiveRoomListener;
import com.zaltatro.dorvatia.allinone.adapter.network.ActivityCallback;
import com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.adapter.pagelaunch.PageLauncher;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerBase;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerController;
import com.zaltatro.dorvatia.allinone.adapter.player2.PlayerHost;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.ConfigStore;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.RoomEntryHandler;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.adapter.roomview.RoomViewProvider;
import com.zaltatro.dorvatia.allinone.adapter.toast.ToastFactory;
import com.zaltatro.dorvatia.allinone.adapter.toggle.FeatureToggle;
import com.zaltatro.dorvatia.allinone.browser.TitleProvider;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.view.inflate.AsyncLayoutInflater;
import com.zaltatro.dorvatia.allinone.provider.FactoryLoader;
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider;
import com.zaltatro.dorvatia.allinone.watch.shortvideo.ShortVideoListDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomPlayerFactory;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;

import rx.Subscription;

/**
 * Holds the single CoreAdapter, loaded lazily through FactoryLoader on first use.
 */
public class CoreProvider {
    /**
     * volatile is required for the double-checked locking in getProvider; without it another
     * thread could see a partly built instance.
     */
    private static volatile CoreAdapter instance;

    public static CoreAdapter getProvider() {
        if (instance == null) {
            // double check
            synchronized (CoreProvider.class) {
                if (instance == null) {
                    // If loadFactory returns null, instance stays null and each later call takes
                    // the lock and loads again.
                    instance = FactoryLoader.loadFactory();
                }
            }
        }
        // Returns null whenever loadFactory returned null.
        return instance;
    }

    /** Another name of getProvider. */
    public static CoreAdapter getInstance() {
        return getProvider();
    }

    /** Another name of getProvider. */
    public static CoreAdapter get() {
        return getProvider();
    }

    public static boolean isKucyApp() {
        // Exact, case-sensitive match; a null package name gives false.
        return "com.zaltatro.dorvatia.kucy".equals(AppConfig.getPackageName());
    }

    public static boolean isDorvatiaMode() {
        // Any id other than FAAppProvider.DORVATIA and KUGOU makes both isDorvatiaMode and
        // isKugouApp false.
        return FactoryLoader.getDefaultFactoryId() == FAAppProvider.DORVATIA;
    }

    /** Another name of isDorvatiaMode: the app is its own host, not a module inside another app. */
    public static boolean isHostApp() {
        return isDorvatiaMode();
    }

    public static boolean isKuwoApp() {
        // Unlike isKugouApp, this reads AppRuntime's app type, not the factory id, so the two
        // kinds of check can disagree. Because AppRuntime's type is fixed to DORVATIA, this is
        // always false.
        return AppRuntime.isKuwoApp();
    }

    /** The main app: the app is its own host (isHostApp), not a module inside another app. */
    public static boolean isMainApp() {
        return isHostApp();
    }

    /** The app is its own host (isHostApp); static form of CoreAdapter.isHostMode. */
    public static boolean isHostMode() {
        return isHostApp();
    }

    /**
     * Inside a host app the messages run with limited abilities: no voice messages, and gifts and
     * images only where the ability check allows them.
     */
    public static boolean isLimitedMode() {
        return !isHostApp();
    }

    /** Another name of isLimitedMode. */
    public static boolean isRestrictedMode() {
        return isLimitedMode();
    }

    /** The app's own statistics are sent only while the app is its own host. */
    public static boolean isStatisticsEnabled() {
        return isHostApp();
    }

    /** The headline source of the app's own rooms (Source.KAN_HEADLINE) belongs to dorvatia mode. */
    public static boolean isKanApp() {
        return isDorvatiaMode();
    }

    /** Inside a host app requests carry the host's machine id. */
    public static boolean useHostMid() {
        return !isHostApp();
    }

    /** The CoreAdapter has been loaded. */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * The room's login guide leads to the app's own login, so it runs only while the app is its
     * own host; inside a host app the host signs the user in.
     */
    public static boolean isLoginGuideEnabled() {
        return isHostApp();
    }

    public static boolean isKugouApp() {
        return FactoryLoader.getDefaultFactoryId() == FAAppProvider.KUGOU;
    }

    /**
     * The recharge amounts by pid belong to the app's own recharge account; inside a host app
     * (kugou mode) the default amounts stay.
     */
    public static boolean supportsPidRechargeOptions() {
        return isDorvatiaMode();
    }

    /**
     * Extends LoaderAdapter, so the object from getProvider also answers getMessageStore and
     * getThirdPartyHelper.
     */
    public interface CoreAdapter extends ProviderLoader.LoaderAdapter {
        View createInflatedView(Context context);

        ImageCache createTipView(Context context);

        ExecutorAdapter getRoomStateHelper();

        PlayerControl createLoadingView(Context context);

        void inflateAsync(Context context, AsyncLayoutInflater.OnInflateListener listener);

        PlayerController createPlayerController(Context context);

        HostAdapter getAppConfigHelper();

        BiEventReporter getBiEventReporter();

        ConfigStore getPayAgent();

        ObjectCallback getPlayerBridge();

        UrlResolver getStatHelper();

        ActivityCallback getActivityCallback();

        Counter getGiftAdapter();

        PageLauncher getLoginBridge();

        ActivityLifecycleListener getPlayerFactory();

        ActivityFlowHandler getMediaHelper();

        BucketIndexResolver getUploadHelper();

        TitleProvider getLayoutHelper();

        FeatureToggle getAdHelper();

        PlayerHost getFileHelper();

        RoomViewProvider getTimerHelper();

        ResourceResolver getResourceResolver();

        ToastFactory getRankHelper();

        RoomView createRoomHelper(Activity activity, boolean isCreateLiveRoom, UserStateCallback callBack, RoomView.RoomViewAction action);

        FilterParams getPreloadHelper();

        LiveRoomListener createPlayerAgent(Activity activity, LiveRoomHost liveAdapter);

        /** Another name of createPlayerAgent: the listener that a room delegate forwards to. */
        default LiveRoomListener createLiveRoomListener(Activity activity, LiveRoomHost liveAdapter) {
            return createPlayerAgent(activity, liveAdapter);
        }

        /** What the app does when a live stream starts playing outside a room (pauses the music). */
        default com.zaltatro.dorvatia.allinone.adapter.live.LivePlayService getLivePlayService() {
            return com.zaltatro.dorvatia.allinone.adapter.live.LivePlayService.INSTANCE;
        }

        PlayerBase createViewHelper(Context context);

        Subscription attachSubscription(Activity activity, ViewGroup container, LiveRoomPlayerFactory.PlayerCallback callback);

        ImageResolver getLuckyBagHelper();

        FollowController getStickerHelper();

        DownloadManager getImageHelper();

        RoomSession getChatHelper();

        NetworkAdapter createHttpClient(Context context, BaseHttpRequest request, boolean doHttps, boolean isMainThread);

        YsRoomHost getYsRoomHost();

        /** The voice-room host under the name the private chat uses for its reports. */
        default YsRoomHost getImReporter() {
            return getYsRoomHost();
        }

        boolean isHostMode();

        int getAppFlavor();

        OverlayHost getOverlayHost();

        IGiftDownloadAgent getGiftDownloader();

        FrameGrabber getSkinHelper();

        ShortVideoListDelegate createFloatWindow(Activity activity, LiveRoomHost liveAdapter);

        RoomEntryHandler getRoomEntryHandler();

        /** The screen form of this device, read from the app's resources at call time. */
        default ScreenConfig getScreenConfig() {
            return ScreenConfig.CURRENT;
        }

        /** Another name of getScreenConfig. */
        default ScreenConfig getDeviceInfo() {
            return getScreenConfig();
        }

        /** The camera adaptation of a foldable: supported on the models the fold config lists. */
        default FoldCamera getFoldCamera() {
            return com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector::isFoldableModel;
        }

        /** The shared background pool of the app. */
        default ExecutorAdapter getExecutorAdapter() {
            return com.zaltatro.dorvatia.allinone.provider.thread.ThreadPoolProvider.getInstance();
        }

        /**
         * The free-data plan streams are pulled under: the type of the operator proxy while it is
         * on, else ProxyManager.PROXY_TYPE_NONE.
         */
        default int getFreeType() {
            com.zaltatro.dorvatia.proxy.ProxyManager proxy = com.zaltatro.dorvatia.proxy.ProxyManager.getInstance();
            return proxy.isProxyEnabled() ? proxy.getProxyType() : com.zaltatro.dorvatia.proxy.ProxyManager.PROXY_TYPE_NONE;
        }

        /** Whether the top page runs in split-screen (multi-window) mode. */
        default SplitScreenHelper getSplitScreenHelper() {
            return SplitScreenHelper.CURRENT;
        }

        /** Whether the grids take the wide layout of an unfolded foldable. */
        default FoldPolicy getFoldPolicy() {
            return FoldPolicy.CURRENT;
        }

        /** Opens a fragment page in the fragment container page. */
        default DelegateStarter getDelegateStarter() {
            return DelegateStarter.CURRENT;
        }
    }

    /**
     * Starts a fragment page in FxFragmentContainerActivity2: the bundle becomes the intent's
     * extras (the page reads them from its activity's intent or its arguments); immerse drops the
     * white status bar.
     */
    public interface DelegateStarter {
        DelegateStarter CURRENT = new DelegateStarter() {
        };

        default void start(Activity activity, Class<? extends androidx.fragment.app.Fragment> pageClass, boolean immerse, android.os.Bundle bundle) {
            android.content.Intent intent = new android.content.Intent(activity, com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra(com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2.EXTRA_FRAGMENT, pageClass.getName());
            intent.putExtra(com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2.EXTRA_IS_IMMERSE, immerse);
            activity.startActivity(intent);
        }
    }

    public interface FoldPolicy {
        FoldPolicy CURRENT = new FoldPolicy() {
        };

        /** On a foldable while its screen is large (unfolded). */
        default boolean isEnabled() {
            return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isFoldableDevice()
                    && com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isLargeScreen();
        }
    }

    public interface SplitScreenHelper {
        SplitScreenHelper CURRENT = new SplitScreenHelper() {
        };

        default boolean isSplitScreen() {
            Activity activity = com.zaltatro.dorvatia.allinone.common.base.AppFacade.getTopActivity();
            return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                    && activity != null && activity.isInMultiWindowMode();
        }
    }

    /** The screen form of the device: orientation and size class. */
    public interface ScreenConfig {
        ScreenConfig CURRENT = new ScreenConfig() {
        };

        default boolean isLandscape() {
            return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isLandscapeScreen();
        }

        /** A tablet or an unfolded foldable. */
        default boolean isLargeScreen() {
            return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isLargeScreen();
        }

        /** Wide enough for side-by-side panels: a large screen or a landscape screen. */
        default boolean isWideScreen() {
            return isLargeScreen() || isLandscape();
        }

        /** A phone screen narrower than 360dp. */
        default boolean isSmallScreen() {
            android.content.res.Configuration config = AppRuntime.getContext().getResources().getConfiguration();
            return config.smallestScreenWidthDp < 360;
        }
    }

    public interface FoldCamera {
        boolean isSupported();
    }
}
