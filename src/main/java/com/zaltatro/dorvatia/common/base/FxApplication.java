/*
 * Boots the app inside each of its processes, as a Tinker ApplicationLike delegate.
 * onBaseContextAttached runs first: it stores the application context and start time, installs
 * MultiDex, optionally Tinker and the live base, and does extra start work only in the main
 * process. onCreate then branches on shouldInit. The web, MP and task-reward processes get a lean
 * setup with their own crash handlers, while the main process registers routers and monitors and
 * runs privacy-gated init. initBugly builds a crash callback that decides, per process, whether to
 * kill, record or enrich a report, and AppNavigator turns controller callbacks into activity
 * launches.
 */
package com.zaltatro.dorvatia.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.dorvatia.faplugin.core.FAPlugin;
import com.dorvatia.faplugin.core.FAPluginEventCallbacks;
import com.dorvatia.faplugin.core.PluginSettings;
import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.zaltatro.common.app.monitor.AppMonitor;
import com.zaltatro.common.luban.Luban;
import com.zaltatro.common.luban.OnCompressListener;
import com.zaltatro.common.memory.LeakHelper;
import com.zaltatro.common.memory.MemoryMonitor;
import com.zaltatro.common.memory.leak.LeakCollector;
import com.zaltatro.common.memory.monitor.MemoryWatcher;
import com.zaltatro.common.network.netgate.AckHostConfigEntity;
import com.zaltatro.common.network.netgate.AckHostManager;
import com.zaltatro.common.permission.PermissionRegistry;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContextCallback;
import com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnv;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.process.MpIpcStatus;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.process.MpProcessChecker;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.AckConfigProvider;
import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.UrlRewriteGate;
import com.zaltatro.dorvatia.allinone.base.image.glide4.GlideEngine;
import com.zaltatro.dorvatia.allinone.base.process.ProcessNames;
import com.zaltatro.dorvatia.allinone.base.process.ProcessRouter;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry;
import com.zaltatro.dorvatia.allinone.common.apm.ApmBean;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmLogManager;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsMgr.SendListener;
import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DebugFlags;
import com.zaltatro.dorvatia.allinone.common.base.FacoreBridgeInitializer;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.H5WrapperInitializer;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.allinone.utils.CrashFilter;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.base.behavior.LiveRoomBehaviorTracker;
import com.zaltatro.dorvatia.common.base.startup.AppInitializer;
import com.zaltatro.dorvatia.common.base.lifecycle.ActivityStackMonitor;
import com.zaltatro.dorvatia.common.base.pmode.UncaughtCrashHandler;
import com.zaltatro.dorvatia.common.helper.AntiHijackingLifecycleHandler;
import com.zaltatro.dorvatia.common.hijack.LateInitTask;
import com.zaltatro.dorvatia.common.monitor.MonitorConfig;
import com.zaltatro.dorvatia.common.signature.SignatureChecker;
import com.zaltatro.dorvatia.core.common.base.AppRouter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.bitmap.ByteBufferBitmapDecoder;
import com.zaltatro.dorvatia.core.common.bitmap.ResourceBitmapDecoder;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlModelLoader;
import com.zaltatro.dorvatia.core.common.bitmap.ImageSizeProcessor;
import com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlModel;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlProcessor;
import com.zaltatro.dorvatia.core.common.bitmap.StreamBitmapDecoder;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.test.FxMockInterfaceProxy;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.hotfix.tinker.TinkerHelper;
import com.zaltatro.dorvatia.core.modul.browser.ipc.NativeCrashReporter;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebCrashHandler;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebEventBridge;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebViewStrategy;
import com.zaltatro.dorvatia.core.modul.photo.ui.PhotoSelectActivity;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;
import com.zaltatro.dorvatia.core.modul.user.helper.PermissionActivityMain;
import com.zaltatro.dorvatia.core.modul.user.helper.PermissionActivityMiniApp;
import com.zaltatro.dorvatia.core.modul.user.helper.PermissionActivityWeb;
import com.zaltatro.dorvatia.core.videocache.VideoProxy;
import com.zaltatro.dorvatia.hook.NativeMemoryDetector;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.livebase.AppLifecycleDispatcher;
import com.zaltatro.dorvatia.livebase.bootstrap.DynamicApiRegistrar;
import com.zaltatro.dorvatia.livebase.bootstrap.LiveApiInitializer;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarA;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarB;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarC;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarD;
import com.zaltatro.dorvatia.livebase.registrar.LiveApiRegistrarE;
import com.zaltatro.dorvatia.livebase.bootstrap.YsApiRegistrar;
import com.zaltatro.dorvatia.modul.category.ui.RoomManagerActivity;
import com.zaltatro.dorvatia.modul.history.HistoryRecordActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.me.entity.FxMount;
import com.zaltatro.dorvatia.modul.me.helper.GlobalMsgManager;
import com.zaltatro.dorvatia.modul.me.ui.BuyMountActivity;
import com.zaltatro.dorvatia.modul.me.ui.SystemMsgActivity;
import com.zaltatro.dorvatia.modul.myfollow.ui.MyFollowActivity;
import com.zaltatro.dorvatia.modul.photo.BitmapCallback;
import com.zaltatro.dorvatia.modul.ranking.ui.RankActivity;
import com.zaltatro.dorvatia.modul.setting.ui.SettingMainActivity;
import com.zaltatro.dorvatia.modul.taskcenter.process.RewardCrashHandler;
import com.zaltatro.dorvatia.modul.taskcenter.process.TaskRewardChecker;
import com.zaltatro.dorvatia.router.FARouterConfig;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;
import com.zaltatro.dorvatia.web.ipc.util.WebProcessHelper;
import com.zaltatro.framework.hack.SdkSystemApiHacker;
import com.zaltatro.framework.hack.SystemHackerManager;
import com.zaltatro.fx.ums.crash.BehaviorRecorder;
import com.zaltatro.fx.ums.crash.CrashRecordManager;
import com.zaltatro.shortvideo.common.utils.ResourceUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

/**
 * The static fields hold the single delegate and the application context, so code without a
 * Context can reach them. They are filled in during attach and onCreate, so their static getters
 * return null before then.
 */
public class FxApplication extends ApplicationLike implements MpContextCallback, SendListener {
    /**
     * Starts from AppConfig and is overwritten by AppNavigator.applyConfig when loaded properties
     * contain UMENG_APPKEY. Because it is public and static, readers see whichever value was
     * assigned last.
     */
    public static String UMENG_APPKEY = AppConfig.getUmengAppKey();

    private static final String TAG = "FxApplication";

