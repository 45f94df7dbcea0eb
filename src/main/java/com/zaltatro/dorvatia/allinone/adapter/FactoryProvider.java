package com.zaltatro.dorvatia.allinone.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.multimic.MultiMicBeautyProvider;
import com.zaltatro.dorvatia.allinone.adapter.clipboard.ClipboardAdapter;
import com.zaltatro.dorvatia.allinone.adapter.config.ConfigAdapter;
import com.zaltatro.dorvatia.allinone.adapter.dialog.DialogAdapter;
import com.zaltatro.dorvatia.allinone.adapter.effect.EffectAdapter;
import com.zaltatro.dorvatia.allinone.adapter.live.LiveAdapter;
import com.zaltatro.dorvatia.allinone.adapter.location.LocationAdapter;
import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameEntryAdapter;
import com.zaltatro.dorvatia.allinone.adapter.mainframe.MainFrameTabAdapter;
import com.zaltatro.dorvatia.allinone.adapter.media.MediaAdapter;
import com.zaltatro.dorvatia.allinone.adapter.media.MediaPlayerAdapter;
import com.zaltatro.dorvatia.allinone.adapter.notice.NoticeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.panel.PanelHelper;
import com.zaltatro.dorvatia.allinone.adapter.push.PushAdapter;
import com.zaltatro.dorvatia.allinone.adapter.rank.RankAdapter;
import com.zaltatro.dorvatia.allinone.adapter.record.RecordAdapter;
import com.zaltatro.dorvatia.allinone.adapter.report.ReportAdapter;
import com.zaltatro.dorvatia.allinone.adapter.request.RequestAdapter;
import com.zaltatro.dorvatia.allinone.adapter.room.RoomAdapter;
import com.zaltatro.dorvatia.allinone.adapter.search.SearchAdapter;
import com.zaltatro.dorvatia.allinone.adapter.song.SongAdapter;
import com.zaltatro.dorvatia.allinone.adapter.task.TaskAdapter;
import com.zaltatro.dorvatia.allinone.adapter.theme.ThemeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.wallet.WalletAdapter;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.browser.BrowserConfig;
import com.zaltatro.dorvatia.allinone.adapter.bossteam.create.IFABossTeamCreate;
import com.zaltatro.dorvatia.allinone.adapter.gift.GiftProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift2.DiyDressUp;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.adapter.web.ContextChecker;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.adapter.web.ImageResultCallback;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;
import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.pagejump.PageJumpAdapter;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.Availability;
import com.zaltatro.dorvatia.allinone.adapter.share.ShareHandler;
import com.zaltatro.dorvatia.allinone.adapter.share2.ShareLauncher;
import com.zaltatro.dorvatia.allinone.adapter.sync.PlaybackAdapter;
import com.zaltatro.dorvatia.allinone.adapter.sync.Refreshable;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.provider.FactoryAdapterLoader;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.ExtraSocketHandler;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.IFKillDragonGameType;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXStage;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftListParser;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomWebContainer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.dynamics.callback.StarInfoCallback;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsHelper;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback;
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener;

/**
 * Extends CoreProvider for its static helpers. Its instance field is separate from CoreProvider's:
 * getInstance loads through FactoryAdapterLoader and getProvider through FactoryLoader, and
 * nothing here makes the two the same object.
 */
public class FactoryProvider extends CoreProvider {

    public static FactoryAdapter getInstance() {
        // Fast path reads the volatile field without locking.
        if (instance != null) {
            return instance;
        }
        // Locks CoreProvider.class, the same monitor as CoreProvider.getProvider, so the two lazy
        // loads never run at the same time.
        synchronized (CoreProvider.class) {
            if (instance == null) {
                instance = FactoryAdapterLoader.load();
            }
            // Returning inside the lock gives the value another thread may have just stored; a
            // null load is retried on the next call.
            return instance;
        }
    }

    /**
     * The hot fix settings of the remote config apply only while the app is its own host; as a
     * module inside another app the host's hot fix is in charge.
     */
    public static boolean isHotFixDisabled() {
        return !isHostApp();
    }

    /**
     * As a module inside another app the room shows the compact layout: no forecast entrances
     * and no extra chat offset.
     */
    public static boolean isCompactMode() {
        return !isHostApp();
    }

