/*
 * Supplies the host side of AdapterManager: getFactory builds an AdapterFactoryImpl whose getters
 * each answer one contract, with a delegate from this module or from the dorvatia library. Most
 * getters build a new object per call. The thread pool, statistics, image saver and chat page
 * tracker getters return shared INSTANCE objects, and all four config getters return the same
 * AppConfigHost.INSTANCE. Several small contracts are anonymous classes that route back through
 * other getters: the action adapter uses the business adapter, and the image preview and user
 * actions use the user adapter. init relies on the application adapter answering an application
 * before it can apply skin resources.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.provider.media.PlayerStateAdapter;
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.yusheng.allinone.adapter.contract.ActionAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveStarter;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFragmentHelper;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatPageTracker;
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost;
import com.zaltatro.yusheng.allinone.adapter.contract.AudioController;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener;
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.HomeTabAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.contract.ImagePreviewAdapter;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver;
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRoomSwitcher;
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController;
import com.zaltatro.yusheng.allinone.adapter.contract.Navigator;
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
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2;
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable;
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory;
import com.zaltatro.yusheng.allinone.browser.BrowserJsShareAdapter;
import com.zaltatro.yusheng.allinone.browser.YSJavascriptMessageHelper;
import com.zaltatro.yusheng.allinone.provider.AppInfoProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.AppInfoDelegate;
import com.zaltatro.yusheng.allinone.provider.delegate.BusinessProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.ConfigDelegate;
import com.zaltatro.yusheng.allinone.provider.delegate.DialogProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.DownloadProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.DynamicResourcesProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.EarBackProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.FileDownloadProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.FollowProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.GiftDownloadDelegate;
import com.zaltatro.yusheng.allinone.provider.delegate.ImProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.ImageSaverProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.JumpProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.KtvProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.MapLbsProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.MediaProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.MonitorProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.MsgDaoProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.NetworkProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.PermissionProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.RcvHelperProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.RechargeProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.ShareDelegate;
import com.zaltatro.yusheng.allinone.provider.delegate.SharePreferenceProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.StatisticsForwarder;
import com.zaltatro.yusheng.allinone.provider.delegate.SystemUtilProvider;
import com.zaltatro.yusheng.allinone.provider.delegate.ThreadPoolForwarder;
import com.zaltatro.yusheng.allinone.provider.delegate.UserDelegate;
import com.zaltatro.yusheng.allinone.provider.delegate.WebViewProvider;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class YSAppProvider {

    /**
     * Each call builds a new factory. It holds no fields, so separate factories behave alike, and
     * any INSTANCE one of them returns is the same object another returns.
     */
    public static AdapterFactoryImpl getFactory() {
        return new AdapterFactoryImpl();
    }


    public static class AdapterFactoryImpl implements AdapterManager.AdapterFactory {

        @Override
        public void init() {
            // A throwaway AppInfoProvider is built only to reach the application's resources,
            // which the skin manager then applies. If getApplication answers null, this throws a
            // NullPointerException before the skin manager is touched.
            SkinManager2.getInstance().applyResources(getApplicationAdapter().getApplication().getResources());
        }

        /** Tab 3 is the location tab (the one that lists rooms of a concrete address). */
        @Override
        public HomeTabAdapter getHomeTabAdapter() {
            // A new anonymous adapter per call: isLocationTab(3) answers true, and every other id,
            // such as 0 or 4, answers false.
            return new HomeTabAdapter() {
                @Override
                public boolean isLocationTab(int tabId) {
                    return tabId == 3;
                }
            };
        }

        @Override
        public AppHost getApplicationAdapter() {
            // A new AppInfoProvider per call; init builds one of its own through this getter.
            return new AppInfoProvider();
        }


        @Override
        public RechargeHost getRechargeAdapter() {
            // Recharge is served by RechargeProvider from the delegate package, not by the
            // RechargeAdapter that FAAdapterDelegateForYS returns.
            return new RechargeProvider();
        }

        @Override
        public WebViewFactory getWebViewAdapter() {
            // Web views come from a new WebViewProvider per call.
            return new WebViewProvider();
        }

        @Override
        public HostCallback getUserAdapter() {
            // The image preview and user actions adapters call this getter on every preview, so
            // each preview opens through a newly built UserDelegate.
            return new UserDelegate();
        }


        @Override
        public NetworkHost getNetworkAdapter() {
            // Network state comes from a new NetworkProvider per call.
            return new NetworkProvider();
        }


        @Override
        public PermissionHost getPermissionAdapter() {
            // Permission checks go through a new PermissionProvider per call.
            return new PermissionProvider();
        }

        @Override
        public HostUtil getSystemUtilAdapter() {
            return new SystemUtilProvider();
        }


        @Override
        public ShareInfoProvider getAppInfoAdapter() {
            // The share info contract is served by AppInfoDelegate, a separate class from the
            // AppInfoProvider behind getApplicationAdapter.
            return new AppInfoDelegate();
        }

        @Override
        public StringResolver getConfigAdapter() {
            return new ConfigDelegate();
        }


        @Override
        public ChatActions getJumpAdapter() {
            return new JumpProvider();
        }



        @Override
        public FragmentBridge getImAdapter() {
            return new ImProvider();
        }


        @Override
        public H5Controller createJsHelper(BrowserHost host, AbsFAWebView view) {
            // The JS helper is bound to the host and view passed in, with a new
            // YSJavascriptMessageHelper per call.
            return new YSJavascriptMessageHelper(host, view);
        }


        @Override
        public ImageLoader getAppMediaAdapter() {
            return new MediaProvider();
        }


        @Override
        public ShareLauncher getShareAdapter() {
            return new ShareDelegate();
        }


        @Override
        public GiftDownloadHost getGiftDownloadAdapter() {
            return new GiftDownloadDelegate();
        }


        @Override
        public DialogFactory getDialogAdapter() {
            return new DialogProvider();
        }

        @Override
        public JsonDialogHandler createJSShareAdapter(BrowserHost host, AbsFAWebView view) {
            // FAAdapterDelegateForYS answers the same contract with ShareDialogHandler, while this
            // factory builds a BrowserJsShareAdapter for the given host and view.
            return new BrowserJsShareAdapter(host, view);
        }

        @Override
        public ConfigProvider getFAThreadPoolAdapter() {
            // One shared forwarder, so thread pool use from every caller goes through the same
            // object.
            return ThreadPoolForwarder.INSTANCE;
        }


        @Override
        public ResourceProvider getDownloadAdapter() {
            return new DownloadProvider();
        }

        @Override
        public AdapterManager.HostConfig getConfig() {
            // getConfig, getKeyProvider, getAppConfig and getConfigProvider all return
            // AppConfigHost.INSTANCE, so whichever of the four a caller uses, it reads the same
            // object.
            return AppConfigHost.INSTANCE;
        }

        @Override
        public AdapterManager.HostConfig getKeyProvider() {
            return AppConfigHost.INSTANCE;
        }

        @Override
        public AdapterManager.HostConfig getAppConfig() {
            return AppConfigHost.INSTANCE;
        }

        @Override
        public AdapterManager.HostConfig getConfigProvider() {
            return AppConfigHost.INSTANCE;
        }

        /** Remote log lines go to the "common" category of AppLogger. */
        @Override
        public AdapterManager.RemoteLogReporter getLogReporter() {
            return new AdapterManager.RemoteLogReporter() {
                @Override
                public void report(String tag, String content) {
                    // Tag and content are passed on unchanged; this reporter does no filtering,
                    // buffering or retrying.
                    AppLogger.reportEvent("common", tag, content);
                }
            };
        }

        @Override
        public BiEventReporter getBiEventReporter() {
            // Gives the same answer as getMonitor, which it calls, so both getters go through a
            // newly built MonitorProvider on each call.
            return getMonitor();
        }

        @Override
        public BiEventReporter getMonitor() {
            final MonitorProvider provider = new MonitorProvider();
            // Only the monitor is returned; the provider itself is not stored anywhere.
            return provider.getMonitor();
        }

        @Override
        public StatisticsReporter getStatisticsAdapter() {
            // A shared forwarder instance, like the thread pool getter.
            return StatisticsForwarder.INSTANCE;
        }

        @Override
        public LocationInfo getMapLbsAdapter() {
            // Map and LBS requests get a new MapLbsProvider per call.
            return new MapLbsProvider();
        }

        @Override
        public PlayerController createSongPlayAdapter() {

            // Song playback is answered by the dorvatia library's PlayerStateAdapter, a new one
            // per call.
            return new PlayerStateAdapter();
        }


        @Override
        public ProgressListener getIYSMsgDaoAdapter() {
            return new MsgDaoProvider();
        }


        @Override
        public KuqunBridge getBussinessAdapter() {
            // getActionAdapter's perform calls this getter too, so each perform binds its activity
            // to a fresh BusinessProvider.
            return new BusinessProvider();
        }

        @Override
        public FollowStateListener getFollowAdapter() {
            // Follow state gets a new FollowProvider per call.
            return new FollowProvider();
        }


        @Override
        public LiveRcvGateway getRcvHelperAdapter() {
            return new RcvHelperProvider();
        }

        @Override
        public SettingsGateway getSharePreferenceAdapter() {
            // Preference access goes through a new SharePreferenceProvider per call.
            return new SharePreferenceProvider();
        }


        @Override
        public StringResolver2 getKtvAdapter() {
            return new KtvProvider();
        }



        @Override
        public Toggleable getEarBackAdapter() {
            return new EarBackProvider();
        }


        @Override
        public MediaController getFileDownloadAdapter() {
            return new FileDownloadProvider();
        }


        @Override
        public IconProvider getDynamicResources(Context context) {
            // The provider is built around the context passed in, a new one per call.
            return new DynamicResourcesProvider(context);
        }

        @Override
        public ImageSaver getImageSaver() {
            // A shared ImageSaverProvider instance rather than a new object.
            return ImageSaverProvider.INSTANCE;
        }

        /**
         * Shared instance; the chat page's started state is kept in one place.
         */
        @Override
        public ChatPageTracker getChatPageTracker() {
            return ChatPageTrackerImpl.INSTANCE;
        }

        @Override
        public Navigator getNavigator() {
            // A new NavigatorImpl per call.
            return new NavigatorImpl();
        }

        /** The action is handed to the host business adapter, bound to the given activity. */
        /**
         * A page in dialog mode sits in a DialogFragment of the host: that dialog is dismissed.
         * Without one, the page is removed from the fragment manager that holds it.
         */
        @Override
        public DialogFragmentHelper getDialogFragmentHelper() {
            return new DialogFragmentHelper() {
                @Override
                public void dismiss(Fragment fragment) {
                    // The parent is checked before the fragment's own state, so a page inside a
                    // DialogFragment closes along with its dialog. A fragment that is neither in a
                    // dialog nor added is left untouched, since getParentFragmentManager throws
                    // for a fragment with no manager.
                    Fragment parent = fragment.getParentFragment();
                    if (parent instanceof DialogFragment) {
                        ((DialogFragment) parent).dismissAllowingStateLoss();
                    } else if (fragment.isAdded()) {
                        // commitAllowingStateLoss, like dismissAllowingStateLoss above, lets the
                        // change go through after the activity has saved its state, where a plain
                        // commit would throw an IllegalStateException.
                        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            };
        }

        @Override
        public ActionAdapter getActionAdapter() {
            return new ActionAdapter() {
                @Override
                public void perform(Activity activity, AdapterMarker marker) {
                    // getBussinessAdapter builds a new BusinessProvider on each perform call, and
                    // the activity and marker are bound to that one.
                    getBussinessAdapter().bindActivity(activity, marker);
                }

                @Override
                public void dispatch(Context context, String action, boolean isTempQueue) {
                    // Whatever action string and queue flag arrive, each dispatch starts the host
                    // login flow for the given context.
                    com.zaltatro.dorvatia.allinone.common.base.AppFacade.startLogin(context);
                }
            };
        }

        /** Sets the music stream (the one SystemUtils reads its volume from) to the volume, without UI. */
        @Override
        public AudioController getAudioController() {
            return new AudioController() {
                @Override
                public void setVolume(Context context, int volume) {
                    // getSystemService can answer null, and the guard then makes this a no-op. The
                    // volume goes to setStreamVolume as given; that call expects a level from 0 up
                    // to the music stream's maximum.
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    }
                }
            };
        }

        /** Opens the host's start-live page, the same one its own start-live entry opens. */
        @Override
        public LiveStarter getLiveHelper() {
            return new LiveStarter() {
                @Override
                public void startLive(Activity activity, AdapterMarker marker) {
                    // Only the activity reaches startLive; the marker is accepted and not used.
                    ApplicationController.startLive(activity);
                }
            };
        }

        /**
         * The image goes to the user adapter's preview: the uploaded image in its large size, or
         * the sender's local file while it has no url yet. A context that is no activity opens
         * nothing.
         */
        @Override
        public ImagePreviewAdapter getImagePreviewAdapter() {
            return new ImagePreviewAdapter() {
                @Override
                public void openImagePreview(Context context, KuqunMsgEntityForUI msg) {
                    // A null message, or content that is not an ImageMessage, also returns early,
                    // so the casts below always hold.
                    if (!(context instanceof Activity) || msg == null || !(msg.getMsgContent() instanceof ImageMessage)) {
                        return;
                    }
                    ImageMessage image = (ImageMessage) msg.getMsgContent();
                    String url = TextUtils.isEmpty(image.getUrl()) ? "file://" + image.getLocPath() : image.getLargeUrl();
                    // The one url goes as a single-item immutable list, opened at index 0.
                    getUserAdapter().openImagePreview((Activity) context, Collections.singletonList(url), 0);
                }
            };
        }

        /** The list goes to the user adapter's image preview, opened at index. */
        @Override
        public AdapterManager.UserActions getUserActions() {
            return new AdapterManager.UserActions() {
                @Override
                public void showList(Activity activity, List<String> list, int index) {
                    // List and index pass through unchanged, with no bounds check here, and a new
                    // UserDelegate serves each call.
                    getUserAdapter().openImagePreview(activity, list, index);
                }
            };
        }

        /** Sliding switches rooms when the host's live bottom-slide switch is on. */
        @Override
        public LiveRoomSwitcher getLiveRoomSwitcher() {
            return new LiveRoomSwitcher() {
                @Override
                public boolean isSlideSwitchEnabled() {
                    // Asked on every call; this adapter caches nothing.
                    return FAConstant.isLiveBottomSlideEnabled();
                }
            };
        }

        /** The standard request fields, with the room id as std_rid. */
        @Override
        public ParamsAdapter getParamsAdapter() {
            return new ParamsAdapter() {
                @Override
                public JSONObject appendRoomParams(JSONObject params, int roomId) {
                    // The params and room id go to StandardParams, and its return value is
                    // answered; whether that is the same object filled in place is up to
                    // StandardParams.
                    return StandardParams.putStandardParamsWithRid(params, roomId);
                }
            };
        }

    }

}
