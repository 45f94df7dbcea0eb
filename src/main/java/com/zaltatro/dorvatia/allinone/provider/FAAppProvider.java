package com.zaltatro.dorvatia.allinone.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.delegate.StarInfoDelegate;
import com.zaltatro.common.gift.download.GiftDownloadAgent;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.adapter.booking.BookingCard;
import com.zaltatro.dorvatia.allinone.adapter.bossteam.create.IFABossTeamCreate;
import com.zaltatro.dorvatia.allinone.adapter.browser.BrowserAdapter;
import com.zaltatro.dorvatia.allinone.adapter.web.ContextChecker;
import com.zaltatro.dorvatia.allinone.adapter.browser.ShareAdapter;
import com.zaltatro.dorvatia.allinone.adapter.clipboard.ClipboardAdapter;
import com.zaltatro.dorvatia.allinone.adapter.config.ConfigAdapter;
import com.zaltatro.dorvatia.allinone.adapter.dialog.DialogAdapter;
import com.zaltatro.dorvatia.allinone.adapter.effect.EffectAdapter;
import com.zaltatro.dorvatia.allinone.adapter.toggle.FeatureToggle;
import com.zaltatro.dorvatia.allinone.adapter.gift.GiftAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.ApplicationAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.host.HostAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.PlayerControl;
import com.zaltatro.dorvatia.allinone.adapter.player2.PlayerHost;
import com.zaltatro.dorvatia.allinone.adapter.host.UrlResolver;
import com.zaltatro.dorvatia.allinone.adapter.image2.ImageCache;
import com.zaltatro.dorvatia.allinone.adapter.live.LiveAdapter;
import com.zaltatro.dorvatia.allinone.adapter.location.LocationAdapter;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.Availability;
import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameEntryAdapter;
import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameTabAdapter;
import com.zaltatro.dorvatia.allinone.adapter.media.MediaAdapter;
import com.zaltatro.dorvatia.allinone.adapter.media.MediaPlayerAdapter;
import com.zaltatro.dorvatia.allinone.adapter.navigation.YsRoomHostAdapter;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter;
import com.zaltatro.dorvatia.allinone.adapter.network.ActivityCallback;
import com.zaltatro.dorvatia.allinone.adapter.notice.NoticeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.panel.PanelAgent;
import com.zaltatro.dorvatia.allinone.adapter.panel.PanelHelper;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerBase;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerController;
import com.zaltatro.dorvatia.allinone.adapter.push.PushAdapter;
import com.zaltatro.dorvatia.allinone.adapter.rank.RankAdapter;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.adapter.record.RecordAdapter;
import com.zaltatro.dorvatia.allinone.adapter.report.ReportAdapter;
import com.zaltatro.dorvatia.allinone.adapter.request.RequestAdapter;
import com.zaltatro.dorvatia.allinone.adapter.resource.AccountPredicate;
import com.zaltatro.dorvatia.allinone.adapter.room.RoomAdapter;
import com.zaltatro.dorvatia.allinone.adapter.search.SearchAdapter;
import com.zaltatro.dorvatia.allinone.adapter.song.SongAdapter;
import com.zaltatro.dorvatia.allinone.adapter.stat.StatAdapter;
import com.zaltatro.dorvatia.allinone.adapter.task.TaskAdapter;
import com.zaltatro.dorvatia.allinone.adapter.theme.ThemeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.adapter.user.UserInfoPickupEntrance;
import com.zaltatro.dorvatia.allinone.adapter.wallet.WalletAdapter;
import com.zaltatro.dorvatia.allinone.browser.BrowserConfig;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.JSCallback;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.browser.BrowserUrlUtils;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.dorvatia.allinone.common.user.UserEntity;
import com.zaltatro.dorvatia.allinone.common.view.inflate.FAAsyncLayoutInflater;
import com.zaltatro.dorvatia.allinone.common.view.inflate.FALayoutInflater;
import com.zaltatro.dorvatia.allinone.common.view.inflate.WeakContextWrapper;
import com.zaltatro.dorvatia.allinone.provider.account.AccountProvider;
import com.zaltatro.dorvatia.allinone.provider.bossteam.BossTeamPhotoProvider;
import com.zaltatro.dorvatia.allinone.provider.browser.BrowserAdapterProvider;
import com.zaltatro.dorvatia.allinone.provider.browser.BrowserConfigProvider;
import com.zaltatro.dorvatia.allinone.provider.clipboard.ClipboardProvider;
import com.zaltatro.dorvatia.allinone.provider.component.FARedLoadingPrtUIHandlerProvider;
import com.zaltatro.dorvatia.allinone.provider.config.ConfigProvider;
import com.zaltatro.dorvatia.allinone.provider.dialog.DialogProvider;
import com.zaltatro.dorvatia.allinone.provider.effect.EffectProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift.GiftProvider;
import com.zaltatro.dorvatia.allinone.provider.image.ImageProvider;
import com.zaltatro.dorvatia.allinone.provider.live.LiveProvider;
import com.zaltatro.dorvatia.allinone.provider.location.LocationProvider;
import com.zaltatro.dorvatia.allinone.provider.mainframe.MainFrameEntryProvider;
import com.zaltatro.dorvatia.allinone.provider.mainframe.MainFrameTabProvider;
import com.zaltatro.dorvatia.allinone.provider.media.MediaPlayerProvider;
import com.zaltatro.dorvatia.allinone.provider.media.MediaProvider;
import com.zaltatro.dorvatia.allinone.provider.network.KrcProtocolProvider;
import com.zaltatro.dorvatia.allinone.provider.network.NetworkProvider;
import com.zaltatro.dorvatia.allinone.provider.network.RequestProvider;
import com.zaltatro.dorvatia.allinone.provider.notice.NoticeProvider;
import com.zaltatro.dorvatia.allinone.provider.player.FrameGrabberProvider;
import com.zaltatro.dorvatia.allinone.provider.player.PlayerBaseProvider;
import com.zaltatro.dorvatia.allinone.provider.player.PlayerControllerProvider;
import com.zaltatro.dorvatia.allinone.provider.rank.RankProvider;
import com.zaltatro.dorvatia.allinone.provider.recharge.RechargeDelegateImpl;
import com.zaltatro.dorvatia.allinone.provider.record.RecordProvider;
import com.zaltatro.dorvatia.allinone.provider.report.ReportProvider;
import com.zaltatro.dorvatia.allinone.provider.room.RoomProvider;
import com.zaltatro.dorvatia.allinone.provider.search.SearchProvider;
import com.zaltatro.dorvatia.allinone.provider.song.SongProvider;
import com.zaltatro.dorvatia.allinone.provider.task.TaskProvider;
import com.zaltatro.dorvatia.allinone.provider.theme.ThemeProvider;
import com.zaltatro.dorvatia.allinone.provider.wallet.WalletProvider;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.ShareHelper;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.CloudFavoriteSync;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftListParser;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.IFKillDragonGameType;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.KillDragonGameType;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXStage;
import com.zaltatro.dorvatia.allinone.watch.killdragon.socket.KillDragonSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.RoomUIDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.dynamics.callback.StarInfoCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.EmptyMediaPlayer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.PlayerCallback;
import com.zaltatro.dorvatia.allinone.watch.panel.agent.PanelAgentImpl;
import com.zaltatro.dorvatia.allinone.watch.shortvideo.ShortVideoListDelegate;
import com.zaltatro.dorvatia.common.helper.WebJsCallback;
import com.zaltatro.dorvatia.core.modul.user.helper.PermissionHelper;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsHelper;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsHelperDelegate;
import com.zaltatro.dorvatia.modul.information.ui.StarSongListFragment;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameModeAdapter;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.push.core.PushManager;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.shortvideo.player.support.PlayerCacheAdapter;
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback;
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;

