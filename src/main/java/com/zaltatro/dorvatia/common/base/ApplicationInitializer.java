/*
 * Runs the app's startup work and lighter setup paths for processes or moments where the full
 * startup does not run. onCreate wires ANR monitoring, routes, network, task pools, logging and
 * media first. It then queues the business setup and the Glide setup, plus an optional ad SDK
 * step, on a TaskScheduler and waits on its latch. onDelayedCreate, onCreateForWebProcess,
 * setupPluginDownloader and onRestart repeat chosen subsets of those steps. The created,
 * lazyInitDone and webProcessCreated flags make onCreate return on a second call, and make
 * onDelayedCreate and onCreateForWebProcess return once onCreate or they themselves have run. The
 * many anonymous config objects handed to libraries read switches and device level only when the
 * library calls them back.
 */
package com.zaltatro.dorvatia.common.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.network.cronet.CronetManager;
import com.zaltatro.common.player.DeviceLevel;
import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.common.player.fxplayer.SdkManager;
import com.zaltatro.common.player.liveplayer.VideoEffect.aidetection.AiDetectionTimeHelper;
import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.IFAAvatarConfig;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.FAPushStreamParam;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.famultitask.base.TaskErrorListener;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.WatchdogConfig;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.WatchdogTaskRunner;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.log.WatchdogLogger;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.core.log.DefaultWatchdogLogger;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.base.log.sentry.SentryRuntime;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushConfig;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.CodecCheckInitializer;
import com.zaltatro.dorvatia.allinone.common.base.HttpDnsInitializer;
import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.im.callback.MsgCenterCallback;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouUtils;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.allinone.sdk.userimpl.UserSdkImpl;
import com.zaltatro.dorvatia.allinone.utils.DeviceCheckUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.manager.WatchCommonManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StorageUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.common.helper.Camera2ErrorHelper;
import com.zaltatro.dorvatia.common.helper.InitHelper;
import com.zaltatro.dorvatia.common.task.Task;
import com.zaltatro.dorvatia.common.task.TaskScheduler;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.bitmap.ByteBufferBitmapDecoder;
import com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader;
import com.zaltatro.dorvatia.core.common.bitmap.ImageSizeProcessor;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlModel;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlModelLoader;
import com.zaltatro.dorvatia.core.common.bitmap.ImageUrlProcessor;
import com.zaltatro.dorvatia.core.common.bitmap.ResourceBitmapDecoder;
import com.zaltatro.dorvatia.core.common.bitmap.StreamBitmapDecoder;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpAgentCallback;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.iconload.manager.IconLoadManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.hotfix.HotfixManager;
import com.zaltatro.dorvatia.core.modul.browser.ipc.NativeCrashReporter;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebEventBridge;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.statistics.StatisticsReporter;
import com.zaltatro.dorvatia.core.statistics.cscc.entity.CsccEntity;
import com.zaltatro.dorvatia.dynamic.protocol.PluginDownloadManager;
import com.zaltatro.dorvatia.dynamic.protocol.PluginErrorManager;
import com.zaltatro.dorvatia.dynamic.protocol.PluginVerifier;
import com.zaltatro.dorvatia.dynamic.protocol.ProtocolConfig;
import com.zaltatro.dorvatia.dynamicres.DynamicResUpdater;
import com.zaltatro.dorvatia.fxmonitor.FxMonitorBuilder;
import com.zaltatro.dorvatia.fxmonitor.FxMonitorProvider;
import com.zaltatro.dorvatia.fxmonitor.MonitorLogger;
import com.zaltatro.dorvatia.gift.GiftSdkManager;
import com.zaltatro.dorvatia.modul.absdressup.download.DressUpDownloader;
import com.zaltatro.dorvatia.modul.absdressup.download.GiftConfigDownloader;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;
import com.zaltatro.dorvatia.modul.loader.ModuleLoader;
import com.zaltatro.dorvatia.msgcenter.FAImSdk;
import com.zaltatro.dorvatia.msgcenter.MsgCenter;
import com.zaltatro.dorvatia.ostar.OstarAuth;
import com.zaltatro.dorvatia.plugin.PluginInfoProvider;
import com.zaltatro.dorvatia.plugin.PluginRateReporter;
import com.zaltatro.dorvatia.plugin.PluginRegistry;
import com.zaltatro.dorvatia.plugin.PluginStub;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.push.PushIdProvider;
import com.zaltatro.dorvatia.login.thirdparty.SinaSdkInitializer;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.userenv.UserEnvReporter;
import com.zaltatro.fx.ums.crash.CrashManager;
import com.zaltatro.fx.ums.crash.NativeCrashStateManager;
import com.zaltatro.fx.ums.crash.UmsSession;
import com.zaltatro.shortvideoapp.ShortVideoAppRoute;
import com.zaltatro.shortvideoapp.module.ShortVideoManager;
import com.zaltatro.shortvideoapp.module.ShortVideoRoute;
import com.zaltatro.yusheng.YushengSdkService;
import com.zaltatro.yusheng.crash.CrashInfoStore;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.DeviceInfoSetting;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.utils.TbsLogClient;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Application 初始化逻辑
 */
public class ApplicationInitializer {

    /**
     * Read from AppConfig once, when the class loads; being public and static, other code reads
     * this same value without an instance.
     */
    public static String appKey = AppConfig.getBuglyAppId();
    private static String appSecret = AppConfig.getPlaceholderA();
    private static String appChannel = AppConfig.getPlaceholderB();


    /**
     * The Application every step here uses as its context; fixed at construction and shared by all
     * the anonymous config objects below.
     */
    private final Application application;

    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Package-private, so only code in this package can create the initializer that holds the
     * startup flags.
     */
    ApplicationInitializer(Application application) {
        this.application = application;
    }

