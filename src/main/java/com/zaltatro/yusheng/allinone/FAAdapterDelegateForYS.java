/*
 * Supplies the host's adapter for each AdapterCreator contract, one factory method per contract,
 * and registerToFaCommon hands this delegate out. The class has no fields, so its methods can be
 * called in any order and any number of times with the same effect. Most methods build a new
 * adapter on every call, so two calls give two separate objects. The thread pool, statistics and
 * image saver methods instead each return a shared INSTANCE. Only the JS share and dynamic
 * resources methods take arguments: the first binds its adapter to the caller's browser host and
 * web view, the second to the caller's context.
 */
package com.zaltatro.yusheng.allinone;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.provider.monitor.BiEventReporterImpl;
import com.zaltatro.yusheng.allinone.adapter.AdapterCreator;
import com.zaltatro.yusheng.allinone.adapter.AppContextAdapter;
import com.zaltatro.yusheng.allinone.adapter.AccFilePathResolver;
import com.zaltatro.yusheng.allinone.adapter.AppInfoAdapterImpl;
import com.zaltatro.yusheng.allinone.adapter.KuqunBridgeImpl;
import com.zaltatro.yusheng.allinone.adapter.ConfigAdapter;
import com.zaltatro.yusheng.allinone.adapter.DialogFactoryImpl;
import com.zaltatro.yusheng.allinone.adapter.IconProviderImpl;
import com.zaltatro.yusheng.allinone.adapter.ToggleableImpl;
import com.zaltatro.yusheng.allinone.adapter.DorvatiaServiceAdapter;
import com.zaltatro.yusheng.allinone.adapter.MediaControllerImpl;
import com.zaltatro.yusheng.allinone.adapter.FollowStateListenerImpl;
import com.zaltatro.yusheng.allinone.adapter.GiftDownloadAdapter;
import com.zaltatro.yusheng.allinone.adapter.FragmentBridgeImpl;
import com.zaltatro.yusheng.allinone.adapter.ImageLoaderAdapter;
import com.zaltatro.yusheng.allinone.adapter.ImageSaverImpl;
import com.zaltatro.yusheng.allinone.adapter.ShareDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.ChatActionsImpl;
import com.zaltatro.yusheng.allinone.adapter.LiveApiAdapter;
import com.zaltatro.yusheng.allinone.adapter.LocationAdapter;
import com.zaltatro.yusheng.allinone.adapter.MsgCenterAdapter;
import com.zaltatro.yusheng.allinone.adapter.NetworkAdapter;
import com.zaltatro.yusheng.allinone.adapter.PermissionAdapter;
import com.zaltatro.yusheng.allinone.adapter.PreferenceAdapter;
import com.zaltatro.yusheng.allinone.adapter.RechargeAdapter;
import com.zaltatro.yusheng.allinone.adapter.SearchServiceAdapter;
import com.zaltatro.yusheng.allinone.adapter.ShareAdapter;
import com.zaltatro.yusheng.allinone.adapter.StatisticsAdapter;
import com.zaltatro.yusheng.allinone.adapter.SystemUtilAdapterImpl;
import com.zaltatro.yusheng.allinone.adapter.ThreadPoolAdapter;
import com.zaltatro.yusheng.allinone.adapter.UserAdapterImpl;
import com.zaltatro.yusheng.allinone.adapter.WebViewAdapterImpl;
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener;
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver;
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController;
import com.zaltatro.yusheng.allinone.adapter.contract.NetworkHost;
import com.zaltatro.yusheng.allinone.adapter.contract.PermissionHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ProgressListener;
import com.zaltatro.yusheng.allinone.adapter.contract.RechargeHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ResourceProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.SearchApi;
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareInfoProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher;
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2;
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable;
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory;

public class FAAdapterDelegateForYS implements AdapterCreator {


    /**
     * A new delegate per call; since none holds state, it makes no difference which one a caller
     * keeps.
     */
    public static AdapterCreator registerToFaCommon() {
        return new FAAdapterDelegateForYS();
    }


    @Override
    public AppHost createApplication() {
        // Two calls never return the same AppContextAdapter, unlike the three methods that return
        // an INSTANCE.
        return new AppContextAdapter();
    }


    @Override
    public RechargeHost createRechargeAdapter() {
        // Recharge requests get a new RechargeAdapter, whose startRechargeFlow pairs a balance
        // request with the strategy's panels.
        return new RechargeAdapter();
    }

    @Override
    public WebViewFactory createWebViewAdapter() {
        // Web views are created through a new WebViewAdapterImpl, typed WebViewFactory.
        return new WebViewAdapterImpl();
    }

    @Override
    public HostCallback createUserAdapter() {
        // The user contract is answered as a HostCallback, the interface YSFacade reads login
        // state, tokens, location and text lookups through.
        return new UserAdapterImpl();
    }

    @Override
    public PermissionHost createPermissionAdapter() {
        // Permission checks go through a new PermissionAdapter.
        return new PermissionAdapter();
    }


    @Override
    public NetworkHost createNetworkAdapter() {
        // Network state comes from a new NetworkAdapter each call.
        return new NetworkAdapter();
    }


