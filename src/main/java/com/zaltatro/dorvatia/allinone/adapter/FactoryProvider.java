package com.zaltatro.dorvatia.allinone.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.multimic.MultiMicBeautyProvider;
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

        Class<? extends Fragment> getMainFragmentClass();

        CloudMusicAdapter getAudioAgent();

        ExtraSocketHandler getSocketAgent();

        VideoUploadCallback createVideoUploader(VideoUploadProgressListener listener);
    }
}
