/*
 * Supplies the app's implementation of each module adapter interface through AppProviderFactory, a
 * FactoryAdapter whose getters each hand back one concrete provider. getFactory gives out a fresh
 * factory, which FactoryLoader reaches by reflection on the class and method names, and
 * IFAImProvider and IFAMvProvider extend it to add IM and MV hooks. Most getters return a new
 * object per call, an existing getInstance singleton, or an object taken from LiveBaseManager or
 * LiveApi at call time. Others return null or fixed answers, and two switch on
 * AppRuntime.isSdkMode(). The only object the factory itself holds is the BI event reporter, kept
 * in one static field.
 */
package com.zaltatro.dorvatia.allinone.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.delegate.StarInfoDelegate;
import com.zaltatro.common.gift.download.GiftDownloadAgent;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.web.ImageResultCallback;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.ShareHelper;
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter;
import com.zaltatro.dorvatia.allinone.provider.thread.ThreadPoolProvider;
import com.zaltatro.dorvatia.allinone.adapter.multimic.MultiMicBeautyProvider;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.RoomEntryHandler;
import com.zaltatro.dorvatia.allinone.adapter.callback2.ObjectCallback;
import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.adapter.counter.Counter;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.adapter.flow.ActivityFlowHandler;
import com.zaltatro.dorvatia.allinone.adapter.follow.FollowController;
import com.zaltatro.dorvatia.allinone.adapter.gift2.DiyDressUp;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityLifecycleListener;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.image.ImageResolver;
import com.zaltatro.dorvatia.allinone.adapter.liveroom.LiveRoomListener;
import com.zaltatro.dorvatia.allinone.adapter.message.MessageStore;
import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.adapter.pagejump.PageJumpAdapter;
import com.zaltatro.dorvatia.allinone.adapter.pagelaunch.PageLauncher;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.ConfigStore;
import com.zaltatro.dorvatia.allinone.adapter.roomview.RoomViewProvider;
import com.zaltatro.dorvatia.allinone.adapter.share.ShareHandler;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.TitleProvider;
import com.zaltatro.dorvatia.allinone.common.view.inflate.AsyncLayoutInflater;
import com.zaltatro.dorvatia.allinone.provider.browser.BrowserInfoProvider;
import com.zaltatro.dorvatia.allinone.provider.browser.JsMessageDelegate;
import com.zaltatro.dorvatia.allinone.provider.cleanscreen.CleanScreenProvider;
import com.zaltatro.dorvatia.allinone.provider.clipboard.ClipboardPermissionManager;
import com.zaltatro.dorvatia.allinone.provider.config.LiveConfigProvider;
import com.zaltatro.dorvatia.allinone.provider.download.FileDownloadProvider;
import com.zaltatro.dorvatia.allinone.provider.event.EventBusProvider;
import com.zaltatro.dorvatia.allinone.provider.foldable.FoldScreenProvider;
import com.zaltatro.dorvatia.allinone.provider.follow.FollowProvider;
import com.zaltatro.dorvatia.allinone.provider.gift.DiyGiftEngine;
import com.zaltatro.dorvatia.allinone.provider.gift.GiftCheckProvider;
import com.zaltatro.dorvatia.allinone.provider.page.FragmentContainerProvider;
import com.zaltatro.dorvatia.allinone.provider.pagejump.ShareProvider;
import com.zaltatro.dorvatia.allinone.provider.room.LiveRoomProvider;
import com.zaltatro.dorvatia.allinone.provider.share.WeiboShareProvider;
import com.zaltatro.dorvatia.allinone.provider.share.ShareLauncherProvider;
import com.zaltatro.dorvatia.allinone.provider.monitor.BiEventReporterImpl;
import com.zaltatro.dorvatia.allinone.adapter.share2.ShareLauncher;
import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.provider.vip.VipProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomPlayerFactory;
import com.zaltatro.dorvatia.allinone.watch.webgame.mic.WebGameMicManager;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.adapter.bossteam.create.IFABossTeamCreate;
import com.zaltatro.dorvatia.allinone.adapter.web.ContextChecker;
import com.zaltatro.dorvatia.allinone.adapter.clipboard.ClipboardAdapter;
import com.zaltatro.dorvatia.allinone.adapter.config.ConfigAdapter;
import com.zaltatro.dorvatia.allinone.adapter.dialog.DialogAdapter;
import com.zaltatro.dorvatia.allinone.adapter.effect.EffectAdapter;
import com.zaltatro.dorvatia.allinone.adapter.toggle.FeatureToggle;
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
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter;
import com.zaltatro.dorvatia.allinone.adapter.network.ActivityCallback;
import com.zaltatro.dorvatia.allinone.adapter.notice.NoticeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.panel.PanelHelper;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerBase;
import com.zaltatro.dorvatia.allinone.adapter.sync.Refreshable;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerController;
import com.zaltatro.dorvatia.allinone.adapter.push.PushAdapter;
import com.zaltatro.dorvatia.allinone.adapter.rank.RankAdapter;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.adapter.record.RecordAdapter;
import com.zaltatro.dorvatia.allinone.adapter.report.ReportAdapter;
import com.zaltatro.dorvatia.allinone.adapter.request.RequestAdapter;
import com.zaltatro.dorvatia.allinone.adapter.room.RoomAdapter;
import com.zaltatro.dorvatia.allinone.adapter.search.SearchAdapter;
import com.zaltatro.dorvatia.allinone.adapter.song.SongAdapter;
import com.zaltatro.dorvatia.allinone.adapter.task.TaskAdapter;
import com.zaltatro.dorvatia.allinone.adapter.theme.ThemeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.adapter.wallet.WalletAdapter;
import com.zaltatro.dorvatia.allinone.browser.BrowserConfig;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.browser.BrowserUrlUtils;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.view.inflate.WeakContextWrapper;
import com.zaltatro.dorvatia.allinone.provider.account.AccountProvider;
import com.zaltatro.dorvatia.allinone.provider.bossteam.BossTeamPhotoProvider;
import com.zaltatro.dorvatia.allinone.provider.browser.BrowserConfigProvider;
import com.zaltatro.dorvatia.allinone.provider.clipboard.ClipboardProvider;
import com.zaltatro.dorvatia.allinone.provider.config.ConfigProvider;
import com.zaltatro.dorvatia.allinone.provider.component.FARedLoadingPrtUIHandlerProvider;
import com.zaltatro.dorvatia.allinone.provider.dialog.DialogProvider;
import com.zaltatro.dorvatia.allinone.provider.effect.EffectProvider;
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
import com.zaltatro.dorvatia.allinone.provider.rank.RankProvider;
import com.zaltatro.dorvatia.allinone.provider.filter.FilterParamsProvider;
import com.zaltatro.dorvatia.allinone.provider.toast.ToastProvider;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.adapter.toast.ToastFactory;
import com.zaltatro.dorvatia.allinone.provider.recharge.RechargeDelegateImpl;
import com.zaltatro.dorvatia.allinone.provider.record.RecordProvider;
import com.zaltatro.dorvatia.allinone.provider.report.ReportProvider;
import com.zaltatro.dorvatia.allinone.provider.room.RoomProvider;
import com.zaltatro.dorvatia.allinone.provider.search.SearchProvider;
import com.zaltatro.dorvatia.allinone.provider.song.SongProvider;
import com.zaltatro.dorvatia.allinone.provider.task.TaskProvider;
import com.zaltatro.dorvatia.allinone.provider.theme.ThemeProvider;
import com.zaltatro.dorvatia.allinone.provider.wallet.WalletProvider;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.CloudFavoriteSync;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.ExtraSocketHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftListParser;
import com.zaltatro.dorvatia.allinone.adapter.gift.GiftProvider;
import java.util.List;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.IFKillDragonGameType;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.KillDragonGameType;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXStage;
import com.zaltatro.dorvatia.allinone.watch.killdragon.socket.KillDragonSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomWebContainer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.dynamics.callback.StarInfoCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.EmptyMediaPlayer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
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
import com.zaltatro.dorvatia.allinone.adapter.HighlightPlaybackProvider;
import com.zaltatro.allinone.watch.dynamic.widget.HighLightPlaybackFragment;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameModeAdapter;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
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
    /**
     * Flavor code for the other app type; getAppFlavor yields it only outside SDK mode, when
     * ProxyManager's app type is 1.
     */
    public static final int KUGOU = 1;

    /**
     * Builds a new factory on every call, with no caching; FactoryLoader finds this static
     * no-argument method by name through reflection, so renaming it or adding parameters makes
     * that load return null.
     */
    public static AppProviderFactory getFactory() {
        return new AppProviderFactory();
    }

    /**
     * 各模块适配接口的 Factory 实现
     */
    public static class AppProviderFactory implements FactoryProvider.FactoryAdapter {

        /**
         * Created once when the class is initialized and shared by every AppProviderFactory
         * instance, the IM and MV subclasses included, so all of them hand out the same reporter
         * object.
         */
        private static final BiEventReporter BI_EVENT_REPORTER = new BiEventReporterImpl();

        /**
         * Refreshes user info when enable is true, or when a user is logged in with valid info; &&
         * binds tighter than ||, so enable=true skips both GlobalUser checks, while enable=false
         * with a logged-in user whose info is invalid refreshes nothing.
         */
        @Override
        public void setEnabled(boolean enable) {
            if (enable || GlobalUser.isLoggedIn() && GlobalUser.getUserInfo().isValid()) {
                UserInfoManager.getInstance().refresh();
            }
        }

        /**
         * Each call creates a new FileDownloadProvider as the DownloadManager, so each caller gets
         * its own object.
         */
        @Override
        public DownloadManager getImageHelper() {
            return new FileDownloadProvider();
        }

        /**
         * A new FragmentContainerProvider per call serves as the PageLauncher.
         */
        @Override
        public PageLauncher getLoginBridge() {
            return new FragmentContainerProvider();
        }

        /**
         * Written fully qualified because this image2 ImageProvider shares its simple name with
         * the imported provider.image ImageProvider that createTipView builds; a new one is made
         * per call.
         */
        @Override
        public ImageResolver getLuckyBagHelper() {
            return new com.zaltatro.dorvatia.allinone.provider.image2.ImageProvider();
        }

        /**
         * Returns the ClipboardPermissionManager singleton as the ActivityFlowHandler, so every
         * caller gets the same object.
         */
        @Override
        public ActivityFlowHandler getMediaHelper() {
            return ClipboardPermissionManager.getInstance();
        }

        @Override
        public MessageStore getMessageStore() {
            // The MsgManager singleton is the message store for every caller.
            return MsgManager.getInstance();
        }

        @Override
        public OverlayHost getOverlayHost() {
            // FoldScreenProvider's single instance serves as the overlay host.
            return FoldScreenProvider.getInstance();
        }

        @Override
        public ConfigStore getPayAgent() {
            // A new LiveConfigProvider per call acts as the ConfigStore.
            return new LiveConfigProvider();
        }

        @Override
        public ObjectCallback getPlayerBridge() {
            // A new EventBusProvider per call is handed out as the ObjectCallback.
            return new EventBusProvider();
        }

        @Override
        public RoomViewProvider getTimerHelper() {
            // LiveRoomProvider's single instance serves as the RoomViewProvider for all callers.
            return LiveRoomProvider.getInstance();
        }

        @Override
        public FollowController getStickerHelper() {
            // A new FollowProvider per call is the FollowController.
            return new FollowProvider();
        }

        @Override
        public DiyDressUp getUserHelper() {
            // A new DiyGiftEngine per call is the DiyDressUp.
            return new DiyGiftEngine();
        }

        @Override
        public GiftAvailability getGiftAvailability() {
            // A new GiftCheckProvider per call answers gift availability.
            return new GiftCheckProvider();
        }

        @Override
        public ShareHandler getShareHelper() {
            // A new WeiboShareProvider per call is the ShareHandler.
            return new WeiboShareProvider();
        }

        @Override
        public PageJumpAdapter getAnimationHelper() {
            // A new ShareProvider per call is the PageJumpAdapter.
            return new ShareProvider();
        }

        @Override
        public MultiMicBeautyProvider getCoinHelper() {
            // Written fully qualified because the return type imported from adapter.multimic has
            // the same simple name; a new provider.beauty object is made per call.
            return new com.zaltatro.dorvatia.allinone.provider.beauty.MultiMicBeautyProvider();
        }

        @Override
        public ExecutorAdapter getRoomStateHelper() {
            // The ThreadPoolProvider singleton is the executor adapter for every caller.
            return ThreadPoolProvider.getInstance();
        }

        /**
         * The empty anonymous body compiles only because RoomEntryHandler leaves nothing abstract,
         * so each call gets a new object that has only its default behaviour.
         */
        @Override
        public RoomEntryHandler getRoomEntryHandler() {
            return new RoomEntryHandler() {
            };
        }

        @Override
        public ResourceResolver getResourceResolver() {
            // Fetched from LiveBaseManager on each call, so the resolver is whatever emoticon
            // provider that manager holds at that moment.
            return LiveBaseManager.getInstance().getEmoticonProvider();
        }

        @Override
        public RechargeBridge createPanelHelper(Activity hostActivity, RechargeBridge.RechargeCallback callback) {
            // A new delegate per call, bound to the given activity and callback; the factory keeps
            // no reference to it.
            return new RechargeDelegateImpl(hostActivity, callback);
        }

        @Override
        public ImageCache createTipView(Context context) {
            // Builds the provider.image ImageProvider, not the image2 one, for the passed context.
            return new ImageProvider(context);
        }

        @Override
        public PlayerBase createViewHelper(Context context) {
            // A new PlayerBaseProvider for this context; createPlayerController builds the same
            // class, but the two calls give two separate objects.
            return new PlayerBaseProvider(context);
        }

        @Override
        public int getAppFlavor() {
            if (AppRuntime.isSdkMode()) {
                // SDK mode short-circuits to 0, the DORVATIA code, without consulting ProxyManager.
                return 0;
            }
            // Outside SDK mode ProxyManager's app type is returned as is: type 1 equals KUGOU,
            // type 0 equals DORVATIA, and any other value passes through unchanged.
            return ProxyManager.getInstance().getAppType();
        }

        @Override
        public PlayerControl createLoadingView(Context context) {
            // A new loading handler per call, built for the given context.
            return new FARedLoadingPrtUIHandlerProvider(context);
        }

        @Override
        public IGiftDownloadAgent getGiftDownloader() {
            // A new GiftDownloadAgent per call.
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
        public FxFacadeAdapter getFacadeAdapter() {
            // Read from LiveBaseManager at call time; getAppConfigHelper returns this same result.
            return LiveBaseManager.getInstance().getApplicationProvider();
        }

        @Override
        public FrameGrabber getSkinHelper() {
            // A new FrameGrabberProvider per call.
            return new FrameGrabberProvider();
        }

        @Override
        public DynamicsHelper createDynamicsHelper(Activity activity) {
            // A new delegate per call, tied to the given activity.
            return new DynamicsHelperDelegate(activity);
        }

        @Override
        public DynamicsManager getDynamicsManager() {
            // The dynamics operator LiveBaseManager holds at call time.
            return LiveBaseManager.getInstance().getDynamicsOperator();
        }

        @Override
        public ShortVideoListDelegate createFloatWindow(Activity hostActivity, LiveRoomHost host) {
            // LiveBaseManager builds the delegate from the host activity and live room host.
            return LiveBaseManager.getInstance().getShortVideoListDelegate(hostActivity, host);
        }

        @Override
        public RoomSession getChatHelper() {
            // LiveBaseManager's user provider serves as the RoomSession.
            return LiveBaseManager.getInstance().getUserProvider();
        }

        @Override
        public IFABossTeamCreate getTeamManager() {
            // A new BossTeamPhotoProvider per call.
            return new BossTeamPhotoProvider();
        }

        @Override
        public GiftListParser getGiftListParser() {
            // A new parser on each call; getRefererHelper goes through this method, so an override
            // here changes both results.
            return new GiftListParser();
        }

        /** The gift list parser under the adapter's other name: gift data read from its json text. */
        @Override
        public GiftProvider getRefererHelper() {
            // Fetched once and captured, so all calls on one returned GiftProvider share one
            // parser, while each getRefererHelper call gets its own.
            final GiftListParser parser = getGiftListParser();
            return new GiftProvider() {
                @Override
                public GiftListInfo getGiftInfo(String json) {
                    // Both methods forward the json text unchanged to the matching parser method
                    // and add no checks of their own.
                    return parser.parseGiftListInfo(json);
                }

                @Override
                public List<GiftListInfo.GiftList> getGifts(String json) {
                    return parser.parseGiftList(json);
                }
            };
        }

        @Override
        public Class<? extends Fragment> getHomeFragmentClass() {
            // Asks LiveApi's short-video API on every call for its tab fragment class.
            return LiveApi.getSvApi().getSvTabFragmentClass();
        }

        @Override
        public Class<? extends Fragment> getMainFragmentClass() {
            // A fixed fragment class; createBundle builds the arguments it takes.
            return StarSongListFragment.class;
        }

        @Override
        public HighlightPlaybackProvider getHighlightPlaybackProvider() {
            // A new anonymous provider on each call, always naming HighLightPlaybackFragment.
            return new HighlightPlaybackProvider() {
                @Override
                public Class<? extends Fragment> getFragmentClass() {
                    return HighLightPlaybackFragment.class;
                }
            };
        }

        @Override
        public Bundle createBundle(long kugouId, long fxId, int sex, String nickName, String portraitUrl,
                                   boolean hideSvEntrance) {
            // All six values are passed unchanged and in the same order to
            // StarSongListFragment.newArguments, the fragment that getMainFragmentClass names.
            return StarSongListFragment.newArguments(kugouId, fxId, sex, nickName, portraitUrl, hideSvEntrance);
        }

        @Override
        public BucketIndexResolver getUploadHelper() {
            // LiveBaseManager's BSS video info provider serves as the BucketIndexResolver.
            return LiveBaseManager.getInstance().getBssVideoInfoProvider();
        }

        @Override
        public FxModuleFactory getEventHelper() {
            // LiveBaseManager's component factory serves as the FxModuleFactory.
            return LiveBaseManager.getInstance().getComponentFactory();
        }

        @Override
        public ActivityLifecycleListener getPlayerFactory() {
            // The FloatController singleton is the activity lifecycle listener for all callers.
            return FloatController.getInstance();
        }

        @Override
        public TitleProvider getLayoutHelper() {
            // A new BrowserInfoProvider per call is the TitleProvider.
            return new BrowserInfoProvider();
        }

        @Override
        public PlayerHost getFileHelper() {
            // A new CleanScreenProvider per call is the PlayerHost.
            return new CleanScreenProvider();
        }

        @Override
        public UrlResolver getStatHelper() {
            // In SDK mode there is no UrlResolver and callers get null, which they must check for;
            // otherwise a new PlayerCacheAdapter is made per call.
            if (AppRuntime.isSdkMode()) {
                return null;
            }
            return new PlayerCacheAdapter();
        }

        @Override
        public Availability getDialerHelper() {
            // A new MainFrameModeAdapter per call answers Availability.
            return new MainFrameModeAdapter();
        }

        @Override
        public ClipboardAdapter getClipboardAdapter() {
            // The ClipboardProvider singleton is the clipboard adapter.
            return ClipboardProvider.getInstance();
        }

        @Override
        public NetworkAdapter createHttpClient(Context context, BaseHttpRequest request, boolean prefixWeb,
                                               boolean ssl) {
            // A new client per call, with all four arguments passed through unchanged.
            return new NetworkProvider(context, request, prefixWeb, ssl);
        }

        @Override
        public MetricsProvider getPayHelper() {
            // LiveBaseManager's resources id provider serves as the MetricsProvider.
            return LiveBaseManager.getInstance().getResourcesIdProvider();
        }

        @Override
        public IFAKrcProtocol getKrcProtocol() {
            // A new KrcProtocolProvider per call.
            return new KrcProtocolProvider();
        }

        @Override
        public ShareLauncher getGiftBridge() {
            // A new ShareLauncherProvider per call is the ShareLauncher.
            return new ShareLauncherProvider();
        }

        /** One reporter for the app: its queue and global params are shared by all callers. */
        @Override
        public BiEventReporter getBiEventReporter() {
            // Returns the static field rather than a new object, so even separate factory
            // instances give the same reporter.
            return BI_EVENT_REPORTER;
        }

        @Override
        public CloudMusicAdapter getAudioAgent() {
            // A new CloudFavoriteSync per call is the CloudMusicAdapter.
            return new CloudFavoriteSync();
        }

        @Override
        public Refreshable getUtilHelper() {
            // The app runs no outside mini-game host to be told on release; MiniGameManager
            // takes null as "nothing to notify".
            return null;
        }

        @Override
        public ActivityCallback getActivityCallback() {
            // Always null, so callers get no ActivityCallback and must check for null.
            return null;
        }

        @Override
        public LiveRoomListener createPlayerAgent(Activity activity, LiveRoomHost host) {
            // Always null; callers get no LiveRoomListener from this factory.
            return null;
        }

        @Override
        public StarInfoCallback createDynamicsView(LiveRoomContextWrapper wrapper, Fragment fragment) {
            // A new StarInfoDelegate per call, built from the wrapper and the fragment.
            return new StarInfoDelegate(wrapper, fragment);
        }

        @Override
        public boolean isHostMode() {
            // A fixed false, also for the IM and MV subclasses, which don't override it.
            return false;
        }

        @Override
        public FeatureToggle getAdHelper() {
            // Always null, so there is no FeatureToggle from this factory.
            return null;
        }

        @Override
        public Subscription attachSubscription(Activity activity, ViewGroup viewGroup, LiveRoomPlayerFactory.PlayerCallback callback) {
            // A null callback is skipped; otherwise it receives a new EmptyMediaPlayer at once, on
            // the calling thread, before this method returns.
            if (callback != null) {
                callback.onPlayerReady(new EmptyMediaPlayer());
            }
            // No Subscription is returned, so a caller that wants to unsubscribe must check for
            // null.
            return null;
        }

        @Override
        public void inflateAsync(Context context, AsyncLayoutInflater.OnInflateListener inflateListener) {
            // The context reaches the inflater only through a WeakContextWrapper.
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(new WeakContextWrapper(context));

            // With a null parent the placeholder is inflated without a parent's layout params and
            // is not attached; inflateListener receives it when the asynchronous inflate finishes.
            inflater.inflateAsync(ResourceIds.layout.placeholder_view, null, inflateListener);
        }

        /**
         * Synchronous counterpart of inflateAsync: same wrapper and same placeholder layout, built
         * through NightModeManager's factory for this context; the view is returned directly.
         */
        @Override
        public View createInflatedView(Context context) {
            Context wrapper = new WeakContextWrapper(context);
            // The factory is set on a clone bound to the wrapper, not on the inflater that
            // LayoutInflater.from returns, so that inflater is left unchanged.
            LayoutInflater inflater = LayoutInflater.from(wrapper).cloneInContext(wrapper);
            // The layout factory is looked up for the original context, not for the wrapper.
            inflater.setFactory(NightModeManager.getInstance().getLayoutFactory(context));

            // The null root leaves the view unattached, so the caller must add it to a parent
            // itself.
            View view = inflater.inflate(ResourceIds.layout.placeholder_view, null);

            return view;
        }

        @Override
        public ContextChecker getContextChecker() {
            return new ContextChecker() {
                @Override
                public boolean isAvailable(Context context) {
                    // Checks AppRuntime.getContext() instead of the context argument, so every
                    // context passed in gets the same answer.
                    return BrowserUrlUtils.isAvailable(AppRuntime.getContext());
                }
            };
        }

        @Override
        public VideoUploadCallback createVideoUploader(VideoUploadProgressListener listener) {
            // LiveBaseManager builds the uploader bound to the given progress listener.
            return LiveBaseManager.getInstance().getVideoUpload(listener);
        }

        @Override
        public IFKillDragonGameType createDragonGame(LibGDXStage stage) {
            // A new game type per call, bound to the given stage.
            return new KillDragonGameType(stage);
        }

        @Override
        public ImageResultCallback createImgPoster(BrowserHost browserHost, FAWebView webView) {
            // A new ShareHelper per call for this browser host and web view serves as the
            // ImageResultCallback.
            return new ShareHelper(browserHost, webView);
        }

        @Override
        public PlaybackAdapter createPanelAgent(PlaybackAdapter.ResultCallback callback) {
            // A new WebGameMicManager per call, holding the result callback, serves as the
            // PlaybackAdapter.
            return new WebGameMicManager(callback);
        }

        @Override
        public WebViewClientDelegate createChatBridge(LiveRoomWebContainer container) {
            // A new WebJsCallback per call for this container serves as the WebViewClientDelegate.
            return new WebJsCallback(container);
        }

        @Override
        public ConfigAdapter getConfigAdapter() {
            // A new ConfigProvider per call.
            return new ConfigProvider();
        }

        @Override
        public MainFrameTabAdapter getMainFrameTabAdapter() {
            // A new MainFrameTabProvider per call.
            return new MainFrameTabProvider();
        }

        @Override
        public LiveAdapter getLiveAdapter() {
            // A new LiveProvider per call.
            return new LiveProvider();
        }

        @Override
        public RoomAdapter getRoomAdapter() {
            // A new RoomProvider per call.
            return new RoomProvider();
        }

        @Override
        public PlayerController createPlayerController(Context context) {
            // The same class as createViewHelper, but a separate new object, here used as the
            // PlayerController.
            return new PlayerBaseProvider(context);
        }

        @Override
        public ToastFactory getRankHelper() {
            // A new ToastProvider per call serves as the ToastFactory.
            return new ToastProvider();
        }

        @Override
        public FilterParams getPreloadHelper() {
            // The FilterParamsProvider singleton supplies the filter params.
            return FilterParamsProvider.getInstance();
        }

        @Override
        public H5Controller createChatLayout(BrowserHost browserHost, FAWebView webView) {
            // A new JsMessageDelegate per call for this browser host and web view serves as the
            // H5Controller.
            return new JsMessageDelegate(browserHost, webView);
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
            // EffectProvider's single instance, unlike the neighbouring adapters that are built
            // per call.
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
        public Counter getGiftAdapter() {
            // A new VipProvider per call serves as the Counter.
            return new VipProvider();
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
            // ReportProvider's single instance is the report adapter for every caller.
            return ReportProvider.getInstance();
        }

        @Override
        public PushAdapter getPushAdapter() {
            // The PushManager singleton is the push adapter.
            return PushManager.getInstance();
        }

        @Override
        public PermissionAdapter getThirdPartyHelper() {
            // A new PermissionHelper per call is the PermissionAdapter.
            return new PermissionHelper();
        }

        @Override
        public RoomView createRoomHelper(Activity activity, boolean enabled,
                UserStateCallback user, RoomView.RoomViewAction callback) {
            // LiveApi's information API builds the RoomView from all four arguments, passed
            // unchanged.
            return LiveApi.getInformationApi().getUserInfoPickupEntranceDelegate(activity, enabled, user, callback);
        }

        @Override
        public ThemeAdapter getThemeAdapter() {
            return new ThemeProvider();
        }

        @Override
        public ExtraSocketHandler getSocketAgent() {
            // A new KillDragonSocketAgent per call serves as the ExtraSocketHandler.
            return new KillDragonSocketAgent();
        }

        @Override
        public NoticeAdapter getNoticeAdapter() {
            return new NoticeProvider();
        }

        @Override
        public YsRoomHost getYsRoomHost() {
            // The navigation provider is fetched anew on each call, so the result follows
            // whatever LiveApi returns at that moment.
            return LiveApi.getNavigationApi().getNavigationProvider();
        }

        @Override
        public BrowserConfig getBrowserConfig() {
            // A new BrowserConfigProvider per call.
            return new BrowserConfigProvider();
        }

        @Override
        public PanelHelper getPanelHelper() {
            // Always null, so there is no PanelHelper from this factory.
            return null;
        }

    }

}