import rx.Subscription;

/**
 * @ClassName: FAAppProvider
 * @Description: AppProvider Factory
 */
public class FAAppProvider {

    /**
     * Flavor codes. getAppFlavor returns 0 in SDK mode, which equals DORVATIA; otherwise the value
     * comes from ProxyManager's app type.
     */
    public static final int DORVATIA = 0;
    public static final int KUGOU = 1;

    /**
     * Returns a new AppProviderFactory on every call; nothing is cached here. FactoryLoader finds
     * this method by the exact name "getFactory" with no parameters and calls it with no receiver.
     * Renaming it, adding parameters or making it non-static makes loadFactory return null.
     */
    public static AppProviderFactory getFactory() {
        return new AppProviderFactory();
    }

    /**
     * 各模块适配接口的 Factory 实现
     */
    public static class AppProviderFactory implements FactoryProvider.FactoryAdapter {

        /**
         * Across this factory, most getters build a new provider on each call. The clipboard,
         * effect, gift, report, push and FloatController getters return getInstance() objects
         * instead. Only for those may two calls be expected to return the same object.
         */
        @Override
        public void setEnabled(boolean enable) {
            // && binds tighter than ||, so this reads enable || (logged in && user info valid).
            // With enable true the refresh runs even when logged out. With enable false it runs
            // only for a logged-in user whose info is valid. getUserInfo() is reached only when
            // enable is false and isLoggedIn() is true.
            if (enable || GlobalUser.isLoggedIn() && GlobalUser.getUserInfo().isValid()) {
                UserInfoManager.getInstance().refresh();
            }
        }