    /**
     * Full startup for the main entry point; runs its body once per instance and blocks until the
     * scheduled tasks release the scheduler's latch.
     */
    public void onCreate() {
        // A second call returns here, so no library is initialised twice through this path.
        if (created) {
            AppLog.debug("AppImpl", "AppImpl: onCreate: return");
            return;
        }
        // Paired with the end log at the bottom, so the two timer entries bracket the whole
        // synchronous part of startup.
        StartupTimer.log("AppImpl onCreate start");
        // Set before any work, so a re-entrant call returns at once and onDelayedCreate and
        // onCreateForWebProcess treat this process as fully set up.
        created = true;
        OstarAuth.initialize(application);
        // The user store is ready before the network, log and Sentry setup below;
        // onCreateForWebProcess keeps the same order.
        UserDataStore.INSTANCE.init(application);

        // The base analytics module is set up only in the variant where isJuxingApp is true; other
        // variants skip it entirely.
        if (AppRuntime.isJuxingApp()) {
            initBaseModules();
        }

        // ANR monitoring starts before the network, task pool and media steps, so a hang in any of
        // them falls inside the monitored span.
        initAnrMonitor();
        registerRouteClasses();
        // true is the delay flag that initNetwork passes on to NetAgent.applyConfig; every other
        // entry point passes false.
        initNetwork(true);
        // The task pool is configured before initLog, whose Sentry runtime hands its work to
        // TaskExecutor.
        initMultiTask();
        initLog();
        initMediaAndStream();
        ShortVideoManager.init(true);

        // Runs before the scheduler is built, so the device-info setting is already installed if
        // the ad SDK task below runs.
        configureDeviceInfo();

        // The main business setup, queued on the scheduler below. It uses the no-argument Task
        // constructor while the other two tasks pass false; what that flag selects is decided
        // inside Task.
        Task initTask = new Task() {
            @Override
            public void execute() {
                // Runs first in this task, so the previous session's crash records are read and
                // cleared before any other module starts and writes new state.
                reportCrashRate();
                // Switch flag sent as "1" when ApplicationController reports the switch on and "0"
                // otherwise; reportCrashRate builds the same flag.
                String switchF = "0";
                if (ApplicationController.isSwitchOn()) {
                    switchF = "1";
                }
                // The network type turned into a string by concatenation; the same value goes out
                // as both para2 and realtime3.
                String realtime3 = "" + DisplayUtils.getNetworkType();
                // One successful start sample per launch: startRate opens the record, addParams
                // attaches fields and end submits it.
                ApmDataEnum.APM_NORMAL_RATE.startRate(true);
                ApmDataEnum.APM_NORMAL_RATE.addParams("para2", realtime3);
                ApmDataEnum.APM_NORMAL_RATE.addParams("realtime1", "1");
                ApmDataEnum.APM_NORMAL_RATE.addParams("realtime2", switchF);
                ApmDataEnum.APM_NORMAL_RATE.addParams("realtime3", realtime3);
                ApmDataEnum.APM_NORMAL_RATE.end();
                // Separate sample carrying the device level under "sap", computed from the
                // player's performance thresholds at this moment.
                ApmDataEnum.APM_START_RATE_DEVICE_LEVEL.startRate(true);
                DeviceLevel.DeviceLevelThresholds devicePerformance = PlayerConfigManager.getDevicePerformance();
                int deviceLevel = DeviceLevel.getDeviceLevel(application, devicePerformance);
                ApmDataEnum.APM_START_RATE_DEVICE_LEVEL.addParams("sap", "" + deviceLevel);
                ApmDataEnum.APM_START_RATE_DEVICE_LEVEL.end();
                // Watchdog and X5 setup run inside this task, after the crash and start-rate
                // samples have been queued.
                initWatchdog();
                initX5Browser();
                boolean hotFixIsOn = HotfixManager.getInstance().isHotfixEnabled(application);
                boolean excludeOsVersion = HotfixManager.getInstance().isExcludeOsVersion(application);
                boolean excludeModel = HotfixManager.getInstance().isExcludeModel(application);
                Log.d("hotfix", "hotFixIsOn:" + hotFixIsOn + "   excludeOsVersion:" + excludeOsVersion
                        + "   excludeModel:" + excludeModel);
                // The hotfix is applied only when it is enabled and neither the OS version nor the
                // model is excluded; for example enabled with excludeModel true skips it.
                if (hotFixIsOn && !excludeOsVersion && !excludeModel) {
                    // Hotfix
                    HotfixManager.getInstance().applyHotfix(application);
                }
                AnimationDownloadManager.getInstance().init(application);
                // The icon zip is loaded with the config string FAConstant supplies at this point.
                IconLoadManager.getInstance().loadZip(FAConstant.getIconLoadConfig());

                WatchCommonManager.getInstance().init();
                initPush();
                // The environment reporter is registered only in the variant where isDorvatiaApp
                // is true.
                if (AppRuntime.isDorvatiaApp()) {
                    UserEnvReporter.INSTANCE.register4();
                }
                initDressUp();

                // Login setup comes after push and dress-up and before the live recorder, which
                // reads session login time and user id through its callbacks.
                LoginManager.getInstance(application).init();

                initLiveRecorder();
                // Plugin verification and download wiring; the same chain is also reachable on its
                // own through setupPluginDownloader.
                initDynamicProtocols();

                // Module loading precedes the SDK registrations that follow, which all run on the
                // same task in this order.
                ModuleLoader.load();
                MainSdkImpl.register();
                UserSdkImpl.register();
                GiftSdkManager.register();
                FAImSdk.init();
                YushengSdkService.register();
                InitHelper.init(application);
                SinaSdkInitializer.init(application);

                // 启动悬浮窗生命周期追踪
                FloatController.getInstance().startLifecycleTracking();

                // 头像资源渲染配置（形象类型 + 设备等级 → avatarType 映射）
                registerAvatarConfig();
            }
        };
        // Image pipeline setup, run as its own task so it can proceed apart from initTask;
        // onDelayedCreate repeats the same steps inline.
        Task taskNeedDelay = new Task(false) {
            @Override
            public void execute() {
                // A new Glide engine is installed and two URL and size listeners are attached
                // through ImageLoader.with.
                ImageLoader.setEngine(new Glide4Engine(application));
                ImageLoader.with(application).addListener(new ImageUrlProcessor());
                ImageLoader.with(application).addListener(new ImageSizeProcessor());

                // Glide.get returns the process-wide Glide instance, building it on first use;
                // every registry change below acts on that shared instance.
                Glide glide = Glide.get(application);
                // Registry.replace drops Glide's own loaders for GlideUrl to InputStream and keeps
                // only HttpStreamLoader, so plain Glide URL loads fetch through the app's loader.
                glide.getRegistry()
                        .replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                                new HttpStreamLoader.HttpStreamLoaderFactory(application));

                // One stream decoder, built from Glide's header parsers, pools and the screen
                // metrics, is shared by the resource and byte-buffer decoders below.
                StreamBitmapDecoder bitmapDecoder = new StreamBitmapDecoder(glide.getRegistry().getImageHeaderParsers(),
                        application.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool());
                ResourceBitmapDecoder resourceBitmapDecoder = new ResourceBitmapDecoder(bitmapDecoder,
                        glide.getArrayPool());
                ByteBufferBitmapDecoder byteBufferBitmapDecoder = new ByteBufferBitmapDecoder(bitmapDecoder);
                // prepend places these decoders ahead of Glide's defaults in the "Bitmap" bucket,
                // so they are tried first for ByteBuffer and InputStream sources.
                glide.getRegistry().prepend("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
                glide.getRegistry().prepend("Bitmap", InputStream.class, Bitmap.class, resourceBitmapDecoder);
                // ImageUrlModel requests resolve only through ImageUrlModelLoader, since replace
                // removes any loader already registered for that pair.
                glide.getRegistry().replace(ImageUrlModel.class, InputStream.class,
                        new ImageUrlModelLoader.ImageUrlModelFactory());
            }
        };

        // Tasks run in the order added: the optional ad task first, then initTask, then the image
        // task.
        TaskScheduler scheduler = new TaskScheduler();
        // The ad SDK is initialised only when the splash feature is on and the splash reports
        // ready; otherwise no ad task is added.
        if (SplashHelper.isSplashEnabled()) {
            if (SplashHelper.isSplashReady(application)) {
                scheduler.addTask(new Task(false) {
                    @Override
                    public void execute() {
                        initGdtAd();
                    }
                });
            }
        }

        // addTask returns the scheduler, so the two tasks are chained and start is called on the
        // same instance.
        scheduler
                .addTask(initTask)
                .addTask(taskNeedDelay).start();
        // onCreate waits here on the scheduler's latch, so the web bridge scheduling and the end
        // timer log follow the queued tasks.
        scheduler.awaitLatch();
        // The web event bridge is left to DelayTaskHelper under the "init_web_process" key instead
        // of running inside startup.
        DelayTaskHelper.schedule("init_web_process", new Runnable() {
            @Override
            public void run() {
                WebEventBridge.getInstance().init();
            }
        });

        StartupTimer.log("AppImpl onCreate end");
    }