    /**
     * As a module inside another app the cover picker is the album/camera/crop chain of the
     * party-room uploader; the app's own host opens its photo page.
     */
    public static boolean isImagePickerDelegated() {
        return !isHostApp();
    }

    /** Follow-push prompts (live reminders) belong to the app's own host; a host app sends its own. */
    public static boolean isPushSupported() {
        return isHostApp();
    }

    /** The kucy app is the lite variant, which leaves out the forecast entrances too. */
    public static boolean isLiteMode() {
        return isKucyApp();
    }

    /** The app's own level icons are bitmaps; a host app draws the level as a sized text label. */
    public static boolean isBitmapIconMode() {
        return isHostApp();
    }

    /** Another name of isBitmapIconMode, for the level badges of system messages. */
    public static boolean isLevelStyleEnabled() {
        return isBitmapIconMode();
    }

    /** Inside a host app the chat builds its messages without loading the high level icons. */
    public static boolean isSimpleMode() {
        return !isHostApp();
    }

    /** The movable room pendants and the touch features run only while the app is its own host. */
    public static boolean isEnabled() {
        return isHostApp();
    }

    /** The new id card verify page belongs to the app's own account; a host app keeps its real-name dialog. */
    public static boolean isIdCardVerifyEnabled() {
        return isHostApp();
    }

    /** The games open in the kugou host's game container. */
    public static boolean isKgGameContainer() {
        return isKugouApp();
    }

    /**
     * Inside a host app the room may sit in a window of the host, so positions are taken in the
     * window, not on the screen.
     */
    public static boolean useLocationInWindow() {
        return !isHostApp();
    }

    /** Another name of useLocationInWindow. */
    public static boolean useWindowLocation() {
        return useLocationInWindow();
    }

    /** Another name of useLocationInWindow. */
    public static boolean isInWindowMode() {
        return useLocationInWindow();
    }

    /** A large screen (tablet or unfolded foldable) shows the chat in a side panel. */
    public static boolean isSidePanelEnabled() {
        return com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isLargeScreen();
    }

    /** A user is logged in (GlobalUser). */
    public static boolean isLogin() {
        return com.zaltatro.dorvatia.allinone.common.global.GlobalUser.isLoggedIn();
    }

    /** A host app draws the level as text, so no level icon needs to be loaded. */
    public static boolean useCommonLevelIcon() {
        return !isBitmapIconMode();
    }

    /** The rich level shows as the app's own bitmap icon. */
    public static boolean isRichLevelIconMode() {
        return isBitmapIconMode();
    }

    /** Another name of isRichLevelIconMode. */
    public static boolean isBitmapRichLevelEnabled() {
        return isBitmapIconMode();
    }

    /** A host app draws the rich level as a sized text span instead of the bitmap icon. */
    public static boolean isRichLevelSpanMode() {
        return !isBitmapIconMode();
    }

    /** The app's own icon set has one large icon for svip levels 6 and up. */
    public static boolean isLargeSvipMode() {
        return isBitmapIconMode();
    }

    /** The app's own icon set has the star vip level list drawable for levels 6 and up. */
    public static boolean isStarVipLevelListEnabled() {
        return isBitmapIconMode();
    }

    /** Statistics events go to the app's own reporting only while the app is its own host. */
    public static boolean isReportEnabled() {
        return isHostApp();
    }

    /** Another name of isEnabled. */
    public static boolean isFeatureEnabled() {
        return isEnabled();
    }

    /** The app's own features (the float window everywhere) run while the app is its own host. */
    public static boolean isAppFeatureEnabled() {
        return isHostApp();
    }

    /** The app's own account server takes the updateType of a profile update. */
    public static boolean isSupportUpdateType() {
        return isHostApp();
    }

    /** Inside a host app the host's network layer does the proxying. */
    public static boolean isProxyDisabled() {
        return !isHostApp();
    }

    /** The float window's close icon shows while the app is its own host. */
    public static boolean isCloseIconEnabled() {
        return isHostApp();
    }

    /** The alternate host (the Kugou app, AppRuntime.isAlternateHostApp) has its own highlight colour. */
    public static boolean isAlternateHostApp() {
        return com.zaltatro.dorvatia.allinone.AppRuntime.isAlternateHostApp();
    }

    /** Search matches are highlighted in the alternate host's pink. */
    public static boolean usePinkHighlight() {
        return isAlternateHostApp();
    }