    /**
     * Video cache proxy, created lazily by getProxy on the first request and reused afterwards in
     * this process.
     */
    private VideoProxy proxy;
    private static FxApplication sFxApplication;
    /**
     * Created in the constructor, before any lifecycle callback, so getAppImpl is non-null by the
     * time onCreate or the crash callback run. Its onCreate is reached only through initAppImpl;
     * onDelayedCreate runs only in the web process after privacy consent.
     */
    private static ApplicationInitializer sAppImpl;
    /**
     * Set in onBaseContextAttached, which runs before onCreate, so getContext works throughout
     * onCreate, including on the background thread started by arm64WebViewCompat.
     */
    private static Application sContext;
    /**
     * Elapsed-realtime value captured at attach time. It is handed to
     * UncaughtCrashHandler.onNativeCrash when a type-2 crash happens in the Juxing build.
     */
    private static long startTimestamp;
    private Choreographer mChoreographer;
    private long mLastRecordTime;
    private int mFrames;
    /**
     * Guard that makes initBugly run at most once per process; the MP, web, reward and initAppImpl
     * paths can each call it.
     */
    private boolean mIsInitBugly = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String NATIVE_CRASH_FLAG = "native_crash_flag";

    /**
     * Tinker's loader constructs this delegate. Building ApplicationInitializer here ensures it
     * exists before onBaseContextAttached and onCreate use it.
     */
    public FxApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                         long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        sAppImpl = new ApplicationInitializer(application);
    }


    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static FxApplication getFxApplication() {
        return sFxApplication;
    }

    /**
     * Every process runs the common prefix: loggers off, context holder, WebView setup, live
     * modules and the signature check. shouldInit then splits main-process startup from the
     * secondary-process path, which returns early.
     */
    @Override
    public void onCreate() {

        // The matching endTrace call is on the secondary-process return path below.
        MpApmTracer.instance.startTrace("appCreate");
        super.onCreate();

        if (ProcessHelper.isMainProcess(getContext())) {
            StartupTimer.log("main process onCreate start");
        }

        // Only the Dorvatia build runs the system hack, and it runs ahead of the rest of onCreate.
        if (AppRuntime.isDorvatiaApp()) {
            SystemHackerManager.startHack(getApplication());
        }

        //关闭ErrorLogger
        ErrorLogger.setEnabled(false);
        // The facore Logger and the plugin-core Logger are switched off together with ErrorLogger,
        // in every process, before any component below can log.
        Logger.setEnabled(false);
        com.dorvatia.faplugin.core.util.Logger.setEnabled(false);

        sFxApplication = this;
        // The provider is reset to null here. It is replaced only once a process may read the
        // device model: always in secondary processes, and in the main process only through
        // initAppImpl after privacy consent.
        AppContextHolder.init(getApplication());
        AppContextHolder.setProvider(null);
        // Does nothing outside the main process, so it can be called before the shouldInit split.
        arm64WebViewCompat();
        MPEnv.getInstance().setDebugEnabled(false);
        MPEnv.getInstance().setLogEnabled(false);
        // The per-process WebView data suffix and debug mode are configured before the H5 wrapper
        // and the WebView ACK provider are set up.
        WebViewStrategy.setProcessDataSuffix(getApplication());
        WebViewStrategy.enableDebugModeIfAllowed(getApplication());
        H5WrapperInitializer.init();
        initWebViewAck();
        // Registers the live-module registrars and dispatches onAppStart in every process, so the
        // live APIs exist before either branch below runs.
        initLiveModule();
        if (AppRuntime.isDorvatiaApp()) {
            // The signature is enforced only in the Dorvatia app, but in every process of it.
            SignatureChecker.enforceSignature(getApplication());
        }

        // Secondary processes (web, mini-program MP, task reward) get only what they need and then
        // return early.
        if (!shouldInit()) {
            // Unlike in the main process, the device-model provider is installed here
            // unconditionally, without waiting for privacy consent.
            UserDataStore.INSTANCE.init(getContext());
            AppContextHolder.setProvider(new AppContextHolder.DeviceModelProvider() {
                @Override
                public String getDeviceModel() {
                    return DeviceUtils.getDeviceModel();
                }
            });
            // The controller delegate depends on the process kind. Web and MP processes get
            // AppNavigator and its page routes, MP also registers MainSdkImpl, and any other
            // secondary process gets the plain AppRouter.
            if (WebProcessHelper.isAvailable()) {
                onSetApplicationController();
            } else if (MpProcessChecker.isMpProcess(getApplication())) {
                onSetApplicationController();
                MainSdkImpl.register();
            } else {
                ApplicationController.setDelegate(new AppRouter(getApplication()));
            }

            // MP process setup: its own default uncaught-exception handler, foreground tracking,
            // Bugly, the image loader and a customised Glide pipeline.
            if (getApplication() != null && MpProcessChecker.isMpProcess(getApplication())) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler());
                ForegroundTracker.register(getApplication());
                initBugly();
                //初始化FAImageLoader图片加载库
                ImageLoader.setEngine(new GlideEngine(getApplication()));
                ImageLoader.with(getApplication()).addListener(new ImageUrlProcessor());
                ImageLoader.with(getApplication()).addListener(new ImageSizeProcessor());

                // replace swaps Glide's default GlideUrl-to-InputStream loader, so network fetches
                // go through HttpStreamLoader. prepend puts the custom Bitmap decoders ahead of
                // Glide's built-in ones in the "Bitmap" bucket, so they are tried first for
                // ByteBuffer and InputStream sources.
                Glide glide = Glide.get(getApplication());
                glide.getRegistry().replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new HttpStreamLoader.HttpStreamLoaderFactory(getApplication()));
                // A single StreamBitmapDecoder, built from Glide's own header parsers, display
                // metrics, bitmap pool and array pool, backs both the resource decoder and the
                // ByteBuffer decoder.
                StreamBitmapDecoder streamBitmapDecoder = new StreamBitmapDecoder(glide.getRegistry().getImageHeaderParsers(), getApplication().getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool());
                ResourceBitmapDecoder inputDecoder = new ResourceBitmapDecoder(streamBitmapDecoder, glide.getArrayPool());
                ByteBufferBitmapDecoder byteBufferBitmapDecoder = new ByteBufferBitmapDecoder(streamBitmapDecoder);
                glide.getRegistry().prepend("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
                glide.getRegistry().prepend("Bitmap", InputStream.class, Bitmap.class, inputDecoder);
                // ImageUrlModel requests go to ImageUrlModelLoader instead of any loader
                // previously registered for that model class.
                glide.getRegistry().replace(ImageUrlModel.class, InputStream.class, new ImageUrlModelLoader.ImageUrlModelFactory());

                // getFxApplication is non-null here because sFxApplication was assigned earlier in
                // this method.
                MpProcessChecker.init(getFxApplication());
                PermissionRegistry.register(PermissionActivityMiniApp.class);
            }

            // Runs in every secondary process, whichever kind it is.
            AnimationDownloadManager.getInstance().init(getApplication());
            // GlobalMsgManager is skipped in the MP process; the main-process path applies the
            // same check.
            if (!MpProcessChecker.isMpProcess(getApplication())) {
                GlobalMsgManager.INSTANCE.init();
            }

            // Web process: the default uncaught handler set here replaces any set above. Bugly and
            // the delayed initialiser start only if privacy consent has already been given.
            if (WebProcessHelper.isAvailable()) {
                ForegroundTracker.register(getApplication());
                WebEventBridge.getInstance().init();
                Thread.setDefaultUncaughtExceptionHandler(new WebCrashHandler());
                FacoreBridgeInitializer.initFacoreBridges();
                FARouterManager.getInstance().init();
                PermissionRegistry.register(PermissionActivityWeb.class);

                if (PrivacyUtil.hasAgreedPrivacy()) {
                    initBugly();
                    sAppImpl.onDelayedCreate();
                }
            }

            // Checked last, so in a reward-task process RewardCrashHandler becomes the default
            // handler even if an earlier branch installed another. The guard in initBugly turns a
            // repeated call into a no-op.
            if (TaskRewardChecker.isEnabled()) {
                Thread.setDefaultUncaughtExceptionHandler(new RewardCrashHandler());
                initBugly();
            }

            MpApmTracer.instance.endTrace("appCreate");
            return;
        }
        // Only the main process reaches this point, since shouldInit was true.
        PermissionRegistry.register(PermissionActivityMain.class);
        // APM entries come back to this delegate through onSend.
        ApmStatisticsProxy.getInstance().setListener(this);

        // Taken after the secondary-process return, so only main-process startup is timed.
        long onCreateStartTime = SystemClock.elapsedRealtime();
        Log.d("Start", "Start time: " + onCreateStartTime);
        ApmDataEnum.APM_APP_START_TIME.startTimeConsuming(onCreateStartTime);

        // 显式调用UserManager.get(context)方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17+, UserManager.get(Context) is invoked reflectively with the application.
            // Any failure, including a missing method, is swallowed so that startup continues.
            try {
                Method userManager = UserManager.class.getMethod("get", Context.class);
                userManager.setAccessible(true);
                userManager.invoke(null, getApplication());
            } catch (Throwable ignored) {
            }
        }

        // The main process always uses AppNavigator as the controller delegate.
        onSetApplicationController();
        BuildPropertiesUtil.initCustomOsType();
        FacoreBridgeInitializer.initFacoreBridges();

        // Analytics setup is limited to the Dorvatia build.
        if (AppRuntime.isDorvatiaApp()) {
            onSetUmeng();
        }

        ForegroundTracker.register(getApplication());
        ActivityStackMonitor.register(getApplication());
        FARouterManager.getInstance().init();
        initFlutter();
        if (!MpProcessChecker.isMpProcess(getApplication())) {
            GlobalMsgManager.INSTANCE.init();
        }
        LifeCycleManager.getInstance().init(getApplication());

        // Privacy gate: only after agreement does onCreate clear the push package info, persist
        // the agreement and run initAppImpl (Bugly, then ApplicationInitializer.onCreate). Without
        // agreement, none of this runs in onCreate.
        if (PrivacyUtil.hasAgreedPrivacy()) {
            AppLog.debug("hyh", "FxApplication: onCreate: init");
            SdkSystemApiHacker.clearMiPushPackageInfo();
            AppPrefs.getInstance().setPrivacyPolicyAgreed(true);
            initAppImpl();
        }

        // Memory monitoring and the router pre-init run whether or not privacy has been agreed.
        initMonitor();
        initRouterInterceptor();
        if (ProcessHelper.isMainProcess(getContext())) {
            // Starts ProcessRouter under the MAIN process name, only when ProcessHelper also
            // reports the main process.
            ProcessRouter.getInstance().start(getContext(), ProcessNames.MAIN);
        }

        // Goes through this class's wrapper, which registers the anti-hijacking callbacks with a
        // localised hint on the real Application.
        sFxApplication.registerActivityLifecycleCallbacks(
                new AntiHijackingLifecycleHandler(
                        ResourceUtils.getString(R.string.fx_activity_anti_hijack_hint)));

        if (ProcessHelper.isMainProcess(getContext())) {
            StartupTimer.log("main process onCreate end");
        }


        // Prepared last, after every other main-process initialiser in onCreate.
        LateInitTask.INSTANCE.prepare();

    }

    /**
     * Acts only in the main process, on API 26 or 27, on a 64-bit runtime and when the remote
     * FAConstant flag asks for it. It then clears the WebViewChromiumPrefs preferences and deletes
     * the GPUCache folder inside the webview data directory on a background thread.
     */
    private void arm64WebViewCompat() {
        if (!shouldInit())
            return;
        // Any other API level returns here; API 28, for example, fails both comparisons and exits.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1))
            return;
        if ((ApplicationController.is64Bit())) {
            final boolean needArm64WebViewCompat = FAConstant.isNeedArm64WebViewCompat();
            Logger.debug("FxApplication", "arm64WebViewCompat needArm64WebViewCompat:" + needArm64WebViewCompat);
            if (!needArm64WebViewCompat)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getDir creates the webview directory if it is absent, so the GPUCache
                        // path is always built even when there is nothing to delete.
                        File appWebViewDataDir = FxApplication.getContext().getDir("webview", Context.MODE_PRIVATE);

                        FxApplication.getContext().getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE)
                                .edit().clear().apply();

                        File appWebViewCacheDir = new File(appWebViewDataDir, "GPUCache");

                        Logger.debug("FxApplication", "arm64WebViewCompat appWebViewCacheDir:" + appWebViewCacheDir.getAbsolutePath() + "  isExist:" + appWebViewCacheDir.exists());
                        // Any exception from clearing or deleting is swallowed; the thread simply
                        // ends and startup is unaffected.
                        FileUtils.deleteDirectory(appWebViewCacheDir.getAbsolutePath());
                    } catch (Exception e) {

                    }

                }
            }).start();

        }


    }

    private void initRouterInterceptor() {
        // Runs in the main process after FARouterManager.init and the monitors have started.
        FARouterConfig.INSTANCE.preInit();
    }

    private void initMonitor() {
        // All four calls use the application and run only in the main process; MemoryWatcher is
        // initialised before it is started.
        MemoryMonitor.INSTANCE.init(getApplication());
        LeakHelper.init(getApplication());
        MemoryWatcher.init(getApplication());
        MemoryWatcher.start();
    }

    /**
     * Entry point for privacy-gated startup. Bugly starts first, so it is active during
     * ApplicationInitializer.onCreate; the device-model provider is installed before that onCreate
     * runs.
     */
    public void initAppImpl() {
        initBugly();
        AppContextHolder.setProvider(new AppContextHolder.DeviceModelProvider() {
            @Override
            public String getDeviceModel() {
                return DeviceUtils.getDeviceModel();
            }
        });
        sAppImpl.onCreate();
    }

    /**
     * Creates the live base API reflectively from a class name and casts it to LiveBaseApi. Called
     * from onBaseContextAttached in every process, before shouldInit is checked.
     */
    private void initLiveBase() {
        LiveBaseManager.setApi((
                LiveBaseApi) LiveApi.createInstance("com.zaltatro.dorvatia.common.base.livebase.LiveApplicationDelegateImpl"));
    }

    /**
     * Registrars are registered in this fixed order, then onAppStart is dispatched to them once,
     * followed by AdapterManager.initOnce.
     */
    private void initLiveModule() {
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiRegistrarA());
        AppLifecycleDispatcher.INSTANCE.register(new DynamicApiRegistrar());
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiRegistrarB());
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiRegistrarC());
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiInitializer());
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiRegistrarD());
        AppLifecycleDispatcher.INSTANCE.register(new LiveApiRegistrarE());
        AppLifecycleDispatcher.INSTANCE.register(new YsApiRegistrar());
        AppLifecycleDispatcher.INSTANCE.onAppStart();
        AdapterManager.initOnce();
    }

    public static ApplicationInitializer getAppImpl() {
        // Non-null from construction onward.
        return sAppImpl;
    }

    private void startMonitor() {
        try {
            if (shouldInit()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AppMonitor.getInstance().setConfig(new MonitorConfig(getApplication()));
                    AppMonitor.getInstance().start();
                }
            }
        } catch (Exception e) {
            Log.d("zlx_monitor", "err: ");
        }
    }

    /**
     * Installs the provider that UrlRewriteGate uses for WebView ACK host rewriting. Every value
     * is read from AckHostManager or FAConstant on each call and is not cached here.
     */
    private void initWebViewAck() {
        UrlRewriteGate.setProvider(new AckConfigProvider() {
            @Override
            public List<String> getAckHosts(String sourceUrl) {
                // A fresh list is built on each call. If AckHostManager throws, ipList stays null
                // and the result is an empty list.
                List<String> list = new ArrayList<String>();
                List<AckHostConfigEntity.UrlHostEntity> ipList = null;
                try {
                    ipList = AckHostManager.getInstance().getUrlHosts(sourceUrl);
                } catch (Exception e) {
                }
                if (ipList != null && ipList.size() > 0) {
                    for (AckHostConfigEntity.UrlHostEntity entity : ipList) {
                        // Entries whose protocol is 2 are left out; every other entry adds its
                        // urlHost in the order the manager returned them.
                        if (entity.protocol == 2) {
                            continue;
                        }
                        list.add(entity.urlHost);
                    }
                }
                return list;
            }

            @Override
            public List<String> getAckBlacklist() {
                return FAConstant.getWebViewAckBlacklist();
            }

            @Override
            public boolean isAckEnabled() {
                return FAConstant.isWebViewAckEnabled();
            }

            @Override
            public int getAckTimeoutMs() {
                // The config has the form "<number>#<factor>", and the first field is multiplied
                // by 1000, so "5#2.0" gives 5000 ms. A missing, null or non-integer value keeps
                // the default 10, which gives 10000 ms.
                int result = 10;
                try {
                    result = Integer.parseInt(FAConstant.getWebViewAckTimeoutConfig().split("#")[0].trim());
                } catch (Exception e) {
                }
                return result * 1000;
            }

            @Override
            public float getAckRetryFactor() {
                // Reads the second field of the same config, so "5#2.0" gives 2.0. A config
                // without '#' throws on index 1 and falls back to 1.5, as do null or non-numeric
                // values.
                float result = 1.5F;
                try {
                    result = Float.parseFloat(FAConstant.getWebViewAckTimeoutConfig().split("#")[1].trim());
                } catch (Exception e) {
                }
                return result;
            }
        });
    }

    /**
     * True only when the current process name equals the package name. For example, package "p"
     * running in process "p:web" gives false, and a null process name also gives false because
     * equals(null) is false.
     */
    private boolean shouldInit() {
        String packageName = getApplication().getPackageName();
        String currentPkgName = AppStateUtils.getCurrentProcessName(getApplication());
        AppLog.debug(TAG, "currentPkgName is main Thread" + packageName.equals(currentPkgName));
        return packageName.equals(currentPkgName);
    }

    /**
     * Configures and starts Bugly once per process. It sets the device model, a crash callback
     * that filters and enriches reports, the channel and a process-tagged version, then
     * initialises UncaughtCrashHandler.
     */
    public void initBugly() {

        // The flag is set before initialisation, so once set, later calls return even if the code
        // below threw.
        if (mIsInitBugly) {
            return;
        }
        mIsInitBugly = true;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());

        strategy.setDeviceModel(DeviceUtils.getDeviceModel());

        // Runs when Bugly catches a crash. Returning null attaches no extra data; returning the
        // map attaches it. The MP, web-report and reward branches decide first, then special-crash
        // filtering, then native-crash persistence, and finally the diagnostic map.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // crashType 2 为 native crash
                if (crashType == 2) {
                    // A type-2 crash in the Juxing build forwards the attach-time timestamp before
                    // any other handling.
                    if (AppRuntime.isJuxingApp()) {
                        UncaughtCrashHandler.getInstance().onNativeCrash(startTimestamp);
                    }
                }
                // A type-2 crash in the MP process records status 2 over IPC and schedules the
                // process to die 10 ms later on another thread, so this callback can still return
                // null. Nothing below runs for it.
                if ((MpProcessChecker.isMpProcess(ApplicationController.getContext())) && crashType == 2) {
                    Logger.info("FAMP", "bugly onCrashHandleStart isMPProcess");
                    MpIpcStatus.record(2);
                    killCurrentProcess(10);
                    return null;
                }
                // Crash stats are requested for type-2 crashes in the web process, or elsewhere
                // when H5ViewRegistry recognises the message and stack. The flag also decides
                // whether the last opened web URL goes into the map.
                boolean requestCrashStats = false;
                if (crashType == 2) {
                    if (WebProcessHelper.isAvailable()) {
                        requestCrashStats = true;
                    } else if (H5ViewRegistry.isRegistered(errorMessage, errorStack)) {
                        requestCrashStats = true;
                    }
                }
                if (requestCrashStats) {
                    // The web process forwards the crash to the main process and kills itself 10
                    // ms later; other processes only configure crash stats locally. In both cases
                    // execution continues below.
                    if (WebProcessHelper.isAvailable()) {
                        NativeCrashReporter.reportNativeCrashToMain();
                        killCurrentProcess(10);
                    } else {
                        NativeCrashReporter.configureCrashStats();
                    }
                }

                // Reward-task type-2 crashes are recorded with status 2 and get no extra data.
                if (TaskRewardChecker.isEnabled() && crashType == 2) {
                    AppLog.debug("RewardVideoProcess", "bugly onCrashHandleStart isMPProcess");
                    RewardCrashHandler.record(2);
                    return null;
                }
                Log.d("FXCrash", "Crash, crashType=" + crashType + ", errorType=" + errorType);
                // && binds tighter than ||, so this reads (remote flag && (screen type 2 || a
                // CrashFilter rule matches the stack)) || isSpecialCrash. isSpecialCrash is enough
                // on its own, even with the remote flag off. Matched crashes are stored as type 5
                // and get no extra data.
                if (RemoteConfig.isFxNeedLogCrashXposedMsg() && (DisplayUtils.getScreenType() == 2 || CrashFilter.Rules.matches(ApplicationController.getContext(), errorStack)) || CrashFilter.isSpecialCrash(getApplication())) {
                    CrashRecordManager.getInstance().setCrashType(5);
                    Log.d("FXCrash", "Crash =  特殊崩溃");
                    return null;
                }
                // Only type 2 is persisted locally. Newlines in the stack become "^^", so "a\nb"
                // is stored as "a^^b", and a null or empty type or stack is stored as an empty
                // string.
                if (crashType == 2) {
                    CrashRecordManager.getInstance().setCrashType(2);

                    CrashRecordManager.getInstance().setErrorType(TextUtils.isEmpty(errorType) ? "" : errorType);

                    CrashRecordManager.getInstance().setErrorStack(TextUtils.isEmpty(errorStack) ? "" : errorStack.replace("\n", "^^"));

                    CrashRecordManager.getInstance().setCrashTime(System.currentTimeMillis());

                    CrashRecordManager.getInstance().save();
                    // The live-room behaviour JSON is saved alongside the crash record.
                    BehaviorRecorder.getInstance().saveBehavior(LiveRoomBehaviorTracker.INSTANCE.getJson());

                    Log.d("FXCrash", "Native crash saved.");
                }

                // LinkedHashMap keeps insertion order, so the keys appear in the report in the
                // order they are added. Every crash type that reaches this point gets the map, not
                // only type 2.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("kugouId", String.valueOf(SessionState.getUserId()));
                map.put("roomId", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                map.put("64bit", (ApplicationController.is64Bit()) ? "64" : "32");
                map.put("x5crashInfo", WebView.getCrashExtraMessage(getApplication()));
                map.put("patchVersion", "" + AppFacade.getPatchId());
                map.put("kfd", AppFacade.getIMEI());
                // Counts live threads from a full stack-trace snapshot.
                map.put("thread_counts", "" + Thread.getAllStackTraces().size());
                // getMemory adds the "memory" key only when process memory info is available.
                getMemory(map);
                map.put("FD_SIZE", getFDSize());
                // Raw /proc status and limits of this process. On failure the value is "file not
                // found" or "fail" instead.
                map.put("proc_status", showFileContent("/proc/" + android.os.Process.myPid() + "/status"));
                map.put("proc_limits", showFileContent("/proc/" + android.os.Process.myPid() + "/limits"));
                map.put("leakObjs", LeakCollector.getLeakObjects());
                map.put("git_version", ApplicationController.getAppBuildTag());
                map.put("behavior", LiveRoomBehaviorTracker.INSTANCE.getSummary());
                map.put("brand", Build.BRAND);
                map.put("manufacturer", Build.MANUFACTURER);
                map.put("is_foreground_time_out", String.valueOf(DebugFlags.debugEnabled));
                map.put("product", Build.PRODUCT);
                if (requestCrashStats) {
                    map.put("last_web_open_url", H5ViewRegistry.getLastOpenUrl());
                }
                // The native memory summary is added only when remote detection is enabled, the
                // detector is available and it is not in the middle of a dump.
                if (RemoteConfig.isFxNativeMemDetectEnable()) {
                    if (NativeMemoryDetector.getInstance().isAvailable() && !NativeMemoryDetector.getInstance().isDumping()) {
                        String soNativeMemRecords = NativeMemoryDetector.getInstance().getMemorySummary();
                        map.put("so_leak_memory", soNativeMemRecords);
                    }
                }

                FxMockInterfaceProxy.INSTANCE.reportCrash(crashType, errorType, errorMessage, errorStack);

                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                return null;
            }


        });

        strategy.setAppChannel(String.valueOf(ApplicationController.getChannel()));

        // Processes in MP or reward mode prefix "MP_". The web process replaces that with "WEB_"
        // plus a fresh user agent, so WEB wins if both apply. For example, user agent "U" and
        // build tag "T" in the web process give "WEB_U_T".
        String realAppVersion = ApplicationController.getUserAgent();
        if (MpProcessChecker.isMpProcess(ApplicationController.getContext()) || TaskRewardChecker.isEnabled()) {
            realAppVersion = "MP_" + realAppVersion;
        }

        if (WebProcessHelper.isAvailable()) {
            realAppVersion = "WEB_" + ApplicationController.getUserAgent();
        }

        strategy.setAppVersion(realAppVersion + "_" + ApplicationController.getAppBuildTag());

        // Marks the device as non-development and starts Bugly with debug mode off.
        // UncaughtCrashHandler is initialised only after Bugly.
        CrashReport.setIsDevelopmentDevice(getApplication(), false);
        CrashReport.initCrashReport(getApplication(), ApplicationInitializer.appKey, false, strategy);  // 第二个参数是APPID，第三个参数是是否开启调试模式
        UncaughtCrashHandler.getInstance().init(getApplication());
    }

    /**
     * Kills this process from a new thread after the given delay in milliseconds, so the caller
     * returns at once. An interrupt only cuts the sleep short; the kill still happens.
     */
    private void killCurrentProcess(final long measureActivitySum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(measureActivitySum);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    /**
     * 设置内存信息
     */
    private void getMemory(LinkedHashMap<String, String> kv) {
        // Returns without touching kv when the memory info, its process list or the list's first
        // entry is missing.
        WatchdogMemoryMonitor.MemoryInfo mMemInfo = WatchdogMemoryMonitor.getMemoryInfo(DorvatiaRouter.getApplication(), android.os.Process.myPid());
        if (mMemInfo == null || mMemInfo.processInfos == null || mMemInfo.processInfos.length < 1) {
            return;
        }
        // The first process entry's total PSS is multiplied by 1024, so 2048 becomes 2097152.
        mMemInfo.totalBytes = mMemInfo.processInfos[0].getTotalPss() * 1024;
        StringBuilder sb = new StringBuilder();
        // maxMemory in bytes is divided by 1024*1024 as a float, so 268435456 bytes prints "256.0
        // MB".
        sb.append("Java Heap Max : ").append(Runtime.getRuntime().maxMemory() / (1024F * 1024F)).append(" MB\r\n");
        // The used-memory line is added only on API 23+; older devices report just the heap
        // maximum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sb.append("Current used  : ").append(WatchdogMemoryMonitor.getUsedMemory(ApplicationController.getContext()));
        }
        kv.put("memory", sb.toString());
    }

    /**
     * Reads a text file line by line and joins the lines with CRLF. An empty or null path gives
     * "", a missing file gives "file not found" and other IO errors give "fail".
     */
    private String showFileContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            RandomAccessFile r = new RandomAccessFile(path, "r");
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = r.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
            r.close();
            AppLog.debug("hjf", sb.toString());
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "file not found";
        } catch (IOException e) {
            e.printStackTrace();
            return "fail";
        }
    }

    /**
     * Counts the entries in /proc/<pid>/fd as the number of open descriptors, so 120 entries give
     * "FDSize : 120\n". Any exception, including a null result from listFiles, yields "error".
     */
    private String getFDSize() {
        try {
            File f = new File("/proc/" + android.os.Process.myPid() + "/fd");
            File[] files = f.listFiles();
            int size = files.length;
            StringBuilder sb = new StringBuilder();
            sb.append("FDSize : ").append(size).append("\n");
            // The detailed dump happens only with the remote flag on and at least 700 descriptors.
            // It lists each descriptor's link target (API 21+, failures skipped), sorted, then
            // every live thread name, sorted.
            if (RemoteConfig.isFxNeedCollectFdCrashMsg()) {
                if (size >= 700) {
                    List<String> linksList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                String realPath = Os.readlink(files[i].getAbsolutePath());
                                linksList.add(realPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Collections.sort(linksList);
                    sb.append("==== FD start ====").append("\n");
                    for (String path : linksList) {
                        sb.append(path).append("\n");
                    }
                    // The count follows the end marker directly, as in "==== FD end ====750".
                    sb.append("==== FD end ====").append(size).append("\n");
                    List<String> threads = new ArrayList<>();
                    Thread currentThread = Thread.currentThread();
                    Map<Thread, StackTraceElement[]> stackTrace = null;
                    // getAllStackTraces is static, so calling it through currentThread still
                    // snapshots every live thread.
                    stackTrace = currentThread.getAllStackTraces();
                    if (stackTrace != null && stackTrace.size() != 0) {
                        Set<Thread> threadSet = stackTrace.keySet();
                        for (Thread thread : threadSet) {
                            threads.add(thread.getName());
                        }
                    }
                    Collections.sort(threads);
                    sb.append("==== Thread start ====").append("\n");
                    for (String path : threads) {
                        sb.append(path).append("\n");
                    }
                    sb.append("==== Thread end ====");
                }
            }
            String tem = sb.toString();
            Log.d("hjf", "fd size : " + tem);
            return tem;
        } catch (Exception e) {
            return "error";
        }
    }


    /**
     * Lazily creates one VideoProxy per process on the first call and reuses it afterwards.
     * Returns null before onCreate has set the instance.
     */
    public static VideoProxy getProxy(Context context) {
        if (sFxApplication == null) {
            return null;
        }
        if (sFxApplication.proxy == null) {
            sFxApplication.proxy = sFxApplication.newProxy();
        }
        return sFxApplication.proxy;
    }

    /**
     * The cache size is 1024 * 1024 * 64 = 67108864 bytes, which is 64 MiB.
     */
    private VideoProxy newProxy() {
        return new VideoProxy.Builder(getApplication())
                .setCacheSize(1024 * 1024 * 64)
                .build();
    }

    /**
     * 设置 IApplicationController
     */
    public void onSetApplicationController() {
        // Used by the main, web and MP processes; any other secondary process installs the plain
        // AppRouter instead.
        ApplicationController.setDelegate(new AppNavigator(getApplication()));
    }

    public void onSetUmeng() {
        // 初始化分析统计系统
        EmptyAnalyticsListener.initAnalytics();
    }


    /**
     * Drops the image cache, dispatches onAppStop to the live registrars and flags low memory for
     * the watchdog. The flag is cleared only by TRIM_MEMORY_COMPLETE in onTrimMemory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ApplicationController.refreshImageCache();
        AppLifecycleDispatcher.INSTANCE.onAppStop();
        AppLog.warn(TAG, "--->onLowMemory");
        WatchdogReporter.getInstance().setLowMemory(true);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The controller and live registrars are notified at every level before the switch. The
        // switch itself only logs, except for UI_HIDDEN and COMPLETE.
        ApplicationController.notifyTrimMemory(level);
        AppLifecycleDispatcher.INSTANCE.onTrimMemory(level);
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_RUNNING_LOW");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_UI_HIDDEN");
                // AppLaunchTimer is told when the UI has been hidden.
                AppLaunchTimer.onUiHidden();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_BACKGROUND");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_COMPLETE");

                // COMPLETE resets to false the low-memory flag that onLowMemory set.
                WatchdogReporter.getInstance().setLowMemory(false);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                AppLog.verbose(TAG, "-->onTrimMemory:TRIM_MEMORY_MODERATE");
                break;
            default:
                AppLog.verbose(TAG, "-->onTrimMemory:" + level);
                break;
        }

    }

    /**
     * Null until onBaseContextAttached sets it.
     */
    public static Application getContext() {
        return sContext;
    }

    /**
     * Runs before onCreate. Every process stores the context, records the start time and installs
     * MultiDex, Tinker if enabled, and the live base. Non-main processes then only set up the
     * plugin loader; the main process also upgrades patches, records start metrics, starts push
     * and dispatches onAppAttach.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        sContext = getApplication();

        long startElapsedTime = SystemClock.elapsedRealtime();
        startTimestamp = startElapsedTime;
        // Installed before Tinker and before anything else in this method that may load classes.
        MultiDex.install(base);
        // Tinker is installed only when FxTinkerLoader enables it for this context.
        if (FxTinkerLoader.tinkerEnable(base)) {
            TinkerHelper.install(this);
        }


        initLiveBase();
        // Secondary processes stop after plugin init; patch upgrade, push and start metrics run
        // only in the main process.
        if (!shouldInit()) {
            pluginInit();
            return;
        }
        TinkerHelper.upgradePatchIfNeeded(base);
        // Records watchdog event 1 with the same elapsed time stored in startTimestamp.
        WatchdogReporter.getInstance().record(1, startElapsedTime);
        ApmDataEnum.APM_APP_COLD_START_TIME_NEW.startTimeConsuming();

        StartupTimer.logAppStart();
        PushManager.Agent.init(base);
        pluginInit();

        // In the Juxing build, AppInitializer runs before the live modules receive onAppAttach.
        if (AppRuntime.isJuxingApp()) {
            AppInitializer.INSTANCE.init(base, getApplication());
        }
        AppLifecycleDispatcher.INSTANCE.onAppAttach(base);
        StartupTimer.log("onBaseContextAttached end");
    }

    private void pluginInit() {
        // The plugin loader is set up in every process, with callbacks that send install and load
        // failures to AppLogger.
        PluginSettings manager = new PluginSettings();
        manager.setEventCallbacks(new FAPluginEventCallbacks(getApplication()) {

            @Override
            public void onInstallFailed(String pluginName, InstallResult errorCode) {
                AppLogger.logError("plugin", "安装失败", "errorCode: " + errorCode.name());
            }

            @Override
            public void onLoadFailed(PluginInfo pluginId) {
                AppLogger.logError("plugin", "加载失败", "plugin: " + pluginId.getName());
            }
        });
        FAPlugin.Loader.init(getApplication(), manager);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks apk) {

        // Forwards to the real Application, because this delegate is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(apk);

    }


    @Override
    public void initPlayerForMP() {
        // Only the MP process restarts the app initialiser; calls in any other process do nothing.
        if (getApplication() != null && MpProcessChecker.isMpProcess(getApplication())) {
            getAppImpl().onRestart();
        }
    }

    @Override
    public void onSend(ApmBean entry) {
        // Forwards each APM entry to ApmLogManager; the listener is registered only in the main
        // process.
        ApmLogManager.INSTANCE.recordEntry(entry);
    }

    private void initFlutter() {
    }

    /**
     * Controller delegate for the main, web and MP processes. It maps AppRouter callbacks to
     * concrete activity launches, mostly through FARouterManager with a numeric route id and the
     * intent's extras.
     */
    protected static class AppNavigator extends AppRouter {

        public AppNavigator(Application context) {
            super(context);
        }

        @Override
        protected void applyConfig(Properties properties) {
            // Null properties are tolerated. UMENG_APPKEY changes only when the key is present, so
            // a missing key keeps the previous value.
            super.applyConfig(properties);
            if (properties == null) {
                return;
            }
            if (properties.containsKey("UMENG_APPKEY"))
                UMENG_APPKEY = properties.getProperty("UMENG_APPKEY", UMENG_APPKEY);
        }

        @Override
        public ThirdPartyLoginManager getPageHelper(Activity activity) {
            // A new helper is built on every call for the given activity.
            return new ActivityDelegateList(activity);
        }

        @Override
        public ThirdShareTemplates getStatHelper(Activity activity) {
            return new ShareManager(activity);
        }

        @Override
        public void jumpToPage(Context context, boolean inApp, JSONObject jsonObject) {
            super.jumpToPage(context, inApp, jsonObject);
        }

        @Override
        public boolean isSupported(Context context) {
            // Answers with whether the app is currently in the foreground.
            return ForegroundTracker.getInstance().isForeground();
        }

        @Override
        public void onSongPlayed(Context context, int mounts_id, String ico, String mountsName, int priceNum, int rich_level_limit) {
            // Only the extras bundle reaches the router. The icon string fills both the icon and
            // the shop image of the FxMount.
            Intent intent = new Intent(context, BuyMountActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            FxMount fxMount = new FxMount();
            fxMount.setMountId(mounts_id);
            fxMount.setIcon(ico);
            fxMount.setShopImage(ico);
            fxMount.setMountName(mountsName);
            fxMount.setPricePerMonth(priceNum);
            fxMount.setRichLevelLimit(rich_level_limit);
            intent.putExtra("EXTRA_MOUNT_ITEM_DATA", fxMount);
            FARouterManager.getInstance().startActivity(context, 233129253, intent.getExtras());
        }

        @Override
        public void onPause(Context context) {
            Intent intent = new Intent(context, SystemMsgActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            // SINGLE_TOP reuses a SystemMsgActivity that is already on top.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

        @Override
        public void onFlagChanged(Context context, boolean flag) {
            // true routes to settings, passing FLAG_ACTIVITY_NEW_TASK to the router explicitly;
            // false launches SettingMainActivity directly with false.
            if (flag) {
                Intent intent = new Intent(context, SettingMainActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                FARouterManager.getInstance().startActivity(context, 123215426, null, null, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
            } else {
                SettingMainActivity.launch(context, false);
            }
        }

        @Override
        public void onLoginResult(Context context, int mForm, boolean isFake) {
            Intent intent = new Intent(context, RankActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The rank route receives the form as RANK_TYPE_EXTRA.
            intent.putExtra("RANK_TYPE_EXTRA", mForm);
            FARouterManager.getInstance().startActivity(context, 845117442, intent.getExtras());
        }

        @Override
        public void onLoginResultWithFlag(Context context, int mForm, boolean isFake, boolean isKumao) {
            Intent intent = new Intent(context, RankActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("RANK_TYPE_EXTRA", mForm);
            // Same route as onLoginResult, with RANK_IS_KUMAO added.
            intent.putExtra("RANK_IS_KUMAO", isKumao);
            FARouterManager.getInstance().startActivity(context, 845117442, intent.getExtras());
        }

        @Override
        public void onRoomEntered(Context context, int mForm, long albumId, long starKugouId) {
            Intent intent = new Intent(context, RankActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("RANK_TYPE_EXTRA", mForm);
            // Adds the album id and star id to the same rank route.
            intent.putExtra("RANK_ALBUMID_EXTRA", albumId);
            intent.putExtra("RANK_STAR_KUGOUID_EXTRA", starKugouId);
            FARouterManager.getInstance().startActivity(context, 845117442, intent.getExtras());
        }

        @Override
        public void onUrlLoaded(Context context, String videoId) {
            Intent intent = new Intent(context, RankActivity.class);
            // A fixed rank type of 16 is sent together with the video id.
            intent.putExtra("RANK_TYPE_EXTRA", 16);
            intent.putExtra("RANK_VIDEO_ID_EXTRA", videoId);
            FARouterManager.getInstance().startActivity(context, 845117442, intent.getExtras());
        }

        @Override
        public void onTabSelected(Context context, int mTabIndex) {
            Intent intent = new Intent(context, MyFollowActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Opens the follow page at the given tab through page_index_key.
            intent.putExtra("page_index_key", mTabIndex);
            FARouterManager.getInstance().startActivity(context, 312008563, intent.getExtras());
        }

        @Override
        public void onCreate2(Context context) {
            Intent intent = new Intent(context, HistoryRecordActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            FARouterManager.getInstance().startActivity(context, 659435047);
        }

        @Override
        public void onStart(Context context) {

            // Starts HistoryRecordActivity directly with ACTION_MANAGER set, instead of going
            // through the router.
            Intent intent = new Intent(context, HistoryRecordActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction("com.zaltatro.dorvatia.ACTION_MANAGER");

            context.startActivity(intent);
        }

        @Override
        public void onStop(Context context) {
            Intent intent = new Intent(context, RoomManagerActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // key_is_star carries whether the session is currently in a room.
            intent.putExtra("key_is_star", SessionState.isInRoom());
            FARouterManager.getInstance().startActivity(context, 639712149,
                    intent.getExtras());
        }

        @Override
        public void onTabChanged(Context context, int tabIndex) {
            Intent intent = new Intent(context, MainFrameActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("main_tabhost_index", tabIndex);
            // CLEAR_TOP brings an existing MainFrameActivity forward, finishes the activities
            // above it and delivers the requested tab index.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

        @Override
        public void onBackPressed(Context context) {
            // Goes to main tab 0.
            onTabChanged(context, 0);
        }

        @Override
        public void onNetworkChanged(Context context) {
            // Goes to main tab 3.
            onTabChanged(context, 3);
        }

        @Override
        public void onNameSet(Context context, String otherKugouId) {
            try {
                // A non-numeric or null id throws and is ignored silently, so no page opens.
                long kugouId = Long.parseLong(otherKugouId);
                ApplicationController.showUserInfo(context, kugouId);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUrlLoadedWithType(Context context, String kugouId, int type) {
            try {
                // Same parse-and-ignore rule as onNameSet; type is passed through to
                // showUserInfoTab.
                long otherKugouId = Long.parseLong(kugouId);
                ApplicationController.showUserInfoTab(context, otherKugouId, type);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPhotoPick(Activity context, int requestCode, boolean gifSupport) {
            // Each photo method picks a PhotoSelectActivity intent factory, and the result returns
            // to the caller under requestCode.
            context.startActivityForResult(PhotoSelectActivity.createIntent(context, gifSupport), requestCode);
        }

        @Override
        public void onPhotoCrop(Activity context, int requestCode, boolean gifSupport, TakingUserImageUtil.CropOptions opts) {
            context.startActivityForResult(PhotoSelectActivity.createCropIntent(context, gifSupport, opts), requestCode);
        }

        @Override
        public void onPhotoCropFinish(Activity context, int requestCode, boolean gifSupport, TakingUserImageUtil.CropOptions opts) {
            // Uses the crop factory that returns the capture, with that option set to true.
            context.startActivityForResult(PhotoSelectActivity.createCropIntentReturnCapture(context, gifSupport, true, opts), requestCode);
        }

        @Override
        public void onPhotoCropWithFlag(Activity context, int requestCode, boolean gifSupport, boolean withAlbum, TakingUserImageUtil.CropOptions opts) {
            context.startActivityForResult(PhotoSelectActivity.createTakeCameraIntent(context, gifSupport, withAlbum, opts), requestCode);
        }

        @Override
        public void onPhotoCropWithFlags(Activity context, int requestCode, boolean gifSupport, boolean dynamic, boolean withAlbum, TakingUserImageUtil.CropOptions opts) {
            context.startActivityForResult(PhotoSelectActivity.createCameraCropIntent(context, gifSupport, dynamic, withAlbum, opts), requestCode);
        }

        @Override
        public void onUriPicked(Activity context, Uri uri, int codeCrop) {
            // The crop intent is pointed at the picked uri, and the result returns under codeCrop.
            Intent intent = TakingUserImageUtil.getCropIntent(context);
            intent.setData(uri);
            context.startActivityForResult(intent, codeCrop);
        }

        public void handleExtraPage(Context context) {
        }

        @Override
        public void onBitmapReady(Activity activity, Bitmap bitmap, final BitmapCallback callback) {
            // Compresses the bitmap with Luban, which leaves sources under 200 KB uncompressed,
            // and reports the decoded result. A null callback is tolerated in every branch.
            Luban.with(activity)
                    .setSourceMode(Luban.CompressSourceMode.MODE_BITMAP)
                    .load(bitmap)
                    .ignoreBy(200)
                    .setCompressListener(new OnCompressListener<File>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // A missing or non-regular file counts as failure. The logged size is
                            // in whole KB, so 153600 bytes logs 150kb.
                            if (file != null && file.isFile()) {
                                AppLog.info("portrait:upload file size: " + file.length() / 1024 + "kb");
                                // decodeFile returns null for a file it cannot decode, and that
                                // null is passed to onSuccess.
                                Bitmap compressed = BitmapFactory.decodeFile(file.getAbsolutePath());
                                if (callback != null) {
                                    callback.onSuccess(compressed);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).launch();
        }

        @Override
        public void onFragmentPhotoCrop(Fragment fragment, int requestCode, boolean dynamic, TakingUserImageUtil.CropOptions opts) {
            FragmentActivity context = fragment.getActivity();

            // getActivity is null once the fragment is detached; the request is then dropped
            // without any callback.
            if (context == null) {
                return;
            }

            fragment.startActivityForResult(PhotoSelectActivity.createCropIntent(context, dynamic, opts), requestCode);
        }
    }

    private void mockRecordCrash(int crashType, String errorType, String errorMessage, String errorStack) {
    }
}