    /**
     * Builds a device-info setting with three config keys set to false and installs it globally in
     * the ad SDK before any ad init.
     */
    private void configureDeviceInfo() {
        DeviceInfoSetting deviceInfoSetting = new DeviceInfoSetting();
        deviceInfoSetting.setDeviceInfoConfig(110, false);
        deviceInfoSetting.setDeviceInfoConfig(111, false);
        deviceInfoSetting.setDeviceInfoConfig(112, false);
        GlobalSetting.setDeviceInfoSetting(deviceInfoSetting);
    }

    /**
     * Times the ad SDK init under "initGdtSplash"; the boolean result is only logged, so a failed
     * init does not stop startup.
     */
    private void initGdtAd() {
        TimeTracker.INSTANCE.startTiming("initGdtSplash");
        boolean init = GDTADManager.getInstance().initWith(application, AppConfig.getQqGameId());
        AppLog.debug("AppImpl", "initGdtSplash: " + init);
        TimeTracker.INSTANCE.finishTiming("initGdtSplash");
    }

    /**
     * 注册 FA 头像渲染配置，提供 avatarType 映射逻辑。
     */
    private void registerAvatarConfig() {
        AvatarFacade.getInstance().setConfig(new IFAAvatarConfig() {
            @Override
            public Context getContext() {
                return application;
            }

            @Override
            public int resolveAvatarType(int avatarType) {
                // Maps a requested avatar type to 1 or 2: types 1, 2 and 3 each return 2 only when
                // their own switch is on. For example 3 with its switch off gives 1, and any other
                // input such as 0 or 4 gives 1.
                switch (avatarType) {
                    case 3:
                        return FAConstant.isAvatarTypeThreeEnabled() ? 2 : 1;
                    case 2:
                        return FAConstant.isAvatarTypeTwoEnabled() ? 2 : 1;
                    case 1:
                        return AbsStarAvatarHelper.getInstance().isUseKGAvatar() ? 2 : 1;
                    default:
                        return 1;
                }
            }

            @Override
            public int getDeviceTier() {
                // The device level is computed on every call, not cached, so changed performance
                // thresholds show up on the next call.
                DeviceLevel.DeviceLevelThresholds thresholds = PlayerConfigManager.getDevicePerformance();
                int level = DeviceLevel.getDeviceLevel(ApplicationController.getContext(), thresholds);
                // Collapses device levels into three tiers: 1 stays 1, 3 and 4 become 3, and every
                // other level, including 2 and 0, becomes 2.
                switch (level) {
                    case 1:
                        return 1;
                    case 3:
                    case 4:
                        return 3;
                    default:
                        return 2;
                }
            }
        });
    }

    /**
     * Dress-up downloads depend on a switch, while the gift config fetch and enabling
     * DiyCarManager run on every call.
     */
    private void initDressUp() {
        if(FAConstant.isDressUpDownloadEnabled()) {
            DressUpDownloader.getInstance().start();
        }
        GiftConfigDownloader.getInstance().fetchConfig();
        DiyCarManager.getInstance().setEnabled(true);
    }

    /**
     * Reports whether the process runs 64-bit, with total memory in gigabytes to one decimal as
     * "para"; the 64-bit flag is the sample's success value.
     */
    public static void report64BitSupport() {
        boolean is64Bit = DisplayUtils.is64Bit();
        String rom = null;
        try {
            // Total bytes divided by 1024 three times; for example 6442450944 bytes gives 6.0 and
            // the string "6.0". String.format uses the default locale for the decimal separator.
            // If the memory read throws, rom stays null and that null is added.
            rom = String.format("%.1f", WatchdogMemoryMonitor.getTotalMemory() * 1.0f / 1024 / 1024 / 1024);
        } catch (Exception e) {
        }
        Logger.debug("AppImpl", "reportSupport64BitAPM is64bit:" + is64Bit + "   memory:" + rom);
        ApmDataEnum.APM_SUPPORT_64_BIT.startRate(is64Bit);
        ApmDataEnum.APM_SUPPORT_64_BIT.addParams("para", rom);
        ApmDataEnum.APM_SUPPORT_64_BIT.end();
    }

    /**
     * Routes are registered by class name string, so the route classes are named without being
     * instantiated here.
     */
    private void registerRouteClasses() {
        RouteRegistry.register(ShortVideoRoute.class.getName());
        RouteRegistry.register(ShortVideoAppRoute.class.getName());
    }