        @Override
        public ResourceResolver getEmoticonResolver() {
            // Getters that go through LiveBaseManager look it up on each call; this factory holds
            // no reference to the result.
            return LiveBaseManager.getInstance().getEmoticonProvider();
        }

        @Override
        public RechargeBridge createPanelHelper(Activity hostActivity, RechargeBridge.RechargeCallback callback) {
            return new RechargeDelegateImpl(hostActivity, callback);
        }

        @Override
        public ImageCache createTipView(Context context) {
            return new ImageProvider(context);
        }

        @Override
        public PlayerBase createViewHelper(Context context) {
            return new PlayerBaseProvider(context);
        }

        @Override
        public int getAppFlavor() {
            if (AppRuntime.isSdkMode()) {
                // SDK mode short-circuits to 0, the DORVATIA code, without consulting ProxyManager.
                return 0;
            }
            return ProxyManager.getInstance().getAppType();
        }

        @Override
        public PlayerControl createLoadingView(Context context) {
            return new FARedLoadingPrtUIHandlerProvider(context);
        }

        @Override
        public IGiftDownloadAgent getGiftDownloader() {
            return new GiftDownloadAgent();
        }

        @Override
        public HostAdapter getAppConfigHelper() {
            // Returns whatever getFacadeAdapter() returns, so a subclass that overrides
            // getFacadeAdapter changes this result too. The ApplicationAdapter is returned here as
            // a HostAdapter.
            return getFacadeAdapter();
        }

        @Override
        public ApplicationAdapter getFacadeAdapter() {
            return LiveBaseManager.getInstance().getApplicationProvider();
        }

        @Override
        public FrameGrabber getSkinHelper() {
            return new FrameGrabberProvider();
        }

        @Override
        public DynamicsHelper createDynamicsHelper(Activity activity) {
            return new DynamicsHelperDelegate(activity);
        }

        @Override
        public DynamicsManager getDynamicsManager() {
            return LiveBaseManager.getInstance().getDynamicsOperator();
        }

        @Override
        public ShortVideoListDelegate createFloatWindow(Activity hostActivity, LiveRoomHost host) {
            return LiveBaseManager.getInstance().getShortVideoListDelegate(hostActivity, host);
        }

        @Override
        public RoomSession getChatHelper() {
            return LiveBaseManager.getInstance().getUserProvider();
        }

        @Override
        public IFABossTeamCreate getBossTeamCreator() {
            return new BossTeamPhotoProvider();
        }

        @Override
        public GiftListParser getGiftListParser() {
            return new GiftListParser();
        }

        @Override
        public Class<? extends Fragment> getHomeFragmentClass() {
            return LiveApi.getShortVideoService().getSvTabFragmentClass();
        }

        @Override
        public Class<? extends Fragment> getMainFragmentClass() {
            return StarSongListFragment.class;
        }

        @Override
        public Bundle createBundle(long kugouId, long fxId, int sex, String nickName, String portraitUrl,
                                   boolean hideSvEntrance) {
            // Arguments are forwarded by position. kugouId and fxId are both long, so swapping
            // them would still compile and silently pass the wrong ids.
            return StarSongListFragment.newArguments(kugouId, fxId, sex, nickName, portraitUrl, hideSvEntrance);
        }

        @Override
        public BucketIndexResolver getUploadHelper() {
            return LiveBaseManager.getInstance().getBssVideoInfoProvider();
        }

        @Override
        public FxModuleFactory getEventHelper() {
            return LiveBaseManager.getInstance().getComponentFactory();
        }