    /**
     * The match square config is requested at the main frame's start while the app is its own
     * host; inside a host app it is requested before the square opens.
     */
    public static boolean isSquareConfigNeeded() {
        return !isHostApp();
    }

    /** The room's report entry goes through the app's own event flow while the app is its own host. */
    public static boolean isEventReportEnabled() {
        return isHostApp();
    }

    /** Inside a host app the song menu entry is decided locally, without asking the server. */
    public static boolean isLocalMode() {
        return !isHostApp();
    }

    /** While the app is its own host the song menu entry asks the app's server for its state. */
    public static boolean isOnlineMode() {
        return isHostApp();
    }

    /**
     * volatile makes the unlocked read in getInstance see a fully built adapter.
     */
    private static volatile FactoryAdapter instance;

    /**
     * Widens CoreAdapter, so one FactoryAdapter also answers every CoreAdapter and LoaderAdapter
     * call.
     */
    public interface FactoryAdapter extends CoreAdapter {
        FxModuleFactory getEventHelper();

        RechargeBridge createPanelHelper(Activity activity, RechargeBridge.RechargeCallback callback);

        GiftAvailability getGiftAvailability();

        GiftListParser getGiftListParser();

        PlaybackAdapter createPanelAgent(PlaybackAdapter.ResultCallback realCallBack);

        ShareHandler getShareHelper();

        Bundle createBundle(long userId, long roomId, int long_id, String role, String name, boolean avatar_url);

        DynamicsManager getDynamicsManager();

        StarInfoCallback createDynamicsView(LiveRoomContextWrapper wrapper, Fragment fragment);

        DynamicsHelper createDynamicsHelper(Activity activity);

        H5Controller createChatLayout(BrowserHost activity, FAWebView webView);

        ShareLauncher getGiftBridge();

        ContextChecker getContextChecker();

        IFAKrcProtocol getKrcProtocol();

        Refreshable getUtilHelper();

        IFABossTeamCreate getTeamManager();

        WebViewClientDelegate createChatBridge(LiveRoomWebContainer container);

        ImageResultCallback createImgPoster(BrowserHost wxPayAction, FAWebView webView);

        Availability getDialerHelper();

        GiftProvider getRefererHelper();

        PageJumpAdapter getAnimationHelper();

        IFKillDragonGameType createDragonGame(LibGDXStage libgdx);

        FxFacadeAdapter getFacadeAdapter();

        MetricsProvider getPayHelper();

        DiyDressUp getUserHelper();

        void setEnabled(boolean enable);

        MultiMicBeautyProvider getCoinHelper();

        /**
         * Returns a Fragment class, not an instance; the caller creates the fragment.
         */
        Class<? extends Fragment> getHomeFragmentClass();

        HighlightPlaybackProvider getHighlightPlaybackProvider();

        Class<? extends Fragment> getMainFragmentClass();

        CloudMusicAdapter getAudioAgent();

        ExtraSocketHandler getSocketAgent();

        VideoUploadCallback createVideoUploader(VideoUploadProgressListener listener);

        ClipboardAdapter getClipboardAdapter();

        ConfigAdapter getConfigAdapter();

        MainFrameTabAdapter getMainFrameTabAdapter();

        LiveAdapter getLiveAdapter();

        RoomAdapter getRoomAdapter();

        LocationAdapter getLocationAdapter();

        TaskAdapter getTaskAdapter();

        MainFrameEntryAdapter getMainFrameEntryAdapter();

        SongAdapter getSongAdapter();

        EffectAdapter getEffectAdapter();

        RankAdapter getRankAdapter();

        WalletAdapter getWalletAdapter();

        DialogAdapter getDialogAdapter();

        RequestAdapter getRequestAdapter();

        MediaAdapter getMediaAdapter();

        AccountAdapter getAccountAdapter();

        MediaPlayerAdapter getMediaPlayerAdapter();

        SearchAdapter getSearchAdapter();

        RecordAdapter getRecordAdapter();

        ReportAdapter getReportAdapter();

        PushAdapter getPushAdapter();

        ThemeAdapter getThemeAdapter();

        NoticeAdapter getNoticeAdapter();

        BrowserConfig getBrowserConfig();

        /** May be null: a factory without a panel helper answers null. */
        PanelHelper getPanelHelper();
    }
}