    /**
     * Lighter startup for a process where onCreate has not run; returns once onCreate or an
     * earlier call has run. It covers network, log, media, task pool, optional Cronet, Glide,
     * dynamic resources and the Sina SDK, but none of initTask's steps such as push, login or
     * watchdog.
     */
    public void onDelayedCreate() {
        if (created || lazyInitDone) {
            return;
        }
        lazyInitDone = true;
        // Unlike onCreate, the task pool is set up after media and log here.
        initNetwork(false);
        initLog();
        initMediaAndStream();
        initMultiTask();
        // Cronet starts off this thread only when the async switch is on; initMediaAndStream may
        // already have started it synchronously on low-end devices.
        if (FAConstant.isCronetAsyncInitEnabled()) {
            initCronetAsync();
        }
        // Same Glide engine, listeners and registry changes as the image task in onCreate; a
        // change to one copy needs the same change in the other.
        ImageLoader.setEngine(new Glide4Engine(application));
        ImageLoader.with(application).addListener(new ImageUrlProcessor());
        ImageLoader.with(application).addListener(new ImageSizeProcessor());
        Glide glide = Glide.get(application);
        glide.getRegistry()
                .replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                        new HttpStreamLoader.HttpStreamLoaderFactory(application));

        StreamBitmapDecoder bitmapDecoder = new StreamBitmapDecoder(glide.getRegistry().getImageHeaderParsers(),
                application.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool());
        ResourceBitmapDecoder resourceBitmapDecoder = new ResourceBitmapDecoder(bitmapDecoder, glide.getArrayPool());
        ByteBufferBitmapDecoder byteBufferBitmapDecoder = new ByteBufferBitmapDecoder(bitmapDecoder);
        glide.getRegistry().prepend("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
        glide.getRegistry().prepend("Bitmap", InputStream.class, Bitmap.class, resourceBitmapDecoder);
        glide.getRegistry().replace(ImageUrlModel.class, InputStream.class, new ImageUrlModelLoader.ImageUrlModelFactory());

        // Dynamic resources are checked only on this path; onCreate does not call the updater.
        DynamicResUpdater.checkAndDownload();

        SinaSdkInitializer.init(application);
    }