        @Override
        public PlayerHost getLayoutHelper() {
            return FloatController.getInstance();
        }

        @Override
        public UrlResolver getStatHelper() {
            // Null in SDK mode, so callers must handle a missing UrlResolver. Otherwise a new
            // PlayerCacheAdapter is built on each call.
            if (AppRuntime.isSdkMode()) {
                return null;
            }
            return new PlayerCacheAdapter();
        }

        @Override
        public Availability getFollowHelper() {
            return new MainFrameModeAdapter();
        }

        @Override
        public ClipboardAdapter getClipboardAdapter() {
            return ClipboardProvider.getInstance();
        }

        @Override
        public NetworkAdapter createHttpClient(Context context, BaseHttpRequest request, boolean prefixWeb,
                                               boolean ssl) {
            // prefixWeb and ssl are passed through unchanged; each request gets its own
            // NetworkProvider.
            return new NetworkProvider(context, request, prefixWeb, ssl);
        }

        @Override
        public AccountPredicate getPayHelper() {
            return LiveBaseManager.getInstance().getResourcesIdProvider();
        }

        @Override
        public IFAKrcProtocol getKrcProtocol() {
            return new KrcProtocolProvider();
        }

        @Override
        public PlaybackAdapter getAudioHelper() {
            return new CloudFavoriteSync();
        }

        @Override
        public ActivityCallback getActivityCallback() {
            // Always null from this factory; the Im and Mv factories inherit this unchanged.
            return null;
        }

        @Override
        public BookingCard createPlayerAgent(Activity activity, LiveRoomHost host) {
            // Always null; callers get no BookingCard from this factory.
            return null;
        }

        @Override
        public StarInfoCallback createDynamicsView(LiveRoomContextWrapper wrapper, Fragment fragment) {
            return new StarInfoDelegate(wrapper, fragment);
        }

        @Override
        public boolean isHostMode() {
            // Always false; ImProviderFactory and MvProviderFactory inherit it unchanged.
            return false;
        }

        @Override
        public FeatureToggle getAdHelper() {
            // Always null; callers must not assume a FeatureToggle is present.
            return null;
        }

        @Override
        public Subscription attachSubscription(Activity activity, ViewGroup viewGroup, PlayerCallback callback) {
            // A non-null callback receives an EmptyMediaPlayer synchronously, before this method
            // returns; a null callback is skipped.
            if (callback != null) {
                callback.onPlayerReady(new EmptyMediaPlayer());
            }
            // The subscription is always null, so callers have nothing to unsubscribe.
            return null;
        }

        @Override
        public void inflateAsync(Context context, FAAsyncLayoutInflater.OnInflateListener inflateListener) {
            // The layout factory is set before inflation starts, so the placeholder is built
            // through NightModeManager's factory for this context.
            FAAsyncLayoutInflater inflater = new FAAsyncLayoutInflater(new WeakContextWrapper(context));
            inflater.setFactory(NightModeManager.getInstance().getLayoutFactory(context));

            // No parent view is passed. The result goes to inflateListener rather than being
            // returned.
            inflater.inflateAsync(ResourceIds.layout.placeholder_view, null, inflateListener);
        }

        /**
         * Synchronous counterpart of inflateAsync: same wrapper, same factory-before-inflate order
         * and same placeholder layout, but the view is returned directly.
         */
        @Override
        public View createInflatedView(Context context) {
            FALayoutInflater inflater = new FALayoutInflater(new WeakContextWrapper(context));
            inflater.setFactory(NightModeManager.getInstance().getLayoutFactory(context));

            // No parent view is passed, so the returned view is not attached anywhere.
            View view = inflater.inflate(ResourceIds.layout.placeholder_view, null);

            return view;
        }

        @Override
        public ContextChecker getThirdPartyHelper() {
            // A new stateless checker is created on each call.
            return new ContextChecker() {
                @Override
                public boolean isAvailable(Context context) {
                    // The context argument is ignored; availability is always checked against
                    // AppRuntime.getContext().
                    return BrowserUrlUtils.isAvailable(AppRuntime.getContext());
                }
            };
        }

        @Override
        public VideoUploadCallback getVideoSubject(VideoUploadProgressListener listener) {
            return LiveBaseManager.getInstance().getVideoUpload(listener);
        }

        @Override
        public IFKillDragonGameType createDragonGame(LibGDXStage stage) {
            return new KillDragonGameType(stage);
        }