    @Override
    public HostUtil createSystemUtilAdapter() {
        // System utilities are served by a new SystemUtilAdapterImpl, typed HostUtil.
        return new SystemUtilAdapterImpl();
    }


    @Override
    public ShareInfoProvider createAppInfoAdapter() {
        return new AppInfoAdapterImpl();
    }

    @Override
    public StringResolver createConfigAdapter() {
        // The config contract is typed StringResolver here; the KTV contract below uses the
        // separate StringResolver2.
        return new ConfigAdapter();
    }


    @Override
    public ChatActions createJumpAdapter() {
        // The jump contract is served by a new ChatActionsImpl.
        return new ChatActionsImpl();
    }


    @Override
    public ImageLoader createAppMediaAdapter() {
        // App media requests go through ImageLoaderAdapter, typed as ImageLoader.
        return new ImageLoaderAdapter();
    }


    @Override
    public ShareLauncher createShareAdapter() {
        return new ShareAdapter();
    }


    @Override
    public FragmentBridge createImAdapter() {
        // The IM contract is answered with a new FragmentBridge implementation.
        return new FragmentBridgeImpl();
    }


    @Override
    public GiftDownloadHost createGiftDownloadAdapter() {
        return new GiftDownloadAdapter();
    }


    @Override
    public DialogFactory createDialogAdapter() {
        return new DialogFactoryImpl();
    }

    @Override
    public JsonDialogHandler createJSShareAdapter(BrowserHost host, AbsFAWebView view) {
        // The handler is tied to the host and view passed in; another page or web view gets its
        // own handler only by calling again with its own pair.
        return new ShareDialogHandler(host, view);
    }

    /**
     * Returns the shared ThreadPoolAdapter object, so every caller gets the same object. Any
     * state it holds is seen by all of them.
     */
    @Override
    public ConfigProvider createFAThreadPoolAdapter() {
        return ThreadPoolAdapter.INSTANCE;
    }


    @Override
    public ResourceProvider createDownloadAdapter() {
        // The download contract is typed ResourceProvider and served by DorvatiaServiceAdapter.
        return new DorvatiaServiceAdapter();
    }

    @Override
    public BiEventReporter createMonitor() {
        // The monitor is the dorvatia provider's BiEventReporterImpl. It is the only contract here
        // served from outside this module's adapter package.
        return new BiEventReporterImpl();
    }

    /**
     * Returns the shared StatisticsAdapter object rather than a new reporter, so all callers
     * report through one object.
     */
    @Override
    public StatisticsReporter createStatisticsAdapter() {
        return StatisticsAdapter.INSTANCE;
    }

    @Override
    public LocationInfo createYSAMapLBSAdapter() {
        // Map and LBS requests go to a new LocationAdapter typed as LocationInfo.
        return new LocationAdapter();
    }

    @Override
    public KuqunBridge createYSBussinessAdapter() {
        // Business requests get a new KuqunBridgeImpl.
        return new KuqunBridgeImpl();
    }



    @Override
    public ProgressListener createIYSMsgDaoAdapter() {
        // The message DAO contract is answered with MsgCenterAdapter under the ProgressListener
        // type.
        return new MsgCenterAdapter();
    }


    @Override
    public FollowStateListener createFollowAdapter() {
        // Each call gives a separate FollowStateListenerImpl, so listeners held by different
        // callers are distinct objects.
        return new FollowStateListenerImpl();
    }

    @Override
    public SettingsGateway createYSSharePreferenceAdapter() {
        // Preference access goes through a new PreferenceAdapter typed as SettingsGateway.
        return new PreferenceAdapter();
    }

    @Override
    public SearchApi createYSSearchSongAdapter() {
        // Song search is served by a new SearchServiceAdapter.
        return new SearchServiceAdapter();
    }

    @Override
    public StringResolver2 createYSKtvAdapter() {
        // KTV requests resolve through AccFilePathResolver, typed StringResolver2.
        return new AccFilePathResolver();
    }

    @Override
    public Toggleable createYSEarBackAdapter() {
        // The ear-back switch is a new ToggleableImpl per call.
        return new ToggleableImpl();
    }

    @Override
    public MediaController createYSFileDownloadAdapter() {
        // File downloads are answered with MediaControllerImpl under the MediaController type.
        return new MediaControllerImpl();
    }

    @Override
    public LiveRcvGateway createYSRCVHelperAdapter() {
        // RCV helper requests go to a new LiveApiAdapter typed as LiveRcvGateway.
        return new LiveApiAdapter();

    }


    /**
     * The context is taken per call and handed to a new IconProviderImpl. The adapter's
     * lifetime is tied to the context the caller supplies.
     */
    @Override
    public IconProvider createDynamicResourcesAdapter(Context context) {
        return new IconProviderImpl(context);
    }

    /**
     * Returns the shared ImageSaverImpl object. Like the thread pool and statistics methods,
     * this breaks the pattern of the other methods, which build a new object per call.
     */
    @Override
    public ImageSaver createYSImageSaver() {
        return ImageSaverImpl.INSTANCE;
    }
}