    /**
     * Re-runs network and media setup with no guard, so each call repeats NetAgent, HttpDns,
     * downloader and stream initialisation.
     */
    public void onRestart() {
        initNetwork(false);
        initMediaAndStream();
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isLazyInitDone() {
        return lazyInitDone;
    }

    /**
     * Set by onCreate; makes onCreate, onDelayedCreate and onCreateForWebProcess return early.
     */
    private boolean created;

    /**
     * Set by onCreateForWebProcess so its setup runs once per instance.
     */
    private boolean webProcessCreated;

    /**
     * Set by onDelayedCreate so its setup runs once per instance.
     */
    private boolean lazyInitDone;

    /**
     * Wires the plugin chain: info provider, plugin model, error reporter and download listener
     * are installed before verifyCpuType, so the check runs with all of them in place. There is no
     * guard, so each call installs new instances.
     */
    public void initDynamicProtocols() {
        PluginVerifier.getInstance().setProvider(new PluginInfoProvider());
        ProtocolConfig.getInstance().setPluginModel(new PluginStub());
        PluginErrorManager.getInstance().setCallback(new PluginRateReporter());

        PluginDownloadManager.getInstance().setListener(new PluginRegistry());

        PluginDownloadManager.getInstance().verifyCpuType();
    }

    /**
     * A page of the web process (where onCreate does not run) sets up what its requests and pages
     * need: the user store, the network, the log and the X5 browser. Runs at most once, and not
     * where onCreate already ran.
     */
    public void onCreateForWebProcess() {
        if (created || webProcessCreated) {
            return;
        }
        webProcessCreated = true;
        UserDataStore.INSTANCE.init(application);
        initNetwork(false);
        initLog();
        initX5Browser();
    }

    /** The plugin download and verify chain, for a process that did not run onCreate. */
    public void setupPluginDownloader() {
        initDynamicProtocols();
    }

    /**
     * Calls EmptyAnalyticsListener.initAnalytics; onCreate calls this only in the Juxing variant,
     * and being public, other code can call it too.
     */
    public void initBaseModules() {
        EmptyAnalyticsListener.initAnalytics();
    }

    /**
     * Network stack setup: proxy, NetAgent with one config object, HttpDns, applying that same
     * config with the delay flag, callback, file downloader, async config load and codec checks,
     * in that order.
     */
    private void initNetwork(boolean delay) {
        ProxyManager.getInstance().init();
        HttpAgentConfig httpConfig = new HttpAgentConfig();
        // The httpConfig passed here is the same object applyConfig receives two steps later, with
        // the HttpDns setup between them.
        NetAgent.init(application, new HttpAgentProvider(), httpConfig);
        HttpDnsInitializer.initHttpDns(AppFacade.getApplication());
        NetAgent.applyConfig(httpConfig, delay);
        NetAgent.setAgentCallback(new HttpAgentCallback());
        com.liulishuo.filedownloader.FileDownloader.setup(application);
        // Config loading starts asynchronously, so initNetwork returns without waiting for it.
        ConfigManager.getInstance().initAsync();
        
        // 初始化编解码兼容性检测
        File codecCheckDir = StorageUtils.getDiskFileDir(ApplicationController.getContext(),
                MD5Utils.getMd5("codec_check"));
        // The codec check directory is named by the MD5 of a fixed string, so every call resolves
        // the same folder.
        CodecCheckInitializer.initCodecCheck(application, codecCheckDir);
    }

    /**
     * Hands Cronet init to TaskExecutor with a first argument of 0, so the caller does not wait
     * for it.
     */
    private void initCronetAsync() {
        TaskExecutor.postOnExecutor(0, new Runnable() {
            @Override
            public void run() {
                CronetManager.getInstance().init(ApplicationController.getContext(), true);
            }
        });
    }

    /**
     * AppLogger is set up before Sentry, so logging exists when the Sentry runtime is registered.
     */
    private void initLog() {
        AppLogger.init();
        initSentry();
    }

    /**
     * Media and stream setup shared by onCreate, onDelayedCreate and onRestart; player config is
     * deferred under the "media_config" key.
     */
    private void initMediaAndStream() {
        DelayTaskHelper.schedule("media_config", new Runnable() {
            @Override
            public void run() {
                PlayerConfigManager.init();
            }
        });
        long time1 = System.currentTimeMillis();
        // On low-end devices Cronet is started synchronously here and the elapsed milliseconds are
        // written to the stream log.
        if (HttpClientFactory.isLowEndDevice()) {
            CronetManager.getInstance().init(ApplicationController.getContext(), true);
            long time2 = System.currentTimeMillis() - time1;
            StreamLogger.log(ApplicationInitializer.class, "hongry_testQ===init cronet time= " + time2);
        }
        // Stream bootstrap, SDK debug off, live record setup and the message center callback run
        // on every call, whatever the device class.
        StreamBootstrap.init(application);
        SdkManager.enableDebug(false);
        LiveRecordManager.init();
        MsgCenter.setMsgCenterCallback(new MsgCenterCallback());
    }

    /**
     * Builds one push config from per-vendor credential pairs, a report section with a version
     * switch and device identity, then starts PushManager with the current push id.
     */
    private void initPush() {
        // The push app id is turned into a string by concatenation; the channel id goes through
        // String.valueOf.
        PushConfig pushConfig = new PushConfig.Builder()
                .huawei("" + AppConstants.pushAppId, AppConstants.pushAppKey)
                .oppo(AppConfig.getMiniTagA(), AppConfig.getPasswordA())
                .vivo(AppConfig.getMiniTagB(), AppConfig.getPasswordB())
                .extra(AppConfig.getMiniTagC(), AppConfig.getPasswordC())
                .extra2(AppConfig.getMiniTagD(), AppConfig.getPasswordD())
                .mi(AppConfig.getPasswordE(), AppConfig.getTestPassword())
                .token(AppConfig.getMiniTagE())
                .report("" + AppConstants.pushAppId, AppConstants.pushAppKey, RemoteConfig.getPushReportVersionSwitch())
                .device(AppConfig.getDeviceId(), AppFacade.getVersionName(), String.valueOf(AppConfig.getChannelId()))
                .build();

        PushManager.getInstance().init(ApplicationController.getContext(), PushIdProvider.getPushId(), pushConfig);
    }

    private void initLiveRecorder() {
        // The recorder keeps this config and calls back when it needs a value, so most answers
        // read FAConstant or device level at call time rather than at preInit.
        FALiveRecorder.preInit(new FALiveRecorder.LiveRecorderConfig() {
            @Override
            public Context getContext() {
                return ApplicationController.getContext();
            }

            @Override
            public long getTimestamp() {
                return SessionState.getLoginTime();
            }

            @Override
            public long getBaseTime() {
                return SessionState.getUserId();
            }

            @Override
            public boolean isEnableRetry() {
                return KugouUtils.isKugouAppInstalled(ApplicationController.getContext());
            }

            @Override
            public boolean isDebugMode() {
                return FAConstant.isRecorderDebugMode();
            }

            @Override
            public boolean isEnableDenoise() {
                // Any recorded camera error forces false while the camera error check is on; for
                // example check on with one error gives false. With the check off, the denoise
                // switch decides.
                if (FAConstant.isCamera2ErrorCheckEnabled()) {
                    if (Camera2ErrorHelper.getErrorCount() > 0) {
                        return false;
                    }
                }
                return FAConstant.isDenoiseEnabled();
            }

            @Override
            public String getResolution() {
                return FAConstant.getRecorderResolution();
            }

            @Override
            public boolean isPortrait() {
                // True only when the fold-camera switch is on and the provider reports fold-camera
                // support.
                if (!FAConstant.isFoldCameraAdaptEnabled()) {
                    return false;
                }
                return CoreProvider.getProvider().getFoldCamera().isSupported();
            }

            // Null until the first getLandscapeAngle call, which stores the resolved angle; later
            // config changes are not seen by this config object.
            private Integer LANDSCAPE;

            @Override
            public int getLandscapeAngle() {
                if (LANDSCAPE != null) {
                    return LANDSCAPE;
                }
                // 270 is used unless a config entry for this model overrides it.
                int landscape = 270;
                String landscapeConfig = FAConstant.getLandscapeAngleConfig();
                LANDSCAPE = resolveRotateAngle(landscape, landscapeConfig);
                return LANDSCAPE;
            }

            // Cache for getPortraitAngle, filled on first call like LANDSCAPE.
            private Integer PORTRAIT;

            @Override
            public int getPortraitAngle() {
                if (PORTRAIT != null) {
                    return PORTRAIT;
                }
                // 90 is used unless a config entry for this model overrides it.
                int portrait = 90;
                String portraitConfig = FAConstant.getPortraitAngleConfig();
                PORTRAIT = resolveRotateAngle(portrait, portraitConfig);
                return PORTRAIT;
            }

            // 配置格式为 "机型:角度#机型:角度"，按当前机型取角度
            private int resolveRotateAngle(int defaultAngle, String config) {
                // Entries apply only on fold-camera devices, where isPortrait is true; elsewhere
                // the default is returned without reading the config.
                if (FAConstant.isFoldCameraAdaptEnabled() && isPortrait()) {
                    try {
                        String model = DisplayUtils.getModelName();
                        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(model)) {
                            return defaultAngle;
                        }
                        // For example "ModelA:180#ModelB:0" on a device named "modela" returns
                        // 180: the first matching entry wins, case is ignored, and entries without
                        // a colon are skipped.
                        String[] angleArray = config.split("#");
                        if (angleArray == null || angleArray.length <= 0) {
                            return defaultAngle;
                        }
                        for (String angle : angleArray) {
                            if (TextUtils.isEmpty(angle)) {
                                continue;
                            }
                            String[] data = angle.split(":");
                            if (data == null || data.length < 2) {
                                continue;
                            }
                            // Only the model part is trimmed; the angle must be a plain integer,
                            // otherwise parseInt throws and the catch falls through to the
                            // default.
                            if (model.equalsIgnoreCase(data[0].trim())) {
                                return Integer.parseInt(data[1]);
                            }
                        }
                    } catch (Exception ignored) {
                        // ignored
                    }
                }
                return defaultAngle;
            }

            @Override
            public void onStateChanged(int state, boolean block) {
                // The block flag is sent as "1" or "0" with the state number under
                // "fx_camera_creation_info".
                String success = "0";
                if (block) {
                    success = "1";
                }
                StatisticsEvents.onEvent(ApplicationController.getContext(),
                        "fx_camera_creation_info",
                        String.valueOf(state),
                        success);
            }

            @Override
            public boolean isEnableBackground() {
                return FAConstant.isBackgroundEnabled();
            }

            @Override
            public boolean isEnableLowLatency() {
                return FAConstant.isLowLatencyEnabled();
            }

            @Override
            public int getQualityLevel() {
                return FAConstant.getQualityLevel();
            }

            @Override
            public int getRetryCount() {
                return FAConstant.getRetryCount();
            }

            @Override
            public boolean isEnableEcho() {
                return FAConstant.isEchoEnabled();
            }

            @Override
            public boolean isEnableVoice() {
                return FAConstant.isVoiceEnabled();
            }

            @Override
            public int getTimeoutSec() {
                return FAConstant.getTimeoutSec();
            }

            @Override
            public int getReconnectCount() {
                return FAConstant.getReconnectCount();
            }

            @Override
            public int getRotation() {
                return FAConstant.getRotation();
            }

            @Override
            public int getTimeoutMs() {
                return FAConstant.getTimeoutMs();
            }

            @Override
            public long[] getTimestamps() {
                return AiDetectionTimeHelper.getInstance().getBaseTimes();
            }

            @Override
            public long getDelay(long time) {
                AiDetectionTimeHelper.getInstance();
                return AiDetectionTimeHelper.convertToSecondsWithRound(time);
            }

            @Override
            public int getMirrorMode() {
                DeviceLevel.DeviceLevelThresholds thresholds = PlayerConfigManager.getDevicePerformance();
                return DeviceLevel.getDeviceLevel(ApplicationController.getContext(), thresholds);
            }

            @Override
            public boolean isEnableSticker() {
                DeviceLevel.DeviceLevelThresholds thresholds = PlayerConfigManager.getDevicePerformance();
                int deviceLevel = DeviceLevel.getDeviceLevel(ApplicationController.getContext(), thresholds);
                return deviceLevel >= 2;
            }

            @Override
            public int getBufferSize() {
                DeviceLevel.DeviceLevelThresholds thresholds = PlayerConfigManager.getDevicePerformance();
                int deviceLevel = DeviceLevel.getDeviceLevel(ApplicationController.getContext(), thresholds);
                // Levels above 3 get 30 and all others 25; for example level 4 gives 30 and level
                // 3 gives 25.
                return deviceLevel > 3 ? 30 : 25;
            }

            @Override
            public int getFps() {
                EncodeConfig.EncodeParams encodeParams = EncodeConfig.getEncodeParams(ApplicationController.getContext(), false);
                // Falls back to 20 frames per second when EncodeConfig returns no params.
                return encodeParams != null ? encodeParams.frameRate : 20;
            }

            @Override
            public boolean isEnableFilter() {
                return FAConstant.isFilterEnabled();
            }

            @Override
            public boolean checkUrl(String url) {
                // The url matches only an exact, non-empty entry of the "###"-separated list; for
                // example list "a###b" with url "b" gives true. An empty url gives false, and a
                // null list throws on split, which the catch turns into false.
                try {
                    // 配置为 ### 分隔的列表
                    String httpDnsUrls = FAConstant.getCheckUrlList();
                    String[] downloadUrls = httpDnsUrls.split("###");
                    for (String downloadUrl : downloadUrls) {
                        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(url) && TextUtils.equals(downloadUrl, url)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean isEnableAudio() {
                return PlayerConfigManager.isCanSetAvcProfile();
            }

            @Override
            public boolean isEnableBeauty() {
                return RemoteConfig.isGameShotEnable();

            }

            @Override
            public boolean isEnableMirror() {
                // All three conditions must hold: the mirror switch, 240-point face support on
                // this device, and the face recognition switch.
                return FAConstant.isMirrorEnabled() && Face240PointsSwtich.deviceCanUse240()
                        && FAConstant.isFaceRecognitionEnabled();
            }

            @Override
            public boolean isEnableHw() {
                return false;
            }

            @Override
            public FAPushStreamParam createPushStreamParam(boolean support2K) {
                EncodeConfig.EncodeParams params;
                // With the mic locked, a fixed 540x960 profile at 20 fps and 1.2 Mbps is used,
                // with an 800x600 fallback; otherwise EncodeConfig picks params, honouring
                // support2K.
                if (MobileLiveStaticCache.isMicLocked()) {
                    params = new EncodeConfig.EncodeParams();
                    params.width = 540;
                    params.height = 960;
                    params.frameRate = 20;
                    params.bitRate = 1200000;
                    params.fallbackWidth = 800;
                    params.fallbackHeight = 600;
                    params.mode = 2;
                } else {
                    params = EncodeConfig.getEncodeParams(ApplicationController.getContext(), support2K);
                }

                // Only size, frame rate, bitrate and the fallback size are copied; the fallback
                // width and height become mixWidth and mixHeight, and mode is not carried over.
                FAPushStreamParam param = new FAPushStreamParam();
                param.width = params.width;
                param.height = params.height;
                param.frameRate = params.frameRate;
                param.bitrate = params.bitRate;
                param.mixWidth = params.fallbackWidth;
                param.mixHeight = params.fallbackHeight;
                return param;
            }
        });
    }

    /**
     * Registers Sentry with a runtime whose callbacks read session state when called, then tags
     * reports with screen type, device, model and brand.
     */
    private void initSentry() {
        // 初始化Sentry上报
        Sentry.instance().init(new SentryRuntime() {
            @Override
            public boolean enable() {
                return FAConstant.isSentryEnabled();
            }

            @Override
            public void postTaskToThread(Runnable runnable) {
                TaskExecutor.execute(runnable);
            }

            @Override
            public long getKugouId() {
                return SessionState.getUserId();
            }

            @Override
            public String getIdentifier() {
                // Uses the session nickname, falling back to the cached account's name only when
                // the nickname is empty and the account is available; otherwise the empty value is
                // returned.
                String nickname = SessionState.getNickName();
                if (TextUtils.isEmpty(nickname)) {
                    UserAccount userAccount = UserHelper.getCachedAccount(application);
                    if (userAccount != null && userAccount.isAvailable()) {
                        nickname = userAccount.getUserName();
                    }
                }
                return nickname;
            }
        }, FAConstant.getSentryConfig());

        Sentry.instance().addTag("version", String.valueOf(ApplicationController.getScreenType()));
        Sentry.instance().addTag("device_device", Build.DEVICE);
        Sentry.instance().addTag("device_model", DeviceUtils.getModel());
        Sentry.instance().addTag("device_brand", Build.BRAND);
    }

    // 初始化ANR监测
    private void initAnrMonitor() {
        // On a monitor event, one failed ANR sample is reported with the device level; onReset
        // does nothing.
        FxMonitorProvider provider = new FxMonitorProvider() {
            @Override
            public Application getApplication() {
                return ApplicationInitializer.this.application;
            }

            @Override
            public void onMonitorEvent(MonitorExceptionType type) {
                ApmDataEnum.APM_ANR_RATE.startRate(false);
                DeviceLevel.DeviceLevelThresholds devicePerformance = PlayerConfigManager.getDevicePerformance();
                int deviceLevel = DeviceLevel.getDeviceLevel(getApplication(), devicePerformance);
                ApmDataEnum.APM_ANR_RATE.addParams("sap", "" + deviceLevel);
                ApmDataEnum.APM_ANR_RATE.end();
                AppLog.debug("FXCrash", "monitor anr apm and device level " + deviceLevel);
            }

            @Override
            public void onReset() {

            }
        };
        // AppLog::error fits MonitorLogger's single method, so monitor messages go to the app
        // error log.
        MonitorLogger logger = AppLog::error;
        new FxMonitorBuilder(provider).setLogger(logger).start();
    }

    /**
     * Reads the previous session's crash data from four sources, then clears two of them before
     * reporting, so a later start does not report the same crash again.
     */
    private void reportCrashRate() {
        CrashInfoStore.CrashInfo crashInfoBean = CrashInfoStore.getInstance().loadCrashInfo();
        CrashManager.CrashRecord crashRecord = CrashManager.getInstance().getCrashRecord();
        String sessionId = UmsSession.getInstance().getSessionId();
        NativeCrashStateManager.NativeCrashState nativeCrashState = NativeCrashStateManager.getInstance().fetchState();
        CrashManager.getInstance().clearCrashState();
        CrashInfoStore.getInstance().clearCrashInfo();

        // Per the logs below, 1 is a Java crash and 2 a native crash; 5 marks either one on a
        // special device.
        int crashType = crashRecord.getCrashType();

        // 对特殊设备进行特殊处理
        if (crashType == 1 || crashType == 2) {
            if (DeviceCheckUtils.isSpecialDevice(ApplicationController.getContext())) {
                crashType = 5;
            }
        }

        int behaviorType = crashRecord.getBehaviorType();
        String switchF = "0";
        if (ApplicationController.isSwitchOn()) {
            switchF = "1";
        }
        String brand = Build.BRAND;
        // The session is updated with the possibly remapped crash type, not the raw one.
        UmsSession.getInstance().updateSession(crashType, sessionId);
        //如果是非正常退出，则进行APM上报
        if (crashType == 1) {
            ApmDataEnum.APM_CRASH_RATE.startRate(false);
            ApmDataEnum.APM_CRASH_RATE.addParams("realtime1", crashRecord.getRealtime());
            ApmDataEnum.APM_CRASH_RATE.addParams("state_1", crashRecord.getState1());
            ApmDataEnum.APM_CRASH_RATE.addParams("state_2", String.valueOf(crashRecord.getState2()));
            ApmDataEnum.APM_CRASH_RATE.addParams("realtime2", switchF);
            ApmDataEnum.APM_CRASH_RATE.addParams("realtime3", brand);
            ApmDataEnum.APM_CRASH_RATE.end();
            AppLog.debug("FXCrash", "report java crash apm");
            reportEnterYsCrash(crashInfoBean, 0);
        } else if (crashType == 2) {
            AppLog.debug("FXCrash", "report native crash apm");
            ApmDataEnum.APM_NATIVE_CRASH_RATE.startRate(false);
            ApmDataEnum.APM_NATIVE_CRASH_RATE.addParams("realtime2", switchF);
            ApmDataEnum.APM_NATIVE_CRASH_RATE.addParams("realtime3", brand);
            ApmDataEnum.APM_NATIVE_CRASH_RATE.end();
            reportEnterYsCrash(crashInfoBean, 1);
        } else if (crashType == 5) {
            ApmDataEnum.APM_CRASH_RATE_SPECIAL.startRate(false);
            ApmDataEnum.APM_CRASH_RATE_SPECIAL.addParams("realtime3", brand);
            ApmDataEnum.APM_CRASH_RATE_SPECIAL.end();
        }
        // The star live sample is sent on behavior type 1; fs is "1" only for type 2, so a
        // remapped 5 sends "0". Spaces in the formatted crash time become "T".
        if (behaviorType == 1) {
            Log.d("FXCrash", "Report star live crash, bhv: " + behaviorType);

            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.startRate(false);
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("fs",
                    crashType == 2 ? "1" : "0");
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("para", String.valueOf(crashRecord.getCrashCount()));
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("realtime1",
                    TimeUtils.formatTime(crashRecord.getCrashTime()).replace(" ", "T"));
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("para1", crashRecord.getRealtime());
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("state_1", crashRecord.getState1());
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("state_2", String.valueOf(crashRecord.getState2()));
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.addParams("realtime2", switchF);
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE.end();
        }
        // A second star live sample depends only on the record's star live flag, independently of
        // behavior type.
        boolean starLive = crashRecord.isStarLive();
        if (starLive) {
            Log.d("FXCrash", "Report star live crash, live: " + starLive);

            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE2.startRate(false);
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE2.addParams("fs",
                    crashType == 2 ? "1" : "0");
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE2.addParams("realtime2", switchF);
            ApmDataEnum.APM_STAR_LIVE_CRASH_RATE2.end();
        }

        // Status 1 forwards the stored native stack and its process flag to NativeCrashReporter.
        if (nativeCrashState.getStatus() == 1) {
            NativeCrashReporter.reportNativeCrash(nativeCrashState.getStack(), nativeCrashState.isMainProcess());
        }
    }

    /**
     * Reported only when crash info was saved and its id is zero or more; crashType is 0 from the
     * Java path and 1 from the native path.
     */
    private void reportEnterYsCrash(CrashInfoStore.CrashInfo bean, int crashType) {
        Log.d("YSCrashInfo", "tryReportEnterYsCrash crashType=" + crashType + ",bean=" + bean);
        if (bean != null && bean.getKugouId() >= 0) {
            ApmDataEnum.APM_ENTER_YS_AND_CRASH.startRate(false);
            ApmDataEnum.APM_ENTER_YS_AND_CRASH.addParams("realtime1", String.valueOf(crashType));
            ApmDataEnum.APM_ENTER_YS_AND_CRASH.addParams("para1", String.valueOf(bean.getKugouId()));
            ApmDataEnum.APM_ENTER_YS_AND_CRASH.end();
            Log.d("YSCrashInfo", "进行了上报：crashType=" + crashType + ",kugouId=" + bean.getKugouId());
        }
    }

    /**
     * Always passes the device model to QbSdk, then returns early if the TBS core is already
     * initialised.
     */
    private void initX5Browser() {
        Bundle bundle = new Bundle();
        bundle.putString("model", DeviceUtils.getModel());
        QbSdk.setUserID(application.getApplicationContext(), bundle);

        if (QbSdk.isTbsCoreInited()) {
            return;
        }

        // X5 is not forced until the view init callback, which then forces it unless the
        // X5-disabled switch is on and reports the kernel init result.
        FAWebView.setForceX5(false);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                FAWebView.setForceX5(!FAConstant.isX5Disabled());
                ApmDataEnum.APM_BROWSER_TBS_KERNEL_FAIL_RATE.startRate(success);
                ApmDataEnum.APM_BROWSER_TBS_KERNEL_FAIL_RATE.end();
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        HashMap<String, Object> map = new HashMap<>();
        // The private class loader setting is installed before initX5Environment, which is the
        // call that uses it.
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        // Every log method of the TBS log client is empty, so SDK log output is dropped.
        QbSdk.setTbsLogClient(new TbsLogClient(application.getApplicationContext()) {
            @Override
            public void writeLog(String log) {

            }

            @Override
            public void writeLogToDisk() {

            }

            @Override
            public void i(String tag, String msg) {

            }

            @Override
            public void d(String tag, String msg) {

            }

            @Override
            public void w(String tag, String msg) {
            }

            @Override
            public void e(String tag, String msg) {

            }

            @Override
            public void v(String tag, String msg) {

            }

            @Override
            public void setLogView(TextView tv) {

            }

            @Override
            public void showLog(String s) {

            }

        });
        // Any Throwable from environment init is caught, so X5 failure does not stop the calling
        // task.
        try {
            QbSdk.initX5Environment(application.getApplicationContext(), cb);
        } catch (Throwable e) {

        }
    }

    /**
     * Loads the task pool config string; the vivo override applies only when its own config string
     * is non-empty, otherwise the default string stays.
     */
    private void initMultiTask() {
        String multiTaskConfig = FAConstant.getString(FAConstantKey.fa_multitask_config);
        // vivo 64 位机型使用 x5 时改用单独的多任务配置
        if (FAConstant.isVivo64WithX5()) {
            String multiTaskConfigForVivo64 = FAConstant.getString(FAConstantKey.fa_multitask_config_for_vivo_64_when_use_x5);
            if (!TextUtils.isEmpty(multiTaskConfigForVivo64)) {
                Logger.debug("AppImpl", "initMultiTask multiTaskConfigString:" + multiTaskConfigForVivo64);
                multiTaskConfig = multiTaskConfigForVivo64;
            }
        }

        // Task errors go to AppLogger.warn under "multi_task" with their exception tag and
        // message.
        TaskExecutor.init(multiTaskConfig, AppFacade.getApplication(), new TaskErrorListener() {
            @Override
            public void onError(Throwable throwable, String exceptionTag, String msg) {
                AppLogger.warn("multi_task", exceptionTag, msg);
            }
        });
    }

    /**
     * 初始化 Watchdog
     */
    private void initWatchdog() {
        // Registers the watchdog with app, scheduling, logging, parameter and report callbacks;
        // getTaskRunner and getLogger build a new object on each call.
        WatchdogReporter.getInstance().init(new WatchdogConfig() {
            @Override
            public Application getApplication() {
                return AppFacade.getApplication();
            }

            @Override
            public WatchdogTaskRunner getTaskRunner() {
                return new WatchdogTaskRunner() {
                    @Override
                    public void postDelayed(Runnable runnable, long delay) {
                        // Delayed work runs through TaskExecutor, while immediate posts go to the
                        // main thread.
                        TaskExecutor.postDelayed(runnable, delay);
                    }

                    @Override
                    public void post(Runnable runnable) {
                        TaskExecutor.runOnMainThread(runnable);
                    }
                };
            }

            @Override
            public WatchdogLogger getLogger() {
                return new DefaultWatchdogLogger() {
                    @Override
                    public void log(String s1, String s2) {
                        AppLogger.info("watchdog", s1, s2);
                    }
                };
            }

            @Override
            public void fillBaseParams(HashMap<String, Object> map, long elapsedRealtime) {
                map.put("plat", String.valueOf(AppConfig.getTargetVersion()));
                map.put("ver", String.valueOf(AppFacade.getVersionCode()));
                map.put("os", String.valueOf(Build.VERSION.SDK_INT));
                map.put("chnl", String.valueOf(AppFacade.getChannelId()));
                map.put("dmod", DeviceUtils.getModel());
                map.put("dbnd", Build.BRAND);
                map.put("kfd", AppFacade.getIMEI());
                map.put("patver", String.valueOf(AppFacade.getPatchId()));
                map.put("pluver", AppFacade.getPluginVersion());
                map.put("ts", String.valueOf(System.currentTimeMillis()));
                // rt is the time since the elapsedRealtime the watchdog passes in; for example
                // 1000 passed in and 4500 now gives "3500".
                map.put("rt", String.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime));
                map.put("net", NetworkUtils.getNetworkStatus(AppFacade.getApplication()));
                map.put("std_bid", AppConfig.getZeroValue());
            }

            @Override
            public void fillExtraParams(HashMap<String, Object> map) {
                long kugouId = GlobalUser.getKugouId();
                // With a logged-in id above zero, kgid is stored as a long and vip is "1" or "2";
                // with no user, vip is "0" and kgid is absent.
                if (kugouId > 0) {
                    map.put("kgid", kugouId);
                    map.put("vip", GlobalUser.isVip() ? "1" : "2");
                } else {
                    map.put("vip", "0");
                }
                map.put("pg", resolvePageName());
                // "mode" is "4" while requests go through the free-flow proxy and "0" otherwise.
                map.put("mode", BaseHttpRequest.getStaticRequestProtocol().isProxyMode() ? "4" : "0");
            }

            // Checks the top activity first; if it is null or neither listed class, the live
            // studio check decides between "open_live" and "other_page".
            private String resolvePageName() {
                android.app.Activity top = ApplicationController.getTopActivity();
                if (top instanceof com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity) {
                    return "main_page";
                } else if (top instanceof com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity) {
                    return "live_room";
                } else if (com.zaltatro.dorvatia.livebase.LiveBaseManager.getInstance().isMobileLiveStudioActivity()) {
                    return "open_live";
                } else {
                    return "other_page";
                }
            }

            @Override
            public void report(HashMap<String, Object> map) {
                // Each watchdog report is wrapped in a CsccEntity with a fixed type and the filled
                // map, then sent through StatisticsReporter.
                CsccEntity e = new CsccEntity(70002, null, map, true, 3);
                StatisticsReporter.getInstance().report(e, false);
            }
        });

    }
}