        @Override
        public ShareAdapter createWebFragment(BrowserHost browserHost, FAWebView webView) {
            return new ShareHelper(browserHost, webView);
        }

        @Override
        public PanelAgent createPanelAgent(PanelAgent.ResultCallback callback) {
            return new PanelAgentImpl(callback);
        }

        @Override
        public JSCallback createChatBridge(RoomUIDelegate roomUIDelegate) {
            return new WebJsCallback(roomUIDelegate);
        }

        @Override
        public ConfigAdapter getConfigAdapter() {
            return new ConfigProvider();
        }

        @Override
        public MainFrameTabAdapter getMainFrameTabAdapter() {
            return new MainFrameTabProvider();
        }

        @Override
        public LiveAdapter getLiveAdapter() {
            return new LiveProvider();
        }

        @Override
        public RoomAdapter getRoomAdapter() {
            return new RoomProvider();
        }

        @Override
        public PlayerController createPlayerController(Context context) {
            return new PlayerControllerProvider(context);
        }

        @Override
        public BrowserAdapter createBrowserAdapter(BrowserHost browserHost, FAWebView webView) {
            return new BrowserAdapterProvider(browserHost, webView);
        }

        @Override
        public LocationAdapter getLocationAdapter() {
            return new LocationProvider();
        }

        @Override
        public TaskAdapter getTaskAdapter() {
            return new TaskProvider();
        }

        @Override
        public MainFrameEntryAdapter getMainFrameEntryAdapter() {
            return new MainFrameEntryProvider();
        }

        @Override
        public SongAdapter getSongAdapter() {
            return new SongProvider();
        }

        @Override
        public EffectAdapter getEffectAdapter() {
            return EffectProvider.getInstance();
        }

        @Override
        public RankAdapter getRankAdapter() {
            return new RankProvider();
        }

        @Override
        public WalletAdapter getWalletAdapter() {
            return new WalletProvider();
        }

        @Override
        public DialogAdapter getDialogAdapter() {
            return new DialogProvider();
        }

        @Override
        public RequestAdapter getRequestAdapter() {
            return new RequestProvider();
        }

        @Override
        public MediaAdapter getMediaAdapter() {
            return new MediaProvider();
        }

        @Override
        public AccountAdapter getAccountAdapter() {
            return new AccountProvider();
        }

        @Override
        public GiftAdapter getGiftAdapter() {
            return GiftProvider.getInstance();
        }

        @Override
        public MediaPlayerAdapter getMediaPlayerAdapter() {
            return new MediaPlayerProvider();
        }

        @Override
        public SearchAdapter getSearchAdapter() {
            return new SearchProvider();
        }

        @Override
        public RecordAdapter getRecordAdapter() {
            return new RecordProvider();
        }

        @Override
        public ReportAdapter getReportAdapter() {
            return ReportProvider.getInstance();
        }

        @Override
        public PushAdapter getPushAdapter() {
            return PushManager.getInstance();
        }

        @Override
        public PermissionAdapter getPermissionAdapter() {
            return new PermissionHelper();
        }

        @Override
        public UserInfoPickupEntrance createUserInfoPickupEntrance(Activity activity, boolean enabled,
                UserEntity user, UserInfoPickupEntrance.Callback callback) {
            // user and callback are forwarded without a null check; enabled is passed through as
            // given.
            return LiveApi.getUserService().getUserInfoPickupEntranceDelegate(activity, enabled, user, callback);
        }

        @Override
        public ThemeAdapter getThemeAdapter() {
            return new ThemeProvider();
        }

        @Override
        public LiveRoomSocketAgent getKillDragonSocketAgent() {
            return new KillDragonSocketAgent();
        }

        @Override
        public NoticeAdapter getNoticeAdapter() {
            return new NoticeProvider();
        }

        @Override
        public YsRoomHost getYsRoomHost() {
            // The navigation provider is fetched and wrapped anew on each call, so the result
            // follows whatever LiveApi returns at that moment.
            return new YsRoomHostAdapter(LiveApi.getNavigationService()
                    .getNavigationProvider());
        }

        @Override
        public BrowserConfig getBrowserConfig() {
            return new BrowserConfigProvider();
        }

        @Override
        public PanelHelper getPanelHelper() {
            // Always null; callers must handle a missing PanelHelper.
            return null;
        }

    }

}
