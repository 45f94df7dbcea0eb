/*
 * Process-wide singleton that owns the gift animation download service and forwards
 * platform-scoped queries to it. initService builds the service once, with resource paths for
 * platforms 1 and 3, a preload list for platform 1, device-level profile values and one config
 * parser per animation type. init then records the context and screen size, registers platform 1
 * with a size limit chosen from the user identity, and creates the bitmap loader. Most query
 * methods fix the platform to 1, while the OfType variants take it as an argument. Identity change
 * events from EventManager re-register platform 1 until release clears the context.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.common.gift.FaelvItemProcessor;
import com.zaltatro.android.common.gift.FrameItemProcessor;
import com.zaltatro.android.common.gift.GiftBiAgentImpl;
import com.zaltatro.android.common.gift.GiftLogicAgentImpl;
import com.zaltatro.android.common.gift.GiftNetAgentImpl;
import com.zaltatro.android.common.gift.InteractItemProcessor;
import com.zaltatro.android.common.gift.Mp4ItemProcessor;
import com.zaltatro.android.common.gift.SvgaItemProcessor;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.DefaultApmReporter;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap.DefaultLoadBitmapCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap.GdxLoadBitmapBean;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap.LoadBitmapCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.AnimType;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.FxGiftDownloadFilter;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftStateListener;
import com.zaltatro.dorvatia.event.EventManager;
import com.zaltatro.gift.download.GiftDownloadBuilder;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationDownloadManager implements EventManager.GiftChangeListener {
    /**
     * Set by init and cleared by release; onGiftIdentityChanged uses its presence to decide
     * whether to re-register platform 1.
     */
    private Context appContext;
    /**
     * Set at most once, by initService; nothing in this class clears it, so it outlives release
     * and a later init reuses it.
     */
    private IAnimationDownloadService downloadService;
    private LoadBitmapCallback loadBitmapCallback;
    /**
     * Held weakly so a listener can be collected without a call to removeGiftListener;
     * getGiftListener drops the reference once it is empty.
     */
    private WeakReference<GiftStateListener> giftListenerRef;
    /**
     * init sets active true and released false, and release reverses both; only active is read
     * here, as the guard for identity changes.
     */
    public boolean active = true;
    public boolean released = false;
    /**
     * Written by checkDeviceSupport; volatile so a value written on one thread is seen by readers
     * on other threads.
     */
    public volatile boolean deviceWhitelisted = false;
    /**
     * Pixel sizes captured by init; both stay 0 until init runs.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * The holder class is initialised on the first call, so the instance and its EventManager
     * registration are created lazily, and JVM class initialisation runs only once even under
     * concurrent first calls.
     */
    public static final AnimationDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers for gift identity changes for the life of the singleton; nothing in this class
     * removes the registration.
     */
    private AnimationDownloadManager() {
        EventManager.getInstance().addListener(this);
    }

    public void setCanDownload(boolean isDownload) {
        // Every method that talks to the service starts with this check, because initService may
        // not have run yet; until it does, calls are dropped or return a neutral value.
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.setCanDownload(isDownload);
    }

    public void stopDownloads() {
        if (this.downloadService == null) {
            return;
        }
        // Platform 1 is the fixed platform of the methods without a platform argument; the OfType
        // methods further down accept any platform id.
        this.downloadService.stopDownloadAnimationResources(1);
    }

    public void preDownloadCommon() {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.preDownloadAnimationResourcesByCommon(1);
    }

    public boolean hasResource(int animationId) {
        return hasResourceOfKind(animationId, false);
    }

    /**
     * Whether the animation of giftId is downloaded and ready to play.
     */
    public boolean hasGift(int giftId) {
        return hasResource(giftId);
    }

    /**
     * Uses the four-argument service overload and passes the checked flag through unchanged;
     * returns false before the service exists.
     */
    public boolean hasResourceChecked(int animationId, boolean ensureCanAnim, boolean checked) {
        if (this.downloadService == null) {
            return false;
        }
        return this.downloadService.hasAnimationResource(animationId, ensureCanAnim, 1, checked);
    }

    public boolean hasResourceOfKind(int animationId, boolean ensureCanAnim) {
        if (this.downloadService == null) {
            return false;
        }
        return this.downloadService.hasAnimationResource(animationId, ensureCanAnim, 1);
    }

    public void removeResource(long animationId) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.removeResourceByAnimationId(animationId, 1);
    }

    public void onDecodeError(int animationId) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.onMP4ResourceDecodeError(animationId, 1);
    }

    public List<AnimationDownloadItem> getDownloadItems() {
        if (this.downloadService == null) {
            // Returns null rather than an empty list when no service exists, so callers must check
            // for null.
            return null;
        }
        return this.downloadService.getAnimationDownloadItemList(1);
    }

    public AnimationDownloadItem getDownloadItem(int animationId) {
        if (this.downloadService == null) {
            return null;
        }
        return this.downloadService.getAnimationDownloadItem(animationId, 1);
    }

    public int getAnimationTypeId(int animationId) {
        if (this.downloadService == null) {
            // -1 stands for "no service"; any other value comes from the service.
            return -1;
        }
        return this.downloadService.getAnimationTypeId(animationId, 1);
    }

    /**
     * Keeps the first service ever set: an argument is taken only while the field is null, and a
     * later non-null argument is ignored. When both are null it builds the default service. Either
     * way it returns the service now in use.
     */
    public IAnimationDownloadService initService(Context context, IAnimationDownloadService downloadService) {
        if (this.downloadService == null) {
            this.downloadService = downloadService;
        }
        if (this.downloadService == null) {
            // The profile constants read by deviceLevel below are filled here, so this call has to
            // come before the builder chain.
            FAConstant.initGiftProfile();
            // Platforms 1 and 3 share one resource root, but only platform 1 gets a preload id
            // list.
            this.downloadService = new GiftDownloadBuilder(context).setGiftDownloadAgent(CoreProvider.getProvider().getGiftDownloader()).setGiftLogicAgent(new GiftLogicAgentImpl()).setGiftNetAgent(new GiftNetAgentImpl()).setGiftBiAgent(new GiftBiAgentImpl()).setGiftApmAgent(new DefaultApmReporter()).registerAnimResPath(1, GifConfig.INSTANCE.animResRootPath).registerAnimResPath(3, GifConfig.INSTANCE.animResRootPath).registerAnimPreLoad(1, FAConstant.getPreloadGiftIds()).deviceLevel(FAConstant.giftProfileBitrateLow, FAConstant.giftProfileBitrateHigh, FAConstant.giftProfileFpsLow, FAConstant.giftProfileFpsHigh, FAConstant.giftProfileGopLow, FAConstant.giftProfileGopHigh, FAConstant.giftProfileWidthSmall, FAConstant.giftProfileHeightSmall, FAConstant.giftProfileWidthLarge, FAConstant.giftProfileHeightLarge, FAConstant.giftProfileWidthXl, FAConstant.giftProfileHeightXl).build();
            // Maps an animation type value to the parser for its download config; the two SVGA
            // types use the same processor class, as do the two interact types, with a separate
            // instance in each entry.
            ConcurrentHashMap<Integer, IDownloadItemProcessor> typeProcessors = new ConcurrentHashMap<>();
            typeProcessors.put(AnimType.SVGA_ANIM.getValue(), new SvgaItemProcessor());
            typeProcessors.put(AnimType.SVGA_GROUP_ANIM.getValue(), new SvgaItemProcessor());
            typeProcessors.put(AnimType.MP4.getValue(), new Mp4ItemProcessor());
            typeProcessors.put(AnimType.INTERACT_ANIM.getValue(), new InteractItemProcessor());
            typeProcessors.put(AnimType.INTERACT_GROUP_ANIM.getValue(), new InteractItemProcessor());
            typeProcessors.put(AnimType.FRAME_ANIM.getValue(), new FrameItemProcessor());
            typeProcessors.put(AnimType.FAELV_ANIM.getValue(), new FaelvItemProcessor());
            this.downloadService.registerDownloadItemConfigParse(typeProcessors);
        }
        return this.downloadService;
    }

    public void init(final Context context) {
        // Resets the lifecycle flags, so calling init after release turns identity-driven
        // re-registration back on.
        this.appContext = context;
        this.active = true;
        this.released = false;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.screenHeight = DisplayUtils.getScreenHeight(context);
        if (this.downloadService == null) {
            initService(context, null);
        }
        // Runs on every init, even when the service already existed, so platform 1 gets the size
        // limit of the current identity.
        configurePlatform(context);
        // The callback keeps the context passed to init, not appContext, and loads each image with
        // getSync, so the calling thread waits for the bitmap.
        this.loadBitmapCallback = new DefaultLoadBitmapCallback() {
            @Override // com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap.DefaultLoadBitmapCallback, com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap.LoadBitmapCallback
            public Bitmap getBitmap(GdxLoadBitmapBean bitmapBean) {
                return (Bitmap) ImageLoader.with(context).load(bitmapBean.imageUrl).getSync();
            }
        };
    }

    public void configurePlatform(Context context) {
        if (this.downloadService == null) {
            initService(context, null);
        }
        // A new info object on each call, so any field not set below, including maxDirSize for
        // identities other than 10 or 100 and above, keeps the default of a fresh
        // GiftDownloadPlatformInfo.
        GiftDownloadPlatformInfo platformInfo = new GiftDownloadPlatformInfo();
        platformInfo.platformId = 1;
        platformInfo.mainapplyToken = AppConfig.getApiKeyB();
        platformInfo.mainbusinessId = AppConfig.getPayChannelIdA();
        platformInfo.backapplyToken = AppConfig.getApiKeyA();
        platformInfo.backbusinessId = AppConfig.getPayChannelIdB();
        // Identity 10 and identities of 100 or more are disjoint, so at most one branch sets the
        // limit. The configured size is multiplied by 1024 * 1024; a value of 50, for example,
        // gives 52,428,800.
        int identity = EventManager.getInstance().getIdentity();
        boolean isWhiteVip = identity == 10;
        if (isWhiteVip) {
            platformInfo.maxDirSize = FAConstant.getGiftMildUserSize() * 1024 * 1024;
        }
        if (identity >= 100) {
            // Same scaling as the branch above, with the factors written in a different order.
            platformInfo.maxDirSize = 1024 * FAConstant.getGiftDepthUserSize() * 1024;
        }
        // Platform 1 is always registered with an FxGiftDownloadFilter.
        this.downloadService.registerPlatFormInfo(1, platformInfo, new FxGiftDownloadFilter());
    }

    /**
     * Unlike configurePlatform, this does nothing before the service exists rather than building
     * it.
     */
    public void registerPlatform(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.registerPlatFormInfo(platformId, platformInfo, filter);
    }

    public AnimationDownloadItem getDownloadItemByType(int animationId, int platformId) {
        if (this.downloadService == null) {
            return null;
        }
        return this.downloadService.getAnimationDownloadItem(animationId, platformId);
    }

    public boolean hasResourceOfType(int animationId, boolean ensureCanAnim, int platformId) {
        if (this.downloadService == null) {
            return false;
        }
        return this.downloadService.hasAnimationResource(animationId, ensureCanAnim, platformId);
    }

    public boolean isDownloading(int animationId, int platformId) {
        if (this.downloadService == null) {
            return false;
        }
        return this.downloadService.isAnimationResourceDownloading(animationId, platformId);
    }

    public void stopDownloadsOfType(int platformId) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.stopDownloadAnimationResources(platformId);
    }

    public void preDownloadOfType(int platformId) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.preDownloadAnimationResourcesByCommon(platformId);
    }

    public void removeResourceOfType(long animationId, int platformId) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.removeResourceByAnimationId(animationId, platformId);
    }

    public List<AnimationDownloadItem> getDownloadItemListOfType(int platformId) {
        if (this.downloadService == null) {
            return null;
        }
        return this.downloadService.getAnimationDownloadItemList(platformId);
    }

    /**
     * Only clears the context and flips the flags; the download service, the bitmap callback and
     * the listener reference stay in place.
     */
    public void release() {
        this.appContext = null;
        this.active = false;
        this.released = true;
    }

    public Context getContext() {
        if (this.appContext != null) {
            return this.appContext;
        }
        return null;
    }

    public LoadBitmapCallback getLoadBitmapCallback() {
        return this.loadBitmapCallback;
    }

    /**
     * Sets deviceWhitelisted true only when the trimmed model equals one trimmed comma-separated
     * entry of the list from FAConstant; an empty list, an empty model or no match sets it false.
     * For example, the list "A, B" with the model " B" matches on the second entry.
     */
    public void checkDeviceSupport() {
        String model = DeviceUtils.getModel();
        System.out.println("jdoe-MODEL:" + model);
        String blacklist = FAConstant.getDoufenBlackList();
        if (TextUtils.isEmpty(blacklist) || TextUtils.isEmpty(model)) {
            this.deviceWhitelisted = false;
            return;
        }
        String[] entries = blacklist.split(",");
        for (String s : entries) {
            if (s.trim().equals(model.trim())) {
                this.deviceWhitelisted = true;
                return;
            }
        }
        this.deviceWhitelisted = false;
    }

    /**
     * Each call builds a new proxy with its own logic and render delegates.
     */
    public GiftService createGiftService(Activity activity) {
        return new GiftServiceProxy(activity);
    }

    /**
     * Uses the one-argument GiftDefaultLogic constructor, so the result shares no GiftCommon with
     * any proxy from createGiftService.
     */
    public GiftLogic createGiftLogic(Activity activity) {
        return new GiftDefaultLogic(activity);
    }

    public int queryDownloadProfile(int platformId) {
        if (this.downloadService == null) {
            return -1;
        }
        return this.downloadService.queryProfile(platformId);
    }

    public void addDownloadListener(IAnimationDownloadListener listener) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.registerAnimationDownloadListener(listener);
    }

    public void removeDownloadListener(IAnimationDownloadListener listener) {
        if (this.downloadService == null) {
            return;
        }
        this.downloadService.unregisterAnimationDownloadListener(listener);
    }

    /**
     * The size limit of platform 1 follows the identity, so the platform is registered again while
     * the manager is active.
     */
    @Override
    public void onGiftIdentityChanged(int oldIdentity, int newIdentity) {
        if (this.active && this.appContext != null) {
            configurePlatform(this.appContext);
        }
    }

    private static class InstanceHolder {
        private static final AnimationDownloadManager INSTANCE = new AnimationDownloadManager();
    }

    public void setGiftListener(GiftStateListener l) {
        if (l == null) {
            return;
        }
        // Replaces any earlier listener, so only one is held at a time.
        this.giftListenerRef = new WeakReference<>(l);
    }

    public void removeGiftListener(GiftStateListener l) {
        // Clears only when the stored listener is this same instance, so removing a listener that
        // was replaced earlier cannot drop the current one.
        if (l == null || this.giftListenerRef == null || this.giftListenerRef.get() != l) {
            return;
        }
        this.giftListenerRef = null;
    }

    public GiftStateListener getGiftListener() {
        if (this.giftListenerRef == null) {
            return null;
        }
        GiftStateListener listener = this.giftListenerRef.get();
        // Drops the reference once its target has been collected, so later calls return null
        // without dereferencing.
        if (listener == null) {
            this.giftListenerRef = null;
        }
        return listener;
    }
}
