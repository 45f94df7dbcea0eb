/*
 * Static facade that the app's modules use to reach each other. It holds one swappable AppRouter
 * delegate for lifecycle, login, photo and page callbacks, and a weak-reference stack of live
 * activities that every reader prunes. It also caches device and network values and opens pages by
 * filling Intent or Bundle extras and handing them to FARouterManager under numeric route ids.
 * init must run once with the application context before prefs are read, and setDelegate then
 * installs the real router; calls made before that reach the default router. Live-room entries
 * turn a source key and a classify id into a refer code and a Source before
 * FALiveRoomRouter.enter, and the many public names near the end forward to these builders.
 */
package com.zaltatro.dorvatia.core.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.RenderScript;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvatia.faplugin.core.support.ArchUtils;
import com.zaltatro.allinone.watch.dynamic.ui.DynamicsListFragment;
import com.zaltatro.common.utils.OperatorUtils;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalEvent;
import com.zaltatro.dorvatia.allinone.common.helper.FAActionAfterLoginHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.WebUrls;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mv.data.MvListCache;
import com.zaltatro.dorvatia.allinone.watch.mv.data.MvListConverter;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.DigitalCollectionMatketActivity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.config.ConfigSwitch;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.DeviceInfoUtils;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.browser.entity.CommonTabEntity;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.browser.ui.BrowserActivity;
import com.zaltatro.dorvatia.core.modul.livehall.entity.BannerIndexEntity;
import com.zaltatro.dorvatia.core.modul.livehall.entity.OpenRoomEntity;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeBannerEntity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeFullActivity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeHalfActivity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeHalfOldActivity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeOldFullActivity;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPermissionHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginDialogActivity;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.config.ConfigExtra;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.album.ui.MyDigitalAlbumActivity;
import com.zaltatro.dorvatia.modul.mine.event.MineRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;
import com.zaltatro.dorvatia.modul.authv2.dispatch.KgVertifyManager;
import com.zaltatro.dorvatia.modul.authv2.ui.FillInformationActivity;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamActivityEnterEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsListCache;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.photo.BitmapCallback;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.radio.ui.RadioPlayerActivity;
import com.zaltatro.dorvatia.modul.video.page.launch.SvPageLauncher;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideo.upload.ShortVideoUploadManager;
import com.zaltatro.dorvatia.shortvideo.utils.RecordSupportUtils;
import com.zaltatro.dorvatia.web.ipc.util.WebProcessHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchParams;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责管理模块间调用的控制器
 */
public final class ApplicationController {

	/** RenderScript */
	private static RenderScript renderScript;

    /** 默认委托实现 */
	private static AppRouter defaultDelegate = new AppRouter(null) {
    };

    /** 委托实现 */
    private static AppRouter delegate = defaultDelegate;

    /**
     * Set by the first init call before any other work, so every later call returns at once, even
     * when that first call failed in its meta-data step and never ran the callback.
     */
    private static boolean initialized = false;

    // 进入方式，由导流等入口在跳转前设置
    private static int entryType = 0;

    /** 设备唯一ID */
    private static String deviceId = null;

    /** 手机状态权限是否已有 */
    private static boolean phoneStatePermissionGranted = false;

    /** Whether the home tab ad is switched off (MainFrameActivity reads it); false until set. */
    private static boolean adTabDisabled = false;

    /**
     * Fetched by getActiveNetworkInfo on first use and reused after that. releaseResources sets it
     * back to null, so the next network query asks for the system service again.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Filled on the first getDeviceInfo call and reused for the rest of the process; nothing in
     * this class resets it.
     */
    private static String cachedDeviceInfo = null;

    private static String cachedCountry = null;

    private static String cachedLanguage = null;

    /**
     * Zero means not read yet. getScreenType fills it under the class lock and reuses it on every
     * later call.
     */
    private static int cachedScreenType = 0;

    /**
     * Filled by getUserAgent on its first call and returned as is afterwards.
     */
    private static String cachedUserAgent = null;

    private static String cachedChannelId = null;

    private static volatile String cachedAppVersion = null;
    /**
     * Declared volatile, so the double-checked fill in getUmsId publishes the string to other
     * threads once it is written.
     */
    private static volatile String cachedUmsId = null;

    /**
     * Set of listeners that notifyActivityCountChanged tells about every push and pop of the
     * activity stack. While it is null, no listener is called and the count is not computed.
     */
    private static HashSet<ActivityCountListener> activityCountListeners;

    private static final ArrayMap<String, CheckLimitRunnable> checkLimitRunnables = new ArrayMap<>();

    /**
     * Every member is static, so the constructor is private and the class is never instantiated.
     */
    private ApplicationController() {}

    /**
     * Callback for the number of live activities, given after each push or pop of the activity
     * stack. The count is taken after stale entries are pruned.
     */
    public interface ActivityCountListener {
    	/**
    	 * 回调当前的Activity数量
    	 * @param isAdd 本回调的时机是打开(true)还是关闭(false)页面
    	 * @param count 当前的Activity数量
    	 */
        public void onActivityCountChanged(boolean isAdd, int count);
    }

    /**
     * 初始化控制器
     * @param application {@link Context}
     */
    public static void init(Context application) {
    	// The guard is set before the try block. A failure below is printed, but init is not
    	// attempted again for the life of the process.
    	if (initialized) return;
    	initialized = true;
        // 注册本地存储调用
    	AppPrefs.init(application);
    	
    	// The host app names a ContextCallback class in its manifest meta-data under
    	// DORVATIA_CONFIG. That class is created by reflection with its no-argument constructor
    	// and then told that the context is ready.
    	try {
			ApplicationInfo applicationInfo = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key means there is no callback, and the method returns without error. If
			// the application has no meta-data at all, metaData is null and the resulting
			// exception ends in the catch below.
			if (!applicationInfo.metaData.containsKey("DORVATIA_CONFIG")) {
				return;
			}

			String callbackClass = applicationInfo.metaData.getString("DORVATIA_CONFIG");
			if (TextUtils.isEmpty(callbackClass)) {
				return;
			}
			// The cast throws ClassCastException when the named class does not implement
			// ContextCallback. Like a missing class or a failing constructor, that error is
			// caught, printed and otherwise ignored.
			ContextCallback contextCallback = (ContextCallback) Class
					.forName(callbackClass).newInstance();
			contextCallback.onContextReady(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 设置委托实现，只在仍为默认实现时生效
     * @param r {@link AppRouter}
     */
    public static void setDelegate(AppRouter r) {
    	// Only the first non-null router replaces the default. Once delegate differs from
    	// defaultDelegate, later calls are ignored, so the router cannot be swapped a second time
    	// and a null router never clears it.
    	if (delegate == defaultDelegate && r != null) {
    	    delegate = r;
    	}
    }

    /**
     * 设置进入方式
     */
    public static void setEntryType(Context context, int type) {
        // Stored in a static field that later reads see for the rest of the process. Nothing in
        // this class resets it.
        entryType = type;
    }

    /**
     * 当前是否正在直播
     * @return boolean
     */
    public static boolean isPlaying() {
    	// The delegate's playing state decides whether notifyResume and the touch forwarding below
    	// do anything.
    	return delegate != null ? delegate.isPlaying() : false;
    }
    
    /**
     * 返回主消息循环Handler
     * @return {@link Handler}
     */
    public static Handler getMainHandler() {
        // Comes from the delegate, so before setDelegate runs it is whatever the default AppRouter
        // returns.
        return delegate.getMainHandler();
    }
    
    /**
     * OnResume时的消息转发
     * @param activity {@link Activity}
     */
    public static void notifyResume(Activity activity) {
    	// Resume reaches the router only while it reports a live playback; otherwise the call does
    	// nothing.
    	if (isPlaying() && delegate != null) {
    		delegate.onResume(activity);
    	}
    }

   /**
    * Activity#dispatchTouchEvent()转发
    * @param activity {@link Activity}
    * @param ev {@link MotionEvent}
    */
   public static void onBaseActivityDispatchTouchEvent(Activity activity, MotionEvent ev) {
	   // Touch events are forwarded under the same playing condition as notifyResume.
	   if (isPlaying() && delegate != null) {
	    delegate.onBaseActivityDispatchTouchEvent(activity, ev);
	   }
   }

    /**
    * 获得Application
    * @return {@link Application}
    */
    public static Application getApplication() {
        // Every context accessor below, including getContext and getAppContext, resolves to this
        // FxApplication context.
        return FxApplication.getContext();
    }

    /**
     * The application as a Context.
     */
    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    /**
     * @return the installed versionCode, 0 when it cannot be read
     */
    public static int getVersionCode() {
        // Looked up from the package manager on every call, with no caching. If this package's own
        // info is not found, the result is 0.
        Application app = getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getIMEI() {
        // Returns the same value as getDeviceId, including its permission-dependent re-read.
        return getDeviceId();
    }

    public static boolean is64Bit() {
        // Gives the same answer as is64BitDevice and isArm64, all from ArchUtils.
        return is64BitDevice();
    }

    /** Whether the 64-bit ARM libraries are the ones in use. */
    public static boolean isArm64() {
        return is64BitDevice();
    }

    /** Whether {@link #init} has run in this process. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Whether an activity of the app is started, as ForegroundTracker counts them. */
    public static boolean isForeground() {
        ForegroundTracker tracker = ForegroundTracker.getInstance();
        // getInstance may return null before the tracker is set up; that case counts as not in the
        // foreground.
        return tracker != null && tracker.isForeground();
    }

    /** The process-wide switch that ConfigSwitch holds (turned on when the list video is left). */
    public static boolean isSwitchOn() {
        return ConfigSwitch.isEnabled();
    }

    public static Activity getCurrentActivity() {
        // Same as getTopActivity, so stale entries are pruned before the top is read.
        return getTopActivity();
    }

    /** Puts the activity on the activity stack, as {@link #onActivityCreated} does. */
    public static void addActivity(Activity activity) {
        onActivityCreated(activity);
    }

    /** Takes the activity off the activity stack, as {@link #onActivityDestroyed} does. */
    public static void removeActivity(Activity activity) {
        onActivityDestroyed(activity);
    }

    public static String getChannel() {
        // Not cached: each call asks UmsUtils again, as getChannelId does.
        return getChannelId();
    }

    public static String getAndroidId() {
        // Read from Settings.Secure through the application's content resolver on every call.
        return android.provider.Settings.Secure.getString(getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
    
    public static int getRecommendChannelId() {
        // Answered by the router. isPlayingRoomTab compares this id, as text, with a configured
        // list.
        return delegate.getRecommendChannelId();
    }
    
    public static int getFromType() {
        return delegate.getFromType();
    }
    
    /**
     * 确定程序是否运行在64位CPU平台上
     * @return boolean
     */
    public static boolean is64BitDevice() {
        return ArchUtils.is64Bit();
    }

	public static boolean isLargeScreen() {
		return DisplayUtils.isLargeScreen();
	}

    /**
     * 判断用户是否已登录
     * @return boolean
     */
    public static boolean isLogin() {
        // The router's answer. isLoginState asks LoginManager directly instead, and isLoggedIn
        // asks the router through another method.
        return delegate.isLogin();
    }
    
    /**
     * 获得设备唯一ID
     * @return {@link String}
     */
    @Deprecated
    public static String getDeviceId() {
    	// The id is re-read while it is still null or while the phone-state permission has not yet
    	// been seen granted. Example: a first call without the permission stores an id and leaves
    	// the flag false, so the second call asks UmsUtils again. Once both conditions hold, the
    	// cached id is returned.
    	if (deviceId == null || !phoneStatePermissionGranted) {
    		// The flag only ever turns true. A permission revoked later does not clear it, so the
    		// cached id then stays in use.
    		if (PermissionHelper.hasPermissions(getApplication(), new String[]{"android.permission.READ_PHONE_STATE"})) {
    			phoneStatePermissionGranted = true;
    		}
    		
    		// UmsUtils is asked in both cases, whether or not the permission was found. What it
    		// can return without the permission is up to UmsUtils.
    		deviceId = com.zaltatro.fx.ums.util.UmsUtils.getDeviceId(getApplication());
    	}
    	
    	return deviceId;
    }
    
    /**
     * 获得设备信息
     * @return {@link String}
     */
    public static String getDeviceInfo() {
    	// Computed on the first call and reused afterwards.
    	if (cachedDeviceInfo == null) {
	        cachedDeviceInfo = DeviceInfoUtils.getDeviceInfo(getApplication());
    	}
    	return cachedDeviceInfo;
    }
    
    /**
     * 获得udid
     * @return {@link String}
     */
    public static String getUdid() {
        // Not cached here: each call goes to UmsUtils.
        return com.zaltatro.fx.ums.util.UmsUtils.getUdid(getApplication());
    }

    /**
     * 获得屏幕尺寸信息
     * @return int
     */
    public static int getScreenType() {
    	// Double-checked fill under the class lock. A DisplayUtils result of 0 looks unset, so it
    	// would be read again on the next call.
    	if (cachedScreenType == 0) {
    		synchronized (ApplicationController.class) {
				if (cachedScreenType == 0) {
					cachedScreenType = DisplayUtils.getScreenType();
				}
			}
    	}
    	return cachedScreenType;
    }

    public static String getUserAgent() {
    	if (cachedUserAgent == null) {
    		cachedUserAgent = DisplayUtils.getUserAgent(getApplication());
    	}
    	return cachedUserAgent;
    }
    
    /**
     * 获取版本标记
     *
     * @return {@link String}
     */
    public static String getAppBuildTag() {
        // A fixed build tag string, returned as is. getGitVersion returns the same value.
        return "6639394_3e05b6e";
    }

    /**
     * 获取渠道ID
     * @return {@link String}
     */
    public static String getChannelId() {
        // Not cached: every call asks UmsUtils, and getChannel and getAppChannelId build on this
        // value.
        return com.zaltatro.fx.ums.util.UmsUtils.getChannelId(getApplication());
    }

    /**
     * 获取 versionName
     * @return versionName
     */
    public static String getAppVersion() {
    	// Read from UmsUtils on each call; the cachedAppVersion field is not used here.
    	return com.zaltatro.fx.ums.util.UmsUtils.getAppVersion(getApplication());
    }
    
    /**
     * 获取ums_id
     * @return {@link String}
     */
    public static String getUmsId() {
        // Double-checked on a volatile field, so normally one UmsUtils call fills it. If UmsUtils
        // returns null, later calls try again.
        if (cachedUmsId == null) {
            synchronized (ApplicationController.class) {
                if (cachedUmsId == null) {
                    cachedUmsId = com.zaltatro.fx.ums.util.UmsUtils.getUmsId(getApplication());
                }
            }
        }
        return cachedUmsId;
    }

    /**
     * 获取网络连接信息
     * @return {@link NetworkInfo}
     */
    public static NetworkInfo getActiveNetworkInfo() {
        // The service handle is fetched once and reused. A null application ends the call with no
        // network info.
        if (connectivityManager == null) {
            Context ctx = ApplicationController.getApplication();
            if (ctx == null) {
                return null;
            }

    		try {
                // A failure in getSystemService is printed and leaves the field null, which the
                // next step treats as having no network.
                connectivityManager = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        NetworkInfo info = null;
        // getActiveNetworkInfo can throw, for example a SecurityException without the
        // network-state permission. The exception is printed and null is returned.
        try {
            info = connectivityManager != null ? connectivityManager
                    .getActiveNetworkInfo() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return info;
    }
    
    /**
     * 获取网络是否可用
     * @return boolean
     */
    public static boolean isNetworkAvailable() {
        // A network counts only when it is both available and connected. Null info, which also
        // results from any failure above, counts as not available.
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 得到第三方登陆管理器
     * @param activity {@link Activity}
     * @return {@link ThirdPartyLoginManager}
     */
    public static ThirdPartyLoginManager getThirdPartyLoginManager(Activity activity) {
        // Delegated to the router's getPageHelper, which returns the manager for this activity.
        return delegate.getPageHelper(activity);
    }

    /**
     * 得到第三方分享模板管理器
     * @param activity {@link Activity}
     * @return {@link ThirdShareTemplates}
     */
    public static ThirdShareTemplates getShareTemplates(Activity activity) {
        // Delegated to the router's getStatHelper, which returns the templates for this activity.
        return delegate.getStatHelper(activity);
    }

    /**
     * 跳转到指定页面
     * @param ctx {@link Context}
     * @param requireLogin 是否需要登录
     * @param args 参数
     */
    public static void jumpToPage(Context ctx, boolean requireLogin, JSONObject args) {
        // Hands the jump, with its JSON args and its login requirement, to the router as given.
        delegate.jumpToPage(ctx, requireLogin, args);
    }
    
    /** The activities stack. */
    private static List<WeakReference<Activity>> activityStack = new ArrayList<>();
    
    /**
     * 把Activity压入堆栈
     * @param activity {@link Activity}
     */
    public synchronized static void onActivityCreated(Activity activity) {
        // 清理无效的引用
        for (Iterator<WeakReference<Activity>> iter = activityStack.iterator(); iter.hasNext();) {
            // Entries whose activity has been collected or is finishing are dropped before the
            // push, so the stack only grows by live activities.
            WeakReference<Activity> ref = iter.next();
            if (ref == null) {
                iter.remove();
                continue;
            }
            Activity act = ref.get();
            if (act == null || act.isFinishing()) {
                iter.remove();
            }
        }
    	// The new activity goes at the end of the list: the last element is the top of the stack.
    	activityStack.add(new WeakReference<>(activity));

        // 计数接口
        notifyActivityCountChanged(true);
    }
    
    /**
     * 从堆栈中移除Activity
     * @param activity {@link Activity}
     */
    public synchronized static void onActivityDestroyed(Activity activity) {
        // One pass removes the destroyed activity and, along the way, every collected or finishing
        // entry.
        for (Iterator<WeakReference<Activity>> iter = activityStack.iterator(); iter.hasNext();) {
            WeakReference<Activity> ref = iter.next();
            if (ref == null) {
                iter.remove();
                continue;
            }
            Activity act = ref.get();
            // The activity is compared by identity. An activity that is not in the stack only
            // triggers the pruning, and listeners are still told of a pop.
            if (act == null || act.isFinishing() || act == activity) {
                iter.remove();
            }
        }

        // 计数接口
        notifyActivityCountChanged(false);
    }
    
    /**
     * Finishes every live Activity of the stack whose class has this simple name.
     * @param simpleName e.g. "MainFrameActivity"
     */
    public synchronized static void finishActivityByName(String simpleName) {
        // A null name finishes nothing.
        if (simpleName == null) {
            return;
        }
        // The loop runs over a copy, so a change to activityStack while activities finish cannot
        // disturb the iteration.
        for (WeakReference<Activity> ref : new ArrayList<>(activityStack)) {
            Activity act = ref == null ? null : ref.get();
            // The class's simple name must match exactly, and activities already finishing are
            // skipped. Example: "MainFrameActivity" finishes every live MainFrameActivity in the
            // stack, but not a subclass with another name.
            if (act != null && !act.isFinishing() && simpleName.equals(act.getClass().getSimpleName())) {
                act.finish();
            }
        }
    }

    /**
     * 返回栈顶的Activity
     * @return {@link Activity}
     */
    public synchronized static Activity getTopActivity() {
        // An empty stack returns null without pruning.
        if (activityStack.isEmpty()) return null;

        // 清理无效的引用
        for (Iterator<WeakReference<Activity>> iter = activityStack.iterator(); iter.hasNext();) {
            WeakReference<Activity> ref = iter.next();
            if (ref == null) {
                iter.remove();
                continue;
            }
            Activity act = ref.get();
            if (act == null || act.isFinishing()) {
                iter.remove();
            }
        }
        // After pruning, the last element is the top. Its get can still return null if the
        // activity was collected after the pruning check.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1).get();
    }
    
    /**
     * 返回堆栈中指定位置的Activity
     * @param index 索引，栈顶为0
     * @return {@link Activity}
     */
    public synchronized static Activity getActivityAt(int index) {
    	// The index counts from the top: 0 is the last element of the list.
    	if (activityStack.isEmpty()) return null;

        // 清理无效的引用
        for (Iterator<WeakReference<Activity>> iter = activityStack.iterator(); iter.hasNext();) {
            WeakReference<Activity> ref = iter.next();
            if (ref == null) {
                iter.remove();
                continue;
            }
            Activity act = ref.get();
            if (act == null || act.isFinishing()) {
                iter.remove();
            }
        }
        // Example: with three live entries, index 0 reads element 2, index 2 reads element 0, and
        // index 3 or -1 returns null.
        return activityStack.isEmpty() || (activityStack.size() - 1) < index || index < 0
        		? null : activityStack.get(activityStack.size() - 1 - index).get();
    }

    /**
     * 获得Activity的数量
     * @return int
     */
    public synchronized static int getActivityCount() {
    	// 清理无效的引用
        for (Iterator<WeakReference<Activity>> iter = activityStack.iterator(); iter.hasNext();) {
            // Prunes like the other readers, so the count covers only activities that are alive
            // and not finishing.
            WeakReference<Activity> ref = iter.next();
            if (ref == null) {
                iter.remove();
                continue;
            }
            Activity act = ref.get();
            if (act == null || act.isFinishing()) {
                iter.remove();
            }
        }
        return activityStack.size();
    }

    /**
     * Returns the list itself, not a copy. Callers see later pushes and pops, and any change they
     * make alters the stack.
     */
    public synchronized static List<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    /**
     * Called from inside the synchronized push and pop, so listeners run while the class lock is
     * held.
     */
    private static void notifyActivityCountChanged(boolean isAdd) {
    	// 计数接口
        if (activityCountListeners == null) return;
        
        // getActivityCount also locks on the class. The caller already holds that reentrant lock,
        // so the count prunes again and runs on the same thread. On a pop, it reports the size
        // left after the destroyed activity is gone.
        final int newCount = getActivityCount();
        for (ActivityCountListener listener : activityCountListeners) {
            // Null entries in the listener set are skipped.
            if (listener != null) {
                listener.onActivityCountChanged(isAdd, newCount);
            }
        }
    }

    /**
     * 登录状态？
     * @return boolean
     */
    public static boolean isLoggedIn() {
        // The router's answer, kept apart from isLogin and from LoginManager's isLoginState.
        return delegate.isLoggedIn();
    }

    /**
     * 获取参数
     * @param key 参数key
     * @return 参数值
     */
    public static String getParam(String key) {
        // Values come from the router; this class stores none of them.
        return delegate.getParam(key);
    }

    public static String getLabel(String key) {
        return delegate.getLabel(key);
    }

    public static String getTitle() {
        return delegate.getTitle();
    }

    /**
     * Whether the device runs HarmonyOS rather than plain Android; the plugin services are asked
     * for its builds separately. Any failure of the check counts as Android.
     */
    public static boolean isAlternateOs() {
        // The class is looked up by name and its static getOsBrand is called by reflection, so the
        // code links and runs on any device.
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            // String.valueOf turns a null brand into "null", which does not match. The comparison
            // ignores case.
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable t) {
            // Throwable rather than Exception is caught, so a missing class, a missing method and
            // linkage errors all give false.
            return false;
        }
    }

    public static boolean isVip() {
        return delegate.isVip();
    }

    public static boolean isSinger() {
        return delegate.isSinger();
    }

    /**
     * 获得保存的参数
     * @param key 参数key
     * @param defVal 默认值
     * @return 参数值
     */
    public static <T> T getSavedValue(String key, T defVal) {
        // Read through the router, with defVal given as the default.
        return delegate.getSavedValue(key, defVal);
    }

    public static boolean getSavedBoolean(String key) {
        // The default is false when the router has nothing under key.
        return delegate.getSavedValue(key, Boolean.valueOf(false)).booleanValue();
    }

    /**
     * 向委托抛出一个对象
     * @param o 参数
     */
    public static void onObjectReceived(Object o) {
        // The object is passed to the router untouched.
        delegate.onObjectReceived(o);
    }

    /**
     * 向委托抛出一个对象
     * @param delay 延迟
     * @param obj 参数
     */
    public static void onDataChanged(long delay, Object obj) {
        // The delay goes to the router along with the object; this class does not schedule
        // anything itself.
        delegate.onDataChanged(delay, obj);
    }

    /**
     * 清除图片缓存
     */
    public static void refreshImageCache() {
    	// Same as clearImageCache.
    	clearImageCache();
    }
    
    /**
     * 抛出一个全局事件
     * @param message 消息Id
     */
    public static void postGlobalEvent(int message) {
    	// Message 10 also clears the image cache before the event is posted, so subscribers run
    	// after the cache is cleared.
    	if (message == 10) {
    		clearImageCache();
    	}
        // Posted on the default greenrobot EventBus, not on EventBus2.
        EventBus.getDefault().post(new GlobalEvent(message));
    }

    /**
     * 释放静态持有的资源
     */
    public static void releaseResources () {
    	
    	// Dropping the handle makes the next getActiveNetworkInfo fetch the service again.
    	connectivityManager = null;

        // destroy frees the RenderScript's native context, and the field is nulled so that a later
        // release does not destroy it twice.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    	
        //清除image loader缓存
    	clearImageCache();
    }

    /**
     * 清除image loader缓存
     */
	public static void clearImageCache() {
		// Clears the ImageLoader cache bound to the application context.
		ImageLoader.with(getApplication()).clear();
	}

	/**
	 * 直播模块是否被支持
	 *
	 * @param appContext
	 * @return true支持，false不支持
	 */
	public static boolean isSupported(Context appContext) {
		// Answered by the router for this context.
		return delegate.isSupported(appContext);
    }

    /**
     * 当前用户信息是否存在且有效
     */
	public static boolean hasUserAccount(Context appContext) {
    	// A cached account counts only when isValid says so; if no account is cached, the result
    	// is false.
    	UserAccount mAccount = UserHelper.getCachedAccount(appContext);
    	return mAccount != null && mAccount.isValid();
    }

    public static boolean isDebugMode() {
    	// True only for builds marked debuggable, read from the application's flags.
    	return (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    //--------------------------------------------------------------------------------
    // LoginManager相关
    //--------------------------------------------------------------------------------

    public static boolean isLoginState() {
    	// LoginManager's own state, unlike isLogin and isLoggedIn, which ask the router.
    	return LoginManager.getInstance(getApplication()).isLoginState();
    }

    /** 是否为第三方登录 */
	public static boolean isThirdPartyLogin() {
    	return LoginManager.getInstance(getApplication()).isThirdPartyLogin();
    }

    /** Signed in through the Kugou account: a third-party login whose login way is 5 (Kugou). */
    public static boolean isKugouLogin(Context ctx) {
        // Needs both the third-party login flag and a last login way of 5 stored by UserHelper.
        return isThirdPartyLogin() && UserHelper.getLastLoginWay() == 5;
    }

    /**
     * The Kugou VIP task is offered while a Kugou VIP channel is configured; the remote value
     * kugouvip_channel reads "0" when none is.
     */
    public static boolean isKugouVipTaskEnabled() {
        // Any value other than the exact string "0" counts as enabled, including null.
        return !"0".equals(RemoteConfig.getVipChannel());
    }

    /**
     * 注销
     *
     * @param appContext
     */
    public static void logout(Context appContext) {
    	// Goes straight to LoginManager; this method does not tell the router.
    	LoginManager.getInstance(appContext).logout();
    }
	
    /**
     * 统一的登录操作入口
     *
     * @param appContext
     */
    public static void startLoginDefault(Context appContext) {
    	// The callback is null, so the caller gets no result from this login.
    	UserHelper.startLogin(appContext, (AccountAdapter.LoginCallback) null);
    }

    /**
     * 更新余额
     */
    public static void updateCoins(Context appContext) {
		// The balance is updated through WebIPCUtil.
		WebIPCUtil.updateCoins();
    }
    
    /**
     * 通过路由管理器统一进行跳转
     * @param ctx
     * @param extras
     */
    public static void openRouteWithBundle(Context ctx, Bundle extras) {
    	// Opens the route with the caller's bundle as is; a null bundle is passed through.
    	FARouterManager.getInstance().startActivity(ctx, 117743126, extras);
    }

    /**
     * 主页切换到第4个tab
     * @param activity
     */
    public static void switchMainTab(Activity activity) {
        // Switches to tab 4 on whichever of the two home activities is given; any other activity
        // is ignored.
        if (activity instanceof MainFrameActivity) {
            ((MainFrameActivity) activity).switchTab(4);
        } else if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchTab(4);
        }
    }

    /**
     * 收敛直播间路由入口
     *
     * @param ctx
     * @param extra
     */
    public static void openLiveRoomFromBundle(Context ctx, Bundle extra) {
        // KEY_ROOMID arrives as a string. A missing key, null or non-numeric text gives room id 0.
        // Example: "12a" fails Long.valueOf, the exception is printed and 0 is used, so the room
        // is still entered with id 0.
        long roomId;
        if (extra.containsKey("KEY_ROOMID")) {
            String roomIdStr = extra.getString("KEY_ROOMID");
            try {
                roomId = Long.valueOf(roomIdStr);
            } catch (Exception e) {
                e.printStackTrace();
                roomId = 0L;
            }
        } else {
            roomId = 0L;
        }
        // Missing keys fall back to an empty string, 0 or false, so the entity below is built from
        // those defaults rather than from absent values.
        String notifyId = extra.containsKey("KEY_FROM_NOTIFICATION_ID") ? extra.getString("KEY_FROM_NOTIFICATION_ID") : "";
        int outReferer = extra.containsKey("KEY_FROM_OUT_REFERER") ? extra.getInt("KEY_FROM_OUT_REFERER") : 0;

        String userImgUrl = extra.containsKey("KEY_POSTER_URL") ? extra.getString("KEY_POSTER_URL") : "";
        String nickName = extra.containsKey("KEY_NICK_NAME") ? extra.getString("KEY_NICK_NAME") : "";
        boolean noShowPK = extra.containsKey("key_no_show_pk") ? extra.getBoolean("key_no_show_pk", false) : false;

        // The entity is built from the room id, the poster URL, the nick name and the no-PK flag,
        // with 0 as its first argument.
        MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory2.createForRoom(0L, roomId, userImgUrl, nickName, noShowPK);

        // A referer of 0, whether missing or explicitly set, becomes 2134, so this path never
        // hands the router a referer of 0.
        if (0 == outReferer) {
        	outReferer = 2134;
        }
    	// 拼装参数
    	FALiveRoomRouter builder = FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(roomEntity)
                .setNotificationIdAndType(notifyId, roomEntity.getNotifyType())
                .setRefer(outReferer);

        // Each optional key is copied onto the builder only when it is present, so absent keys
        // leave the builder's own values untouched.
        if (extra.containsKey("KEY_ROOM_KIND")) {
            builder.setRoomKind(extra.getString("KEY_ROOM_KIND"));
        }

    	// 通知方式
    	if (extra.containsKey("KEY_FROM_NOTIFICATION_TYPE")) {
    		// Set after the entity's notify type. An explicit notification type in the extras
    		// therefore replaces the one taken from the entity, with the same notification id.
    		builder.setNotificationIdAndType(notifyId, extra.getString("KEY_FROM_NOTIFICATION_TYPE"));
    	}

        if (extra.containsKey("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE")) {
            builder.setActionOpenRandomLiveHomeType(extra.getString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE"));
        }

        //统计参数
        if (extra.containsKey("KEY_SOURCE_KEY")) {
            // The cast throws ClassCastException if KEY_SOURCE_KEY holds another Serializable. It
            // is not caught here, so the room is not entered.
            Source serializableExtra = (Source)extra.getSerializable("KEY_SOURCE_KEY");
            builder.setFAKeySource(serializableExtra);
        }

        //重播逻辑
        if (extra.containsKey("KEY_FXID")) {

            // Playback from KEY_FXID uses type 1. The song keys are read even when they are
            // absent, giving null strings and false.
            long mFxid = extra.getLong("KEY_FXID");
            String mSongName = extra.getString("KEY_SONG_NAME");
            String mPlayUuid =  extra.getString("KEY_PLAY_UUID");
            String mHash =  extra.getString("KEY_SONG_HASH");
            boolean mIsOfficialChannel = extra.getBoolean("KEY_IS_OFFICIAL_CHANNEL");
            builder.setIsPlayBack(mFxid,mSongName,mPlayUuid,mHash,1,mIsOfficialChannel);
        }

        if (extra.containsKey("sourceFrom")) {
            // sourceFrom marks this guide. fromKugouId is read even when it is missing, which
            // gives 0.
            long fromKugouId = extra.getLong("fromKugouId");
            String sourceFrom = extra.getString("sourceFrom");
            builder.setKugouGuide(fromKugouId, sourceFrom);
        }

        if (extra.containsKey("KEY_CATEGORY_SOURCE")) {
            // KEY_CATEGORY_ID is read with getInt, so a missing id becomes 0 while the category
            // source still applies.
            builder.setCategorySource(extra.getInt("KEY_CATEGORY_ID"), extra.getString("KEY_CATEGORY_SOURCE"));
        }
        
        if (extra.containsKey("KEY_OFFICIAL_RECOMMEND_ID")){
        	// Defaults to 0 if the stored value is not an int.
        	builder.setOfficialRecommendId(extra.getInt("KEY_OFFICIAL_RECOMMEND_ID", 0));
        }
        
        //记录偏好音效信息
        if (extra.containsKey("key_sound_effect")) {
        	 builder.setSoundEffect(extra.getString("key_sound_effect"));
        }

		//带参数进入房间显示H5
		if (extra.containsKey("KEY_SHOW_H5_PARAM")){
			// The H5 and diversion keys are copied below as raw objects under the same names,
			// whatever their type.
			builder.setParam("KEY_SHOW_H5_PARAM", extra.get("KEY_SHOW_H5_PARAM"));
		}
		
		//进入房间后自动打开H5
		if (extra.containsKey("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL")) {
			builder.setParam("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL", extra.get("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL"));
		}
		
		if (extra.containsKey("KEY_ENTER_ROOM_OPEN_H5_TARGET_URL")){
			builder.setParam("KEY_ENTER_ROOM_OPEN_H5_TARGET_URL", extra.get("KEY_ENTER_ROOM_OPEN_H5_TARGET_URL"));
		}
		
		//进入房间后自动打开全屏H5
		if (extra.containsKey("KEY_AUTO_OPEN_H5_AFTER_ENTER_FULL")){
			builder.setParam("KEY_AUTO_OPEN_H5_AFTER_ENTER_FULL", extra.get("KEY_AUTO_OPEN_H5_AFTER_ENTER_FULL"));
		}
		//进入房间后自动打开小程序
		if (extra.containsKey("KEY_MINI_PROGRAM_ACTION_FROM_H5")){
			builder.setParam("KEY_MINI_PROGRAM_ACTION_FROM_H5", extra.get("KEY_MINI_PROGRAM_ACTION_FROM_H5"));
		}
		//进入房间后自动打开游戏
		if (extra.containsKey("KEY_GAME_ACTION_FROM_H5")){
			builder.setParam("KEY_GAME_ACTION_FROM_H5", extra.get("KEY_GAME_ACTION_FROM_H5"));
		}
		if (extra.containsKey("KEY_FROMKUGOUID")){
			builder.setParam("KEY_FROMKUGOUID", extra.get("KEY_FROMKUGOUID"));
		}
		//直播间分流
		if (extra.containsKey("KEY_DIVERSION_LIVE_ROOM_FUNCTION")){
			builder.setParam("KEY_DIVERSION_LIVE_ROOM_FUNCTION", extra.get("KEY_DIVERSION_LIVE_ROOM_FUNCTION"));
		}
		//直播间分流
		if (extra.containsKey("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS")){
			builder.setParam("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS", extra.get("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS"));
		}

		// 拼装回看逻辑
        if (extra.containsKey("key_play_back_type")) {
            // Playback types: "1" marks the entity as a singer time machine and plays back by uuid
            // with type 0. "2" sets the time-machine video and star id with type -1. Any other
            // value sets nothing.
            try {
                // 回看类型 1直播回看  2个人时光机
                String backType = extra.getString("key_play_back_type");
                String playUuid = extra.getString("key_playuuid");
                String videoId  = extra.getString("key_time_machine_video_id");
                // getLong gives 0 when the star id is absent.
                long starKugouId = extra.getLong("key_time_machine_kugou_id");

                if (TextUtils.equals("1", backType)) {
                    // 直播回看
                    roomEntity.setSingerTimeMachine(true);
                    builder.setIsPlayBack(0L, "", playUuid, "", 0, false);
                } else if (TextUtils.equals("2", backType)) {
                    // 个人时光机回看
                    builder.setIsTimeMach(true).setTimeMachineVideoId(videoId).setKugouId(starKugouId).setIsPlayBack(0L, "", "", "", -1, false);
                }
            } catch (Exception e) {
                // A failure here is printed. Settings made before the failure stay on the builder,
                // and the room is still entered.
                e.printStackTrace();
            }
        }

    	// The fans team packet is taken only with referer 2447 and only when the parcelable really
    	// is a FansTeamPackageEntity; instanceof is false for null.
    	if (outReferer == 2447 && extra.containsKey("key_fans_team_packet")
    			&& extra.getParcelable("key_fans_team_packet") instanceof FansTeamPackageEntity) {
    		builder.setFansTeamPacket((FansTeamPackageEntity) extra.getParcelable("key_fans_team_packet"));
    	}

        // Enters with whatever the builder now holds, using the given context.
        builder.enter(ctx);
    }

    /**
     * 由其他地方跳转至直播间
     * @param ctx
     * @param roomListEntity
     * @param category_source
     * @param classifyId
     * @param flag
     * @param noHasPkIcon
     */
    public static void openLiveRoomWithFlags(Context ctx, MobileLiveRoomListEntity roomListEntity, String category_source, int classifyId, boolean flag, boolean noHasPkIcon, long id, boolean passed) {
        // The two flags are wrapped in a fresh OpenRoomEntity; its other fields are left as a new
        // instance has them when openLiveRoomFromHall reads them.
        OpenRoomEntity openRoomEntity = new OpenRoomEntity();
        openRoomEntity.setOfficialChannelRoom(flag);
        // noHasPkIcon is stored as hasPkIcon without inversion.
        openRoomEntity.setHasPkIcon(noHasPkIcon);

        openLiveRoomFromHall(ctx, roomListEntity, category_source, classifyId, openRoomEntity, id, passed);
    }

    /**
     * 由直播间大厅跳转至直播间
     * @param ctx
     * @param roomListEntity
     * @param keySource
     * @param classifyId
     * @param openRoomEntity
     * @param id 时光机id，大于0时走回看
     * @param passed
     */
    public static void openLiveRoomFromHall(Context ctx, MobileLiveRoomListEntity roomListEntity, String keySource, int classifyId,
    		OpenRoomEntity openRoomEntity, long id, boolean passed) {
    	
        // refer and source start as 0 and OTHER. The branches below overwrite them, and passed
        // overrides refer at the end. openRoomEntity must not be null, because its getters are
        // called without a check.
        int refer = 0;
        Source source = Source.OTHER;
        
        // 关注 
        if ("follow".equals(keySource)) {
            // The follow key wins over any classify id: on this path neither the refer table nor
            // the source table looks at classifyId.
            refer = 601;
            source = Source.FX_APP_HOME_FOLLOW_TAB;
        } else {
            // 同城
            if ("cityWide".equals(keySource)) {
                // cityWide and nearby set only the refer; the source is still chosen from
                // classifyId below. Example: "cityWide" with classify 18 gives refer 801 and the
                // home classify source with sub source "18", not refer 2150.
                refer = 801;
            }
            // 附近
            else if ("nearby".equals(keySource)) {
                refer = 701;
            }
            // 分类
            else if (classifyId != 0) {
                // Each listed classify id maps to one refer. Ids that are not listed keep refer 0
                // but still get a source below.
                if (classifyId == 18) {
                    refer = 2150;
                }
                else if (classifyId == 20) {
                    refer = 2107;
                }
                else if (classifyId == 21) {
                    refer = 2151;
                }
                else if (classifyId == 24) {
                    refer = 2152;
                }
                else if (classifyId == 25) {
                    refer = 2153;
                }
                else if (classifyId == 26) {
                    refer = 2154;
                }
                else if (classifyId == 29) {
                    refer = 2155;
                }
                else if (classifyId == 30) {
                    // Classify 30, like 34 further down, depends on the entity's sub type: a sub
                    // type of 1 selects the first value.
                    refer = openRoomEntity.getSubType() == 1 ? 2367 : 2156;
                }
                else if (classifyId == 31) {
                    refer = 2157;
                }
                else if ((classifyId == 1001) || (classifyId == 1031)) {
                    refer = 2108;
                }
                else if (classifyId == 1002) {
                    refer = 701;
                }
                else if (classifyId == 1003) {
                    refer = 801;
                }
                else if (classifyId == 1007) {
                    // Classify 1007 yields 2235 for singer recommendations and 2106 otherwise.
                    refer = openRoomEntity.isSingerRecommend() ? 2235 : 2106;
                }
                else if (classifyId == 1008) {
                    refer = 2148;
                }
                else if (classifyId == 1009) {
                    refer = 2158;
                }
                else if (classifyId == 1010) {
                    refer = 2147;
                }
                else if (classifyId == 1011) {
                    refer = 2159;
                }
                else if (classifyId == 1012) {
                    refer = 2160;
                }
                else if (classifyId == 2001) {
                    refer = 2109;
                }
                else if (classifyId == 3101) {
                    refer = 2333;
                }
                else if (classifyId == 3008) {
                    refer = 2334;
                }
                else if (classifyId == 4001) {
                    // Classify 4001 is split by the Chinese category name. An empty or unlisted
                    // name keeps refer 0.
                    String classifyName = openRoomEntity.getClassifyName();
                    if (!TextUtils.isEmpty(classifyName)) {
                        if (classifyName.equals("影视")) {
                            refer = 2335;
                        }
                        else if (classifyName.equals("音乐")) {
                            refer = 2338;
                        }
                        else if (classifyName.equals("独家王牌")) {
                            refer = 2339;
                        }
                        else if (classifyName.equals("魅力新星")) {
                            refer = 2364;
                        }
                        else if (classifyName.equals("签约歌手")) {
                            refer = 2363;
                        }
                    }
                }
                else if (classifyId == 7031) {
                    refer = 2336;
                }
                else if (classifyId == 34) {
                    refer = openRoomEntity.getSubType() == 1 ? 2337 : 2346;
                }
                else if (classifyId == 6000) {
                    refer = 2351;
                }
                else if (classifyId == 6007) {
                    refer = 2340;
                }
                else if (classifyId == 6004) {
                    refer = 2341;
                }
                else if (classifyId == 6201) {
                    refer = 2342;
                }
                else if (classifyId == 6003) {
                    refer = 2343;
                }
                else if (classifyId == 36) {
                    refer = 2344;
                }
                else if (classifyId == 37) {
                    refer = 2345;
                }
                else if (classifyId == 32) {
                    refer = 2347;
                }
                else if (classifyId == 3007) {
                    refer = 2348;
                }
                else if (classifyId == 7040) {
                    refer = 2349;
                }
                else if (classifyId == 7045) {
                    refer = 2377;
                }
                else if (classifyId == 31003) {
                    refer = 2368;
                }
                else if (classifyId == 3021) {
                    refer = 2382;
                }
                // 家族
                else if (classifyId == CategoryHelper.getFamilyCategoryId()) {
                    // The family id comes from CategoryHelper at run time and is compared only
                    // after every fixed id above. If it equals one of those ids, the fixed mapping
                    // wins.
                    refer = 2395;
                }
            }

            // Source choice: 31003 always uses the vertical source. Common classifies split out
            // 1002 without a location and 1007 singer recommendations, and other ids use the
            // special classify source. The id becomes the sub source except in the near-tab and
            // singer-recommend cases.
            if (classifyId != 0) {
                if (classifyId == 31003) {
                    source = Source.KUMAO_CLASSIFY_VERTICAL;
                    source.setSubSource(String.valueOf(classifyId));
                } else if (openRoomEntity.isCommonClassify()) {
                    // Example: classify 1002 on a common-classify entity without a location gives
                    // source FX_APP_NEAR_TAB_DEFAULT_PAGE and refer 701.
                    if (classifyId == 1002 && !openRoomEntity.hasLocation()) {
                        source = Source.FX_APP_NEAR_TAB_DEFAULT_PAGE;
                    } else if (classifyId == 1007 && openRoomEntity.isSingerRecommend()) {
                        source = getSingerRecommendSource();
                    } else {
                        source = Source.FX_APP_HOME_CLASSIFY;
                        source.setSubSource(String.valueOf(classifyId));
                    }
                } else if (classifyId == 1007 && openRoomEntity.isSingerRecommend()) {
                    source = getSingerRecommendSource();
                } else {
                    source = Source.FX_APP_HOME_SPECIAL_CLASSIFY;
                    source.setSubSource(String.valueOf(classifyId));
                }
            }
        }
        
        // passed replaces whatever refer was chosen above with 2389; the source is kept.
        if (passed) {
			refer = 2389;
		}

        //保存分类ID
        if (roomListEntity.getConfigExtra() == null) {
        	// The classify id is stored on the entity's ConfigExtra, which is created here if
        	// absent, so the entity carries the id into the room. roomListEntity must therefore
        	// not be null.
        	roomListEntity.setConfigExtra(new ConfigExtra());
        }
        roomListEntity.getConfigExtra().setClassifyId(classifyId);
        
        // 拼装参数
        FALiveRoomRouter builder = FALiveRoomRouter.obtain()
        		.setLiveRoomListEntity(roomListEntity)
        		.setCategorySource(classifyId, keySource)
        		.setRefer(refer)
                .setStarSignType(roomListEntity.getSignType())
        		.setIsOfficialChannelRoom(openRoomEntity.isOfficialChannelRoom())
        		.setHasPKIcon(openRoomEntity.hasPkIcon())
        		.setFAKeySource(source);

        // Playback is chosen in this order. First comes a time-machine entity that is not an
        // official channel room. Then comes a positive id, sent as the play uuid. Last comes a
        // game replay, when the game time type is 1 and a game video id exists.
        if (openRoomEntity.isTimeMachine() && !openRoomEntity.isOfficialChannelRoom()) {
			builder.setIsTimeMach(true);

			builder.setIsTimeMachType(openRoomEntity.getTimeMachineType());
			builder.setIsPlayBack(0L, roomListEntity.getSongName(), "", roomListEntity.getSongHash(), -1, false);
		}
        //时光机走唱的逻辑
        else if (id > 0L) {
            // For entries that are not singer recommendations, the builder marks the title as time
            // machine. For singer recommendations, the entity is marked instead.
            if(!openRoomEntity.isSingerRecommend()){
                builder.setIsTitleTimeMachine(true);
            } else{
                roomListEntity.setSingerTimeMachine(true);
            } 

            // The star id is set only when positive; otherwise the builder keeps its own value.
            if (roomListEntity.getStarKugouId() > 0L) {
                builder.setKugouId(roomListEntity.getStarKugouId());
            }

            builder.setIsPlayBack(0L,roomListEntity.getSongName(), String.valueOf(id),roomListEntity.getSongHash(),0, openRoomEntity.isOfficialChannelRoom());
        } else if (roomListEntity != null && roomListEntity.getGameTimeType() == 1 &&
                !StringUtils2.isEmpty((CharSequence) roomListEntity.getGameVideoId())) {
            // 游戏回看
            builder.setIsPlayBack(0L,roomListEntity.getSongName(), "",roomListEntity.getSongHash(),0, openRoomEntity.isOfficialChannelRoom());
        }

        builder.enter(ctx);
        // Enter type 1 is recorded on the stream manager after enter returns.
        AppLifeCycleAgent.getInstance().getStreamManager().setEnterType(1);
    }

	private static Source getSingerRecommendSource() {
		// Status 1, 2 and 3 pick sources A, B and C; any other value gives OTHER.
		int singerRecommendStatus = FAConstant.getSingerRecommendType();
		if (singerRecommendStatus == 1) {
			return Source.FX_APP_HOME_SINGRE_RECOMMEND_A;
		}
		if (singerRecommendStatus == 2) {
			return Source.FX_APP_HOME_SINGRE_RECOMMEND_B;
		}
		if (singerRecommendStatus == 3) {
			return Source.FX_APP_HOME_SINGRE_RECOMMEND_C;
		}
		return Source.OTHER;
	}

	/**
	 * 解析分类对应的refer与来源
	 * @return Object[]{refer, source}
	 */
	public static Object[] resolveClassifySource(String keySource, int classifyId, boolean operation) {
		// Works like openLiveRoomFromHall with fewer ids and no entity: classify 30 always gives
		// 2156 and 1007 always 2106. Ids that are not listed keep refer 0.
		int refer = 0;
		Source source = Source.OTHER;

		// 关注
		if ("follow".equals(keySource)) {
			refer = 601;
			source = Source.FX_APP_HOME_FOLLOW_TAB;
		} else {
			// 同城
			if ("cityWide".equals(keySource)) {
				refer = 801;
			}
			// 附近
			else if ("nearby".equals(keySource)) {
				refer = 701;
			}
			else if (classifyId != 0) {
				if (classifyId == 18) {
					refer = 2150;
				}
				else if (classifyId == 20) {
					refer = 2107;
				}
				else if (classifyId == 21) {
					refer = 2151;
				}
				else if (classifyId == 24) {
					refer = 2152;
				}
				else if (classifyId == 25) {
					refer = 2153;
				}
				else if (classifyId == 26) {
					refer = 2154;
				}
				else if (classifyId == 29) {
					refer = 2155;
				}
				else if (classifyId == 30) {
					refer = 2156;
				}
				else if (classifyId == 31) {
					refer = 2157;
				}
				else if ((classifyId == 1001) || (classifyId == 1031)) {
					refer = 2108;
				}
				else if (classifyId == 1002) {
					refer = 701;
				}
				else if (classifyId == 1003) {
					refer = 801;
				}
				else if (classifyId == 1007) {
					refer = 2106;
				}
				else if (classifyId == 1008) {
					refer = 2148;
				}
				else if (classifyId == 1009) {
					refer = 2158;
				}
				else if (classifyId == 1010) {
					refer = 2147;
				}
				else if (classifyId == 1011) {
					refer = 2159;
				}
				else if (classifyId == 1012) {
					refer = 2160;
				}
				else if (classifyId == 2001) {
					refer = 2109;
				}
				else if (classifyId == 1011) {
					refer = 2144;
				}
			}
			// Any non-zero classify id sets the source, even after cityWide or nearby. operation
			// chooses the special classify source over the plain one, and both get the id as sub
			// source.
			if (classifyId != 0) {
				if (operation) {
					source = Source.FX_APP_HOME_SPECIAL_CLASSIFY;
					source.setSubSource(String.valueOf(classifyId));
				} else {
					source = Source.FX_APP_HOME_CLASSIFY;
					source.setSubSource(String.valueOf(classifyId));
				}
			}
		}
		// Index 0 holds the refer as an Integer and index 1 the Source, so callers cast them back.
		// Example: ("follow", 5, false) gives {601, FX_APP_HOME_FOLLOW_TAB}. ("nearby", 1010,
		// true) gives {701, FX_APP_HOME_SPECIAL_CLASSIFY} with sub source "1010".
		return new Object[] {refer, source};
	}

	public static void openLiveRoomFromSource(Context ctx, MobileLiveRoomListEntity roomListEntity, String keySource, int classifyId, int enterRoomRecSource,
												   boolean isOfficialChannelRoom, boolean hasPKIcon, int channel, long id, boolean passed) {

		// refer stays 1601 only for the two follow keys; every other key sends 0. passed turns
		// either value into 2389.
		int refer = 1601;
		Source source = Source.OTHER;

		// 关注
		if ("follow".equals(keySource)) {
			source = Source.FX_APP_HOME_FOLLOW_TAB;
		} else if ("follow_recommand".equals(keySource)) {
			source = Source.FX_APP_HOME_FOLLOW_TAB_RECOMMEND;
		} else {
			refer = 0;
		}

		if (passed) {
			refer = 2389;
		}

		FALiveRoomRouter builder = FALiveRoomRouter.obtain();
		// channel is passed as the star sign type; openLiveRoomBasic gives -1 here.
		builder.setLiveRoomListEntity(roomListEntity)
				.setCategorySource(classifyId, keySource)
				.setRefer(refer)
				.setEnterRoomRecSource(enterRoomRecSource)
				.setIsOfficialChannelRoom(isOfficialChannelRoom)
				.setHasPKIcon(hasPKIcon)
				.setFAKeySource(source)
				.setStarSignType(channel);
		//时光机走唱的逻辑
		if (id > 0L) {
			// A positive id plays back the time machine with the id as uuid. Otherwise a game
			// replay needs isGameTimeMachine, game time type 1 and a non-empty game video id.
			builder.setIsTitleTimeMachine(true);

			if (roomListEntity.getStarKugouId() > 0L) {
				builder.setKugouId(roomListEntity.getStarKugouId());
			}

			builder.setIsPlayBack(0L,roomListEntity.getSongName(), String.valueOf(id),roomListEntity.getSongHash(),0, isOfficialChannelRoom);
		} else if (roomListEntity.isGameTimeMachine() &&
				roomListEntity.getGameTimeType() == 1 &&
				!StringUtils2.isEmpty((CharSequence) roomListEntity.getGameVideoId())) {
			// 游戏回看
			builder.setIsPlayBack(0L,roomListEntity.getSongName(), "",roomListEntity.getSongHash(),0, isOfficialChannelRoom);
		}

		builder.enter(ctx);
		// Records the same enter type as the hall entry, after the room is entered.
		AppLifeCycleAgent.getInstance().getStreamManager().setEnterType(1);
	}

	public static void openLiveRoomBasic(Context ctx, MobileLiveRoomListEntity roomListEntity, String keySource, int classifyId, int enterRoomRecSource,
			boolean isOfficialChannelRoom, boolean hasPKIcon) {
		// Fills in channel -1, id 0 and passed false, so neither the time-machine branch nor the
		// 2389 refer applies.
		openLiveRoomFromSource(ctx, roomListEntity, keySource, classifyId, enterRoomRecSource, isOfficialChannelRoom, hasPKIcon, -1, 0L, false);
	}

	/**
	 * 主房间
	 * @param ctx
	 * @param roomListEntity
	 * @param go_key_source
	 * @param keySource
	 * @param id
	 */
	public static void openLiveRoomByKey(Context ctx, MobileLiveRoomListEntity roomListEntity, String go_key_source, String keySource,  int enterRoomRecSource,
			boolean isOfficialChannelRoom, boolean hasPKIcon, long id, boolean isPassed) {

		// "key_follow" gives 601, "cityWide" 801 and any other key 2147; passed still overrides
		// this with 2389. The follow key here is "key_follow", not the "follow" that the other
		// entries compare.
		int refer = "key_follow".equals(keySource) ? 601 : "cityWide".equals(keySource) ? 801 : 2147;

		if (isPassed) {
			refer = 2389;
		}

		FALiveRoomRouter builder = FALiveRoomRouter.obtain();
		// The category source id is fixed at 3002 and the FA source at the recommend tab, whatever
		// keySource says. go_key_source is passed as the key source, and the star sign type is
		// read from the entity's field.
		builder.setLiveRoomListEntity(roomListEntity)
				.setKeySource(go_key_source)
				.setEnterRoomRecSource(enterRoomRecSource)
				.setCategorySource(3002, keySource)
				.setRefer(refer)
				.setIsOfficialChannelRoom(isOfficialChannelRoom)
				.setHasPKIcon(hasPKIcon)
				.setFAKeySource(Source.FX_APP_HOME_RECOMMEND_TAB)
				.setStarSignType(roomListEntity.signType);
		//时光机走唱的逻辑
		if (id > 0L) {
			builder.setIsTitleTimeMachine(true);

			if (roomListEntity.getStarKugouId() > 0L) {
				builder.setKugouId(roomListEntity.getStarKugouId());
			}

			// This playback keeps the official-channel flag; the game replay below always passes
			// false.
			builder.setIsPlayBack(0L, roomListEntity.getSongName(),  String.valueOf(id), roomListEntity.getSongHash(),0, isOfficialChannelRoom);
		} else if (roomListEntity.isGameTimeMachine() &&
				roomListEntity.getGameTimeType() == 1 &&
				!StringUtils2.isEmpty((CharSequence) roomListEntity.getGameVideoId())) {
			// 游戏回看
			builder.setIsPlayBack(0L,roomListEntity.getSongName(), "",roomListEntity.getSongHash(),0, false);
		}

		builder.enter(ctx);
		AppLifeCycleAgent.getInstance().getStreamManager().setEnterType(1);
	}

	public static void openLiveRoomWithSource(Context context, MobileLiveRoomListEntity roomListEntity, boolean isPcToMobile, Source source) {

		// An entity without a current room, or a null context, enters nothing.
		if (roomListEntity == null || roomListEntity.getCurrent() == null) {
			// 无效房间
			return;
		}

		if (context == null) {
			return;
		}

		FALiveRoomRouter builder = FALiveRoomRouter.obtain();
		// Refer 1501. The previous room's id, star, type, name and avatar are read from
		// LiveRoomInOneStaticCache at call time and handed to the router along with the room type.
		builder.setLiveRoomListEntity(roomListEntity)
				.setRefer(1501)
				.setLiveRoomType(isPcToMobile ? LiveRoomType.MOBILE : LiveRoomType.PC)
				.setLastRoomId(LiveRoomInOneStaticCache.getRoomId())
				.setLastRoomKugouId(LiveRoomInOneStaticCache.getStarKugouId())
				.setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType())
				.setLastRoomNickName(LiveRoomInOneStaticCache.getStarNickName())
				.setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
				.setFAKeySource(source)
				.enter(context);
	}

	/**
	 * 拼装短视频scheme并跳转
	 * @param mContext
	 * @param extras
	 */
	public static void openShortVideoScheme(Context mContext, JSONObject extras) {
		// Builds the scheme URI as text: the first extra starts the query with ?, and the rest
		// join with &. Example: {"id":"7","from":"2"} appends ?id=7&from=2 in the JSON key order.
		// Keys and values are appended without encoding.
		StringBuilder android_url = new StringBuilder();
		android_url.append("kgshortvideo://com.zaltatro.shortvideoapp");
		if (extras != null) {
			// A JSONException stops the loop, and the URI keeps the parameters appended before it.
			try {
				boolean isFirstPara = true;
				Iterator<String> iterator = extras.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = extras.getString(key);

					if (isFirstPara) {
						isFirstPara = false;
						android_url.append("?").append(key).append("=").append(value);
					} else {
						android_url.append("&").append(key).append("=").append(value);
					}
				}
			} catch (JSONException ex) {
			}
		}

		// Starts ACTION_VIEW on the scheme URI, so ctx must not be null; this method adds no task
		// flag.
		Uri uri = Uri.parse(android_url.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	/**
	 * 打开登录弹窗
	 *
	 * @param ctx
	 */
	public static void openLoginDialog(Context ctx) {
		// Both extras are null, so the dialog opens without guide info or a preset account.
		openLoginDialogWithInfo(ctx, (GuideLoginInfoEntity) null, (String) null);
	}

	/**
	 * 打开登录弹窗（带入口埋点）
	 */
	public static void openLoginDialogWithEntrance(Context ctx, GuideLoginInfoEntity guideLoginInfoEntity, String defaultLoginAccount, boolean fromAuthorize, int loginSource) {
		// The intent comes from LoginDialogActivity.newIntent, and the entrance travels under
		// key_extra_entrance.
		Intent intent = LoginDialogActivity.newIntent(ctx, guideLoginInfoEntity, defaultLoginAccount, fromAuthorize);
		intent.putExtra("key_extra_entrance", loginSource);
		// A non-activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * 打开登录弹窗
	 * 
	 * @param ctx
	 * @param loginInfoEntity guideLoginInfoEntity
	 * @param defaultLoginAccount
	 */
	public static void openLoginDialogWithInfo(Context ctx, GuideLoginInfoEntity loginInfoEntity, String defaultLoginAccount) {

		// Passes fromAuthorize false and entrance 0.
		openLoginDialogWithEntrance(ctx, loginInfoEntity, defaultLoginAccount, false, 0);
	}

    /**
     * 打开登录全屏页
     * 
     * @param ctx
     * @param biz
     */
    public static void openBizRoute(Context ctx, int biz) {
        // An empty Intent serves only to build the extras: its bundle carries biz to the route.
        Intent intent = new Intent();
        intent.putExtra("biz", biz);
        FARouterManager.getInstance().startActivity(ctx, 343374783, intent.getExtras());
    }

	/**
	 * 打开登录全屏页
	 *
	 * @param ctx
	 * @param biz
	 * @param entrance
	 */
	public static void openBizRouteWithEntrance(Context ctx, int biz, int entrance) {
		Intent intent = new Intent();
		intent.putExtra("biz", biz);
		// Same route as openBizRoute, with the entrance added.
		intent.putExtra("key_extra_entrance", entrance);
		FARouterManager.getInstance().startActivity(ctx, 343374783, intent.getExtras());
	}

	/**
	 * 统一的可配置登录方式
	 *
	 * @param ctx
	 * @param type
	 */
	public static void openLoginByType(Context ctx, int type) {
    	// The entrance is recorded for the login statistics before the launcher opens the login.
    	LoginStatistics.setEnterFrom(type);
    	LoginLauncher.create().launch(ctx);
    }

	/**
	 * 跳转到登录弹窗/页面，直播间内使用弹窗
	 *
	 * @param ctx
     */
	public static void openLoginForLiveRoom(Context ctx) {
		// The context is unwrapped first, so a wrapper around the live-room activity still counts
		// as the room. Inside the room the dialog opens; elsewhere the launcher picks the login
		// page.
		Context context1 = ViewPreInflater.INSTANCE.unwrapContext(ctx);
		if (context1 instanceof FALiveRoomInOneActivity) {
			openLoginDialogWithInfo(context1, (GuideLoginInfoEntity)null, (String)null);
		} else {
			LoginLauncher.create().launch(context1);
		}

	}

	/**
	 * 登录后执行指定动作
	 * @param ctx
     * @param action
	 */
	public static void openLoginAfterAction(Context ctx, int action) {
		// The pending action is stored before the login opens, so it is in place by the time the
		// login ends.
		FAActionAfterLoginHelper.setPendingAction(action);
		openLoginForLiveRoom(ctx);
	}

    public static void openLoginWithQuick(Context ctx) {
        // Forces quick login for this launch only.
        LoginLauncher.create().setForceQuickLogin(true).launch(ctx);
    }

	/**
	 * 打开登录全屏页，登录成功后领取引导登录礼物
	 *
	 * @param ctx
	 * @param giftId 引导登录弹窗展示的礼物id
	 */
	public static void startGuideLogin(Context ctx, int giftId) {
		// The launcher is told to grant the recommend award with this gift id once the login
		// succeeds.
		LoginLauncher.create().setMainRecommendAward(true).setRecommendGiftId(giftId).launch(ctx);
	}

	/**
	 * 强制某种登录方式
	 *
	 * @param ctx
	 * @param allScreen 是否全屏
	 */
	public static void openLoginWithMode(Context ctx, boolean allScreen) {

		LoginLauncher.create().launch(ctx);
    }

	/**
	 * 跳转到登录弹窗/页面，强制全屏
	 *
	 * @param ctx
	 * @param requestCode 请求Code
     */
	public static void openLoginForLiveRoomFull(Context ctx, int requestCode) {
		Context context1 = ViewPreInflater.INSTANCE.unwrapContext(ctx);
		// Same unwrap as openLoginForLiveRoom. The request code reaches only the launcher path;
		// the dialog inside the room gets none.
		if (context1 instanceof FALiveRoomInOneActivity) {
			openLoginDialogWithInfo(context1, (GuideLoginInfoEntity)null, (String)null);
		} else {
			LoginLauncher.create().setRequestCode(requestCode).launch(context1);
		}

	}

	/**
	 * 统一的可配置登录方式
	 *
	 * @param activity
	 * @param requestCode 请求Code，登录成功后会把结果返回给发起方
	 * @param entrance
	 */
	public static void openLoginForResult(Activity activity, int requestCode, int entrance) {
		// The entrance is recorded first, then the login is launched for a result under
		// requestCode.
		LoginStatistics.setEnterFrom(entrance);
		LoginLauncher.create().setRequestCode(requestCode).launch(activity);
    }

	/**
	 * 带requestCode的登录统一入口
	 *
	 * @param activity
	 * @param requestCode
     */
	public static void openLoginActivity(Activity activity, int requestCode) {
		LoginLauncher.create().setRequestCode(requestCode).launch(activity);
    }

	public static void startLogin(Context ctx) {
		LoginLauncher.create().launch(ctx);
	}

	public static void startLogin(Activity activity, int requestCode) {
		openLoginActivity(activity, requestCode);
	}

	/**
	 * @param topActivity start from the activity on top of the stack, when there is one
	 */
	public static void startLogin(Context ctx, boolean topActivity) {
		// With topActivity true, the top of the activity stack starts the login; an empty stack
		// falls back to ctx.
		Activity top = topActivity ? getTopActivity() : null;
		LoginLauncher.create().launch(top != null ? top : ctx);
	}

	public static void startLogin(Activity activity, int requestCode, int entrance) {
		openLoginForResult(activity, requestCode, entrance);
	}

	/**
	 * 带requestCode的登录统一入口
	 *
	 * @param fragment
	 * @param requestCode
     */
	public static void openLoginFromFragment(Fragment fragment, int requestCode) {
		// Launched from the fragment so that the result returns to it.
		LoginLauncher.create().setRequestCode(requestCode).launchFromFragment(fragment);
    }

    /**
     * 带requestCode的登录统一入口
     *
     * @param ctx
     * @param requestCode
     */
    public static void openLoginWithType(Context ctx, int requestCode) {
        LoginLauncher.create().setRequestCode(requestCode).launch(ctx);
    }
    
    public static void openPageWithUserId(Context ctx, String user_id, String userName) {

        Intent intent = new Intent();
        intent.putExtra("userid", user_id);
        FARouterManager.getInstance().startActivity(ctx, 127182129, intent.getExtras());

    }

    /**
     * 第三方登陆的页面
     *
     * @param ctx
     */
    public static void openThirdPartyPage(Context ctx) {
		// The SOURCE extra marks the page as opened from the third-party login path.
		FARouterManager.getInstance().startActivity(ctx, 911436456, new Intent()
				.putExtra("SOURCE", "THIRD_PARTY_PAGE_SOURCE").getExtras());
    }

	public static void openMobileNumberPage(Context ctx, String mobileNumber, boolean isLauchFromThirdPage) {

		Intent intent = new Intent();
		intent.putExtra("key_mobile_number", mobileNumber);
		// The third-page flag is put only when true, so its absence means false.
		if (isLauchFromThirdPage) {
			intent.putExtra("IS_LAUCH_FROM_THIRD_PAGE", true);
		}
		FARouterManager.getInstance().startActivity(ctx, 311443789, intent.getExtras());
	}

    public static void openSingPage(Context ctx) {
    	
    	// Half recharge with new recharge, half recharge with old, and full recharge each use
    	// their own route id.
    	if (FAConstant.isHalfRechargeEnabled()) {
    		if (FAConstant.isNewRechargeEnabled()) {
                FARouterManager.getInstance().startActivity(ctx, 573758657);
    		} else {
                FARouterManager.getInstance().startActivity(ctx, 573758656);
    		}
    	} else {
            FARouterManager.getInstance().startActivity(ctx, 612083917);
    	}
    }


	/**
	 * 充值
	 *
	 * @param ctx
	 * @param rmbAmount
	 * @param forceFullPage 为true时始终打开全屏充值页
	 */
	public static void openRecharge(Context ctx, int rmbAmount, int giftId, long roomId, long targetCoin, boolean coinNotEnough, boolean forceFullPage, int rechargeFrom) {
		// Forwards with isFromModal false, minMoney 0, showType 0 and selectSingCoin false.
		openRechargeWithOptions(ctx, rmbAmount, giftId, roomId, targetCoin, coinNotEnough, forceFullPage, rechargeFrom, false, 0L, 0, false);
	}

	public static void openRechargeWithOptions(Context ctx, int rmbAmount, int giftId, long roomId, long targetCoin, boolean coinNotEnough, boolean forceFullPage,
			int rechargeFrom, boolean isFromModal, long minMoney, int showType, boolean selectSingCoin) {

		Intent intent = new Intent();
		// RMB_AMOUNT is set only for a positive amount, so 0 leaves the page to pick its own
		// amount.
		if (rmbAmount > 0) {
			intent.putExtra("RMB_AMOUNT", rmbAmount);
		}
		intent.putExtra("RECHARGE_RECHARGE_FROM", rechargeFrom);
		// A non-zero gift or room id marks a recharge from a star interaction: the gift id, a
		// count of 1 and the room id go along.
		if (giftId != 0 || roomId != 0L) {	
			intent .putExtra("FROM_STAR_INTERATION", true);  
			intent .putExtra("GIF_ID", giftId);  
			intent .putExtra("GIF_NUM", 1); 
			intent .putExtra("ROOM_ID", roomId);  
		}
		intent.putExtra("RECHARGE_TARGET_COIN", targetCoin);
        intent.putExtra("RECHARGE_SHOW_TYPE", showType);
        intent.putExtra("RECHARGE_SELECT_SING_COIN", selectSingCoin);
		intent.putExtra("RECHARGE_COIN_NOT_ENOUGH", coinNotEnough);
        intent.putExtra("IS_FROMMODAL", isFromModal);
        intent.putExtra("RECHARGE_MIN_MONEY", minMoney);

		// The half page is used when it is enabled and the full page is not forced. In either
		// size, the new-recharge flag picks the new or the old activity class.
		if (FAConstant.isHalfRechargeEnabled() && !forceFullPage) {

			// Started from a non-activity context, the intent needs a new task.
			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			if(FAConstant.isNewRechargeEnabled()){
				intent.setClass(ctx, RechargeHalfActivity.class);
			}else{
				intent.setClass(ctx, RechargeHalfOldActivity.class);
			}
			ctx.startActivity(intent);
		} else {

			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			if(FAConstant.isNewRechargeEnabled()){
				intent.setClass(ctx, RechargeFullActivity.class);
			}else{
				intent.setClass(ctx, RechargeOldFullActivity.class);
			}
			ctx.startActivity(intent);
		}
		
	}
	
    public static void openBundleRoute(Context ctx, Bundle extras) {
        // A null bundle becomes an empty one before routing.
        Bundle bundle = extras == null ? new Bundle() : extras;
        FARouterManager.getInstance().startActivity(ctx, 184483139, bundle);
    }



	public static void openDefaultPage(final Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 991209122);
	}
	
	public static void openStarSpeeder(Context ctx, long starkugouId, String starName, boolean isRenew, int defaultSpeeder){
		Intent intent = new Intent();
		intent.putExtra("KEY_RENEW", isRenew);
		intent.putExtra("KEY_STAR_KUGOUID", starkugouId);
		intent.putExtra("KEY_STAR_NAME", starName);
		intent.putExtra("KEY_DEFAULT_SPEEDER", defaultSpeeder);
        FARouterManager.getInstance().startActivity(ctx, 791307836, intent.getExtras());
	}

	/**
	 * 第三方绑定页面
	 * @param ctx
	 * @param isThirdParty
	 */
	public static void openThirdPartyBindPage(Context ctx,boolean isThirdParty){
        Bundle bundle = new Bundle();
		bundle.putBoolean("isThirdParty",isThirdParty);
		FARouterManager.getInstance().startActivity(
				ctx,
                812881924,
                bundle
        );
	}

	public static void openAccountPage(Context ctx){

        FARouterManager.getInstance().startActivity(
                ctx,
                730299726
        );
    }


	/**
	 * @param ctx
     * @param bundle 需要传递的参数
     */
	public static void openAppRoute(Context ctx, Bundle bundle) {
		// A null context is ignored; a null bundle is routed as null.
		if (ctx == null) {
			return;
		}
		FARouterManager.getInstance().startActivity(
				ctx,
				171179394,
				bundle
		);
	}

	public static void openSongSquare(Context ctx) {
		if (ctx == null) {
			return;
		}
		FARouterManager.getInstance().startActivity(
		    ctx,
            381176693
        );
	}

	public static void openDynamicPublish(Context ctx, PhotoEntity photos) {
		ArrayList<PhotoEntity> photoList = new ArrayList<>();
		// A null photo opens the editor with an empty list.
		if (photos != null) {
			photoList.add(photos);
		}
		openDynamicPublishList(ctx, photoList);
	}

	public static void openDynamicPublishList(Context ctx, ArrayList<PhotoEntity> photos) {
		if (ctx == null) {
			return;
		}
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dynamic_photos", photos);
        // Material type 0 marks plain photos; openDynamicMaterials uses 2 for material items.
        intent.putExtra("key_dynamic_material", 0);
        FARouterManager.getInstance().startActivity(
            ctx,
            891249777,
            intent.getExtras()
        );
	}
    public static void openDynamicPublishWithBundle(Context ctx, ArrayList<PhotoEntity> photos,Bundle bundle) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dynamic_photos", photos);
        intent.putExtra("key_dynamic_material", 0);
        // The caller's bundle is merged after the defaults, so its own dynamic_photos or
        // key_dynamic_material values replace them.
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        FARouterManager.getInstance().startActivity(
                ctx,
                891249777,
                intent.getExtras()
        );
    }

	/**
	 * 动态发布的入口，需先检查手机绑定
	 * @param activity
	 * @param unSupportDynamicTypes
	 * @param helper
     */
	public static void openDynamicPublishIfBound(Activity activity, final int unSupportDynamicTypes, final UserPermissionHelper helper) {
		// A null or finishing activity triggers nothing; otherwise the phone-binding check
		// decides, in its callback.
		if (activity != null && !activity.isFinishing()) {
			PhoneBindHelper.checkPhoneBound(activity, result -> showDynamicAfterCheck(unSupportDynamicTypes, activity, helper, result));
		}
	}

	private static void showDynamicAfterCheck(int unSupportDynamicTypes, Activity activity, UserPermissionHelper helper, boolean result) {
		// When bound, the editor opens with the type; when not bound, the binding dialog shows. In
		// both cases helper gets the result afterwards.
		if (result) {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_DYNAMIC_EDIT_FROM", unSupportDynamicTypes);
			FARouterManager.getInstance().startActivity(
					activity,
					891249777,
					bundle);
		} else {
			PhoneBindHelper.createDynamicsBindDialog(activity);
		}
		if (helper != null) {
			helper.onResult(result);
		}
	}

	public static void openDynamicEditFrom(Context ctx, int unSupportDynamicTypes) {
		if (ctx == null) {
			return;
		}
        Intent intent = new Intent();
        intent.putExtra("KEY_DYNAMIC_EDIT_FROM", unSupportDynamicTypes);
        FARouterManager.getInstance().startActivity(
            ctx,
            891249777,
            intent.getExtras()
        );
	}

	public static void openDynamicWithTopic(Context ctx, String topic, String unSupportDynamicTypes, int unSupportDynamicSelectFrom) {
		if (ctx == null) {
			return;
		}
		Intent intent = new Intent();
		// The topic, the unsupported types and the select source travel to the editor route.
		intent.putExtra("dynamic_unsupport_types", unSupportDynamicTypes);
		intent.putExtra("dynamic_topic", topic);
		intent.putExtra("KEY_DYNAMIC_EDIT_FROM", unSupportDynamicSelectFrom);
        FARouterManager.getInstance().startActivity(
            ctx,
            891249777,
            intent.getExtras()
        );
	}
	
    public static void openDynamicMaterials(Context ctx, ArrayList<MaterialItem> materialItem) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("state_selection", materialItem);
        intent.putExtra("key_dynamic_material", 2);
        FARouterManager.getInstance().startActivity(
            ctx,
            891249777,
            intent.getExtras()
        );
    }

    public static void openDynamicDefault(Context ctx) {
        if (ctx == null) {
            return;
        }
        // The extras of an empty intent, so the route gets no parameters.
        Intent intent = new Intent();
        FARouterManager.getInstance().startActivity(
            ctx,
            846124715,
            intent.getExtras()
        );
    }

    public static void showUserInfo(Context ctx, long kugouId) {
        // Index 2 maps through mapUserInfoTab to tab id 0.
        showUserInfoTabWithSearch(ctx, kugouId, 2, false);
    }
	public static boolean showUserInfoIfMk(Context ctx, long kugouId,boolean isFromMk) {
		if (isFromMk){
			// The page opens only for isFromMk with a positive configured default tab. The return
			// value tells the caller whether it did, so it can open another page otherwise.
			int userInfoTab = FAConstant.getUserInfoDefaultTab();
			if (userInfoTab>0){
				// The configured tab still goes through mapUserInfoTab on the way. Example: a
				// configured 1 stays 1, while 2 or more become 0.
				showUserInfoJump(ctx, kugouId, userInfoTab,0);
				return true;
			}
		}
		return false;
	}
    public static void showUserInfoTab(Context ctx, long kugouId, int index) {
        showUserInfoTabWithSearch(ctx, kugouId, index, false);
    }
    
    public static void showUserInfoTabWithSearch(Context ctx, long kugouId, int index, boolean isFromSearch) {
        showUserInfoWithSticky(ctx, kugouId, index, isFromSearch, false);
    }
    
    public static void showUserInfoWithSticky(Context ctx, long userId, 
                                                    int tabId, boolean isFromSearch, 
                                                    boolean isStickTab) {
        showUserInfoWithStars(ctx, userId, tabId, isFromSearch,
                isStickTab, null);
    }
    
    public static void showUserInfoWithStars(Context ctx, long userId, 
                                                   int tabId, boolean isFromSearch, 
                                                   boolean isStickTab, RoomStarsInfo starsInfo) {
        // The external index is mapped here: 0 becomes 3, 1 stays 1, and anything else becomes 0.
        startUserInfoActivity(ctx, userId, mapUserInfoTab(tabId), isFromSearch, isStickTab, 
                starsInfo);
    }

    
    public static void startUserInfoActivity(Context ctx, long userId,
            int tabId, boolean isFromSearch, boolean isStickTab,
            RoomStarsInfo starsInfo) {
        // Non-positive ids open nothing.
        if (userId <= 0L) {
            return;
        }
        Intent dataIntent = new Intent();
        dataIntent.putExtra("KEY_USER_ID", userId);
        dataIntent.putExtra("KEY_IS_FROM_SEARCH", isFromSearch);
        dataIntent.putExtra("KEY_IS_STICK_TAB", isStickTab);
        // Stars info goes along only when it is given.
        if (starsInfo != null) {
            dataIntent.putExtra("KEY_STARS_INFO", starsInfo);
        }
        dataIntent.putExtra("USER_INFO_SELECTED_TAB_ID", tabId);
        FARouterManager.getInstance().startActivity(
            ctx,
            747648784,
            dataIntent.getExtras()
        );

    }
    
    /**
     * 打开个人信息页面
     * 
     * @param ctx
     * @param kuGouId        用户kugouId
     * @param focusTabId     默认选中标签
     * @param isFromSearch   是否来自搜索
     */
	public static void showUserInfoTabFromSearch(Context ctx, long kuGouId, int focusTabId,
			boolean isFromSearch) {
		showUserInfoJumpSearch(ctx, kuGouId, focusTabId, 0, isFromSearch);
	}

    /**
     * 打开个人信息页面
     * 
     * @param ctx
     * @param kuGouId      用户kugouId
     * @param focusTabId   默认选中标签
     * @param jump         跳转来源
     */
	public static void showUserInfoJump(Context ctx, long kuGouId, int focusTabId, int jump) {
		showUserInfoJumpSearch(ctx, kuGouId, focusTabId, jump, false);
	}
    
    public static void showUserInfoJumpSearch(Context ctx, long kuGouId, int focusTabId, int jump,
            boolean isFromSearch) {
        // Mapped the same way as in showUserInfoWithStars; startUserInfoJump itself takes the tab
        // id unmapped.
        startUserInfoJump(ctx, kuGouId, mapUserInfoTab(focusTabId), jump, isFromSearch);

    }
    
    public static void startUserInfoJump(Context ctx, long kuGouId, int focusTabId,
            int jump, boolean isFromSearch) {
        // Non-positive ids open nothing. The id travels under kugId, not under KEY_USER_ID as in
        // startUserInfoActivity.
        if (kuGouId <= 0L)
            return;
        Intent dataIntent = new Intent();
        dataIntent.putExtra("kugId", kuGouId);
        dataIntent.putExtra("KEY_IS_FROM_SEARCH", isFromSearch);
        dataIntent.putExtra("jump_source", jump);
        dataIntent.putExtra("USER_INFO_SELECTED_TAB_ID", focusTabId);
        FARouterManager.getInstance().startActivity(
            ctx,
            747648784,
            dataIntent.getExtras()
        );
    }
    
    public static void showUserInfoWithTabOne(Context ctx,
            long kuGouId, boolean isFromSearch) {
        // Index 1 maps to tab id 1.
        showUserInfoTabFromSearch(ctx, kuGouId, 1, isFromSearch);
    }

    public static void showBrowserPage(Context ctx, String url) {
		// Passes an empty big-cover path and does not finish the caller.
		showBrowserCore(ctx, url, "", false);
    }

	public static void showBrowserWithSource(Context ctx, String url, String json) {
		showBrowserCore(ctx, url, json, false);
	}

	/**
	 * 打开开播页面
	 * @param ctx
	 * @param url 封面路径
	 * @param json 大封面路径
	 * @param fromSearch 为true时打开后关闭当前Activity
	 */
	public static void showBrowserCore(Context ctx, String url, String json, boolean fromSearch) {

		// Checks run in order: the context, then live support (toast and stop), then a running
		// short-video upload (toast and stop).
		if (ctx == null) {
			return;
		}

		if (!AppConfig.isLiveSupported()) {
			FxToast.showWithDuration(ctx, ctx.getString(R.string.fa_open_live_flavor_support), 1);
			return;
		}

		if (ShortVideoUploadManager.getInstance().isUploading()) {
			FxToast.showWithType(ctx, "当前视频发布完成后才可以开播!", 1, 1);
			return;
		}

		Bundle bundle = new Bundle();
		// url becomes the cover path and json the big cover path; the bundle is routed with both.
		bundle.putString("cover_path", url);
		bundle.putString("big_cover_path", json);
		FARouterManager.getInstance().startActivity(ctx, 491153471, bundle);

		// The calling activity is finished after the route starts, only when fromSearch is set and
		// ctx is an activity that is not already finishing.
		if (fromSearch && ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void openLiveBroadcast(Context ctx) {
		openLiveBroadcastWith(ctx, "", false);
	}

	public static void openLiveBroadcastWith(Context ctx, String coverImage, boolean hideSearchPage) {

		// An upload in progress stops here with a toast.
		if (ShortVideoUploadManager.getInstance().isUploading()) {
			FxToast.showWithType(ctx, "当前视频发布完成后才可以开播!", 1, 1);
			return;
		}

		showBrowserCore(ctx, coverImage, "", hideSearchPage);
    }

    public static void notifyCreate(Context appData) {
    	delegate.onCreate2(appData);
    }

    /**
     * 打开搜索页面
     * @param ctx
     */
    public static void openSearchWithKeyword(Context ctx, String key, String hint, String keyStr , int jumpSrc) {
        Intent dataIntent = new Intent();
        // The hint and the tab type go along only with a keyword; the jump source always does.
        if(!TextUtils.isEmpty(key)){
        	dataIntent.putExtra("KEY_WORD", key);
        	dataIntent.putExtra("HINT", hint);
        	dataIntent.putExtra("DEFAULT_KEYWORD_TABTYPE", keyStr);
        }
        dataIntent.putExtra("JUMP_SRC", jumpSrc);

        FARouterManager.getInstance().startActivity(
            ctx,
            214114831,
            dataIntent.getExtras()
        );
    }

    /**
     * 打开搜索页面
     * @param ctx
     */
    public static void openSearchWithParams(Context ctx, SearchParams searchParams, int jumpSrc) {
        Intent dataIntent = new Intent();
        if(searchParams != null){
            // The cast chooses the Parcelable overload of putExtra.
            dataIntent.putExtra("KEY_SEARCH_PARAMS", (android.os.Parcelable) searchParams);
        }
        dataIntent.putExtra("JUMP_SRC", jumpSrc);
        FARouterManager.getInstance().startActivity(
                ctx,
                214114831,
                dataIntent.getExtras()
        );
    }

    public static void notifyStart(Context ctx) {
        delegate.onStart(ctx);
    }

    public static void notifyStop(Context ctx) {
    	delegate.onStop(ctx);
    }

    /**
     * 跳转到用户信息页面，查看自己时不传用户id
     * 
     * @param ctx
     * @param kugouId user id
     */
    public static void openUserInfoByUserId(Context ctx, long kugouId) {
        Intent dataIntent = new Intent();
        // The id is left out when it belongs to the signed-in user. Example: signed in as 10,
        // opening 10 sends no user_id, while opening 11, or any id when signed out, sends it.
        if (!SessionState.isLoggedIn() || SessionState.getUserId() != kugouId) {
        	dataIntent.putExtra("user_id", kugouId);
        }
        FARouterManager.getInstance().startActivity(
            ctx,
            123023618,
            dataIntent.getExtras()
        );

    }
    
    /**
     * 使用Router 简单跳转
     */
    public static void openSimpleRoute(Context ctx, Bundle bundle){
        FARouterManager.getInstance().startActivity(
            ctx,
            265028288,
            bundle
        );
    }

    public static void openSongDetail(Context ctx, String songName, String hashValue) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("extra_song_name", songName);
        dataIntent.putExtra("extra_hash_value", hashValue);
        FARouterManager.getInstance().startActivity(
            ctx,
            112904332,
            dataIntent.getExtras()
        );
    }

    public static void openReportPage(Context ctx) {
        Intent intent = new Intent();
        // Report type 0; openOtherReportPage uses 3 on the same route.
        intent.putExtra("report_type", 0);
        FARouterManager.getInstance().startActivity(ctx, 211397515, intent.getExtras());
    }

    public static void openReportPageFromThirdParty(Context ctx) {
        Intent intent = new Intent();
        intent.putExtra("IS_LAUCH_FROM_THIRD_PAGE", true);
        intent.putExtra("report_type", 0);
        FARouterManager.getInstance().startActivity(ctx, 211397515, intent.getExtras());
    }

    public static void openOtherReportPage(Context ctx) {
        Intent intent = new Intent();
        intent.putExtra("report_type", 3);
        FARouterManager.getInstance().startActivity(ctx, 211397515, intent.getExtras());
    }

    public static void openUserPageFromProfile(Context ctx) {
        // All four variants open the same user page through openUserPage.
        openUserPage(ctx);
    }

    public static void openUserPageFromSettings(Context ctx) {
        openUserPage(ctx);
    }

    public static void openUserPageFromMessage(Context ctx) {
        openUserPage(ctx);
    }

    public static void openUserPageFromRecharge(Context ctx) {
        openUserPage(ctx);
    }
    
    public static void onSongPlayed(Context ctx, int retryType, String hashValue, String audioId,
			int singId, int type) {
		delegate.onSongPlayed(ctx, retryType, hashValue, audioId, singId, type);
	}

    public static void notifyPause(Context ctx) {
        delegate.onPause(ctx);
    }

    /**
     * 内部打开H5页面
     * @param ctx
     * @param appUrl
     */
    public static void openBrowserUrl(Context ctx, String appUrl) {
    	// Opens with the more button shown and no source.
    	openBrowserWithBack(ctx, appUrl, true);
    }

	public static void openBrowserWithIntent(Context ctx, String appUrl, Intent intent) {

		if (ctx == null) {
			return;
		}

		// The URL becomes the intent data, but only the extras and the parsed URI reach the
		// router, not the intent itself. The intent must not be null.
		Uri uri = Uri.parse(appUrl);
		intent.setData(uri);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	public static void openBrowserOptions(Context ctx, String appUrl, String title, boolean navigationBack, boolean showMore, boolean canGoBack) {

		if (ctx == null) {
			return;
		}

		// Fills the extras that the browser route reads, with an empty source.
		Intent intent = new Intent();
		Uri uri = Uri.parse(appUrl);
		intent.setData(uri);
		intent.putExtra("show_more_button", showMore);
		intent.putExtra("KEY_FROM_SOURCE", "");
		intent.putExtra("navigation_back", navigationBack);
		intent.putExtra("can_go_back", canGoBack);
		intent.putExtra("KEY_SET_DEFAULT_TITLE", title);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	public static void startBrowserRoute(Context ctx, Bundle bundle, Uri uri) {
		// Every browser opener here ends in this route id, with its extras and its URI.
		FARouterManager.getInstance().startActivity(
				ctx,
				411415742,
				bundle,
				uri);
	}

	/**
	 * 支付页面
	 *
	 * @param url H5支付地址
	 * @param canGoBack 是否可返回
	 * @param contentText
	 * @param payQueryUrl
	 */
	public static void openSalesPayPage(Context ctx, String url, boolean canGoBack, String contentText, String payQueryUrl) {

		if (ctx == null) {
			return;
		}

		Intent intent = new Intent();
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// Navigation back is always on for the pay page. contentText travels as the pay UA and
		// payQueryUrl as the pay result URL.
		intent.putExtra("can_go_back", canGoBack);
		intent.putExtra("navigation_back", true);
		intent.putExtra("KEY_SALES_PAY_UA", contentText);
		intent.putExtra("KEY_SALES_PAY_RESULT", payQueryUrl);
		FARouterManager.getInstance().startActivity(ctx, 411415742, intent.getExtras(), uri);
	}

	public static void openUserPage(Context ctx) {
		// Opens the share URL built for the signed-in user in the full browser, with no source.
		openFullBrowser(ctx, ShareBuilderHelper.getUserPageShareUrl(SessionState.getKugouId()), "");
	}

	public static void openUserPageInRoom(Context ctx) {
		openFullBrowser(ctx, ShareBuilderHelper.getUserPageShareUrl(SessionState.getKugouId()), "");
	}

	/**
	 * 打开点歌券页面
	 */
	public static void openSongTicketPage(Context ctx, String appUrl) {

		if (ctx == null) {
			return;
		}

        Intent intent = new Intent();
        Uri uri = Uri.parse(appUrl);
        intent.setData(uri);
        intent.putExtra("show_more_button", false);
        intent.putExtra("KEY_FROM_SOURCE", "");
        // Marks the page as the song ticket page and fixes its title.
        intent.putExtra("KEY_IS_SONG_TICKET_PAGE", true);
        intent.putExtra("navigation_back", true);
        intent.putExtra("KEY_SET_DEFAULT_TITLE", "点歌券");
        startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	public static void openBrowserWithBack(Context ctx, String appUrl, boolean showMore) {
		openBrowserWithSourceFlag(ctx, appUrl, "", showMore);
	}

	public static void openBrowserFromSource(Context ctx, String appUrl, String from_source) {
		openBrowserWithSourceFlag(ctx, appUrl, from_source, true);
	}

	public static void openBrowserWithSourceFlag(Context ctx, String appUrl, String from_source, boolean showMore) {

		if (ctx == null) {
			return;
		}

		Intent intent = new Intent();
		Uri uri = Uri.parse(appUrl);
		intent.setData(uri);
		intent.putExtra("show_more_button", showMore);
		intent.putExtra("KEY_FROM_SOURCE", from_source);
		// Whether this call runs in the web process goes along, read at call time.
		intent.putExtra("KEY_FROM_WEB_PROCESS", WebProcessHelper.isWebProcess());
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

    /**
     * 打开全屏H5页面
     * @param ctx
     * @param appUrl
     * @param from_source
     */
	public static void openFullBrowser(Context ctx, String appUrl, String from_source) {
		// Opens the full browser with going back allowed.
		openFullBrowserCore(ctx, appUrl, from_source, true);
	}

	public static void openFullBrowserCore(Context ctx, String appUrl, String from_source, boolean canBack) {

	    if (ctx == null) {
	        return;
        }

	    AppLog.debug("new_vip", "ApplicationController: showFullBrowser: url=" + appUrl);

	    // appUrl must not be null. The marker is appended unless the text already contains it
	    // anywhere.
	    if (!appUrl.contains("view_screen=almost")) {
	        appUrl = appendQueryParam(appUrl, "view_screen", "almost");
        }

        AppLog.debug("new_vip", "ApplicationController: showFullBrowser: after url=" + appUrl);

        Intent intent = new Intent();
        Uri uri = Uri.parse(appUrl);
        intent.setData(uri);
        intent.putExtra("show_left_button", false);
        intent.putExtra("show_more_button", false);
        intent.putExtra("KEY_FROM_SOURCE", from_source);
        // No left or more button; canBack decides can_go_back.
        intent.putExtra("can_go_back", canBack);
        startBrowserRoute(ctx, intent.getExtras(), uri);
    }

    /**
     * 打开全屏H5页面，并清除其上的页面
     * @param ctx
     * @param appUrl
     * @param from_source
     */
	public static void openFullBrowserAlmost(Context ctx, String appUrl, String from_source) {
		if (ctx == null) {
			return;
		}
		// Same marker rule as openFullBrowserCore.
		String targetUrl = !appUrl.contains("view_screen=almost") ? appendQueryParam(appUrl, "view_screen", "almost") : appUrl;
		Intent intent = new Intent();
		Uri uri = Uri.parse(targetUrl);
		intent.setData(uri);
		intent.putExtra("show_left_button", false);
		intent.putExtra("show_more_button", false);
		intent.putExtra("KEY_FROM_SOURCE", from_source);
		intent.putExtra("can_go_back", true);
        // This overload takes the route id as a string and adds FLAG_ACTIVITY_CLEAR_TOP, so an
        // existing instance is reused and the pages above it are closed.
        FARouterManager.getInstance().startActivity(
            ctx,
            String.valueOf(411415742),
            intent.getExtras(),
            uri,
            null,
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
	}

    public static String appendQueryParam(String appUrl, String key, String value) {
        // Plain string joining with no encoding: a URL with ? gets &key=value, and one without
        // gets ?key=value. Example: "p" becomes "p?view_screen=almost", and "p?a=1" becomes
        // "p?a=1&view_screen=almost".
        if (appUrl.contains("?")) { //地址已带参数，后面追加
            return appUrl + "&" + key + "=" + value;
        } else {
            return appUrl + "?" + key + "=" + value;
        }
    }

    /**
     * 携带分享信息打开H5页面
     * @param ctx
     * @param appUrl
     * @param from_source
     * @param showMore
     * @param shareVisible
     */
	public static void openBrowserWithShare(Context ctx, String appUrl, String from_source, boolean showMore, boolean shareVisible) {

		if (ctx == null) {
			return;
		}

		Intent intent = new Intent();
		Uri uri = Uri.parse(appUrl);
		intent.setData(uri);
		intent.putExtra("show_more_button", showMore);
        intent.putExtra("KEY_FROM_SOURCE", from_source);
        intent.putExtra("show_more_share_button", shareVisible);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	/**
	 * 多tab的H5页面，以第一个tab的地址打开
	 * @param commonTabEntities
	 */
	public static void openCommonTabs(Context ctx, ArrayList<CommonTabEntity> commonTabEntities, String from_source) {

		// A null context or a null or empty tab list opens nothing.
		if (ctx == null || commonTabEntities == null || commonTabEntities.isEmpty()) {
			return;
		}

		Intent intent = new Intent();
		// The first tab's URL is the page's data; the full list goes along for the tabs.
		String associateUrl = commonTabEntities.get(0).url;
		Uri uri = Uri.parse(associateUrl);
		intent.setData(uri);
		intent.putParcelableArrayListExtra("KEY_COMMON_TAB_DATA", commonTabEntities);
        intent.putExtra("KEY_FROM_SOURCE", from_source);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	/**
	 * 跳转到浏览器
	 **/
	public static void openBrowserActivity(Context ctx, String Url, boolean isHide, boolean isLiveRoom, boolean needGoBack) {

		// A URL already marked view_screen=almost takes the full-browser path, which does not read
		// the other three flags.
		if (!TextUtils.isEmpty(Url) && Url.contains("view_screen=almost")) {
			openFullBrowser(ctx, Url, "");
		} else {
			// Otherwise the BrowserActivity class is started directly, not through the router.
			Intent intent = new Intent(ctx, BrowserActivity.class);
			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setData(Uri.parse(Url));
			// isHide is stored as show_more_button without inversion.
			intent.putExtra("show_more_button", isHide);
			intent.putExtra("KEY_FROM_LIVEROOM", isLiveRoom);
			intent.putExtra("can_go_back", needGoBack);
			ctx.startActivity(intent);
		}
	}

	public static void openDefaultBrowser(Context ctx) {
		Intent intent = new Intent();
		Uri uri = Uri.parse(WebUrls.getDefaultPageUrl());
		intent.setData(uri);
		intent.putExtra("show_more_button", true);
		intent.putExtra("KEY_IS_CAN_UPDATE_TITLE", false);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	public static void openAudioCollection(Context mContext, String audioId, String videoId, String hash, int jumpedSegment, int from) {
		AudioEntity audioEntity = new AudioEntity();
		// The audio id text is parsed by NumberFormatter.parseInt, and videoId becomes the user
		// audio id.
		audioEntity.audio_id = NumberFormatter.parseInt(audioId);
		audioEntity.hash = hash;
		audioEntity.user_audio_id = videoId;
		openAudioCollectionEntity(mContext, audioEntity, jumpedSegment, from);
	}


	public static void openAudioCollectionEntity(Context mContext, AudioEntity audioEntity, int jumpedSegment, int from) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("key.audio.entity",audioEntity);
        // jumpedSegment travels as the collection "from" value and from as the source type.
        bundle.putInt("key.audio.collection.from", jumpedSegment);
        bundle.putInt("key.audio.collection.sourcetype", from);
		FARouterManager.getInstance().startActivity(
		    mContext,
            135986665,
            bundle
        );
	}

    public static void selectTab(Context ctx, int index) {
        // Tab changes go to the router with the context.
        delegate.onTabChanged(ctx, index);
    }

    public static void openSettingPageA(Context mContext) {
        FARouterManager.getInstance().startActivity(
            mContext,
            120477852
        );
    }

    public static void openSettingPageB(Context mContext) {
        FARouterManager.getInstance().startActivity(
            mContext,
            684132968
        );
    }

    public static void notifyDestroy(Context appData) {
    	delegate.onDestroy(appData);
    }

    public static void openPageWithFlag(Context ctx, int pageId, boolean flag) {
        delegate.onLoginResult(ctx, pageId, flag);
    }

    public static void openPageWithFlags(Context ctx, int pageId, boolean flag, boolean extraFlag) {
        delegate.onLoginResultWithFlag(ctx, pageId, flag, extraFlag);
    }

    public static void openPageWithIds(Context ctx, int pageId, long firstId, long secondId) {
        delegate.onRoomEntered(ctx, pageId, firstId, secondId);
    }

    public static void openUrlLoaded(Context ctx, String type) {
        delegate.onUrlLoaded(ctx, type);
    }

    public static void openRecordPage(Context mContext) {
		FARouterManager.getInstance().startActivity(mContext,
				712058572);
    }

    public static void notifyFlagOn(Context appData) {
    	delegate.onFlagChanged(appData, true);
    }

    public static void notifyFlag(Context appData, boolean on) {
    	delegate.onFlagChanged(appData, on);
    }

    public static void openPageWithId(Context ctx, int pageId) {
		// Passes a null bundle to the router's openMainFrame.
		openPageWithBundle(ctx, pageId, (Bundle) null);
	}

	public static void openPageWithBundle(Context ctx, int pageId, Bundle extras) {
    	delegate.openMainFrame(ctx, pageId, extras);
	} 

    /**
     * Back键被调用
     * @param appData
     */
    public static void notifyBackPressed(Context appData) {
        delegate.onBackPressed(appData);
    }

    public static void notifyNetworkChanged(Context appData) {
        delegate.onNetworkChanged(appData);
    }

    public static void notifyNameSet(Context appData, String sharedName) {
        delegate.onNameSet(appData, sharedName);
    }

    public static void openUrlWithType(Context ctx, String type) {
        delegate.onUrlLoadedWithType(ctx, type, 1);
    }

	public static void openMvList(Context context, long mvId) {
		openMvListWithType(context, mvId, 0);
	}

	public static void openMvListWithType(Context context, long mvId, int type) {

		Intent intent = new Intent();
		// MvListCache's lists are static and shared. They are cleared and refilled before each
		// start, so a call replaces whatever an earlier one left there.
		MvListCache.videoIds.clear();
		MvListCache.videoIds.addAll(Arrays.asList(new Long[] {Long.valueOf(mvId)}));
		MvListCache.pageFlags.clear();
		// Type 2 adds page flag 0 and type 3 flag 1; other types leave the flag list empty.
		if (type == 2) {
			MvListCache.pageFlags.add(Integer.valueOf(0));
		} else if (type == 3) {
			MvListCache.pageFlags.add(Integer.valueOf(1));
		}
		MvListCache.videoEntities.clear();

		intent.putExtra("key_mv_type", type);
		// A one-video list, so position 0 and an id of 0 go along.
		intent.putExtra("key_mv_position", 0);
		intent.putExtra("key_mv_dorvatia_id", 0);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openMvListWithPosition(Context context, List<Long> videoIds, int position, long dorvatiaId) {

		Intent intent = new Intent();
		MvListCache.videoIds.clear();
		// videoIds must not be null, because addAll throws on null.
		MvListCache.videoIds.addAll(videoIds);
		MvListCache.pageFlags.clear();
		MvListCache.videoEntities.clear();

		intent.putExtra("key_mv_type", 0);
		intent.putExtra("key_mv_position", position);
		intent.putExtra("key_mv_dorvatia_id", dorvatiaId);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openMvListWithPositionType(Context context, List<Long> videoIds, int position, int type) {

		Intent intent = new Intent();
		MvListCache.videoIds.clear();
		MvListCache.videoIds.addAll(videoIds);
		MvListCache.pageFlags.clear();
		if (type == 2) {
			MvListCache.pageFlags.add(Integer.valueOf(0));
		} else if (type == 3) {
			MvListCache.pageFlags.add(Integer.valueOf(1));
		}
		MvListCache.videoEntities.clear();

		intent.putExtra("key_mv_type", type);
		intent.putExtra("key_mv_position", position);
		intent.putExtra("key_mv_dorvatia_id", 0);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openMvListWithDorvatiaId(Context context, List<Long> videoIds, int position, int type, long dorvatiaId) {
		openMvListWithLiveRoom(context, videoIds, position, type, dorvatiaId, true);
	}

	public static void openMvListWithLiveRoom(Context context, List<Long> videoIds, int position, int type, long dorvatiaId, boolean showLive) {

		Intent intent = new Intent();
		MvListCache.videoIds.clear();
		MvListCache.videoIds.addAll(videoIds);
		MvListCache.pageFlags.clear();
		if (type == 2) {
			MvListCache.pageFlags.add(Integer.valueOf(0));
		} else if (type == 3) {
			MvListCache.pageFlags.add(Integer.valueOf(1));
		}
		MvListCache.videoEntities.clear();

		intent.putExtra("key_mv_type", type);
		intent.putExtra("key_mv_position", position);
		intent.putExtra("key_mv_dorvatia_id", dorvatiaId);
		intent.putExtra("KEY_MV_IS_SHOW_LIVEROOM", showLive);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openMvListWithFlags(Context context, List<Long> videoIds, List<Integer> pageFlags, int position, int type, long dorvatiaId) {

		Intent intent = new Intent();
		MvListCache.videoIds.clear();
		MvListCache.videoIds.addAll(videoIds);
		MvListCache.pageFlags.clear();
		// The caller's page flags are copied as given, without the type rule the other openers
		// apply.
		MvListCache.pageFlags.addAll(pageFlags);
		MvListCache.videoEntities.clear();

		intent.putExtra("key_mv_type", type);
		intent.putExtra("key_mv_position", position);
		intent.putExtra("key_mv_dorvatia_id", dorvatiaId);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openMvWithPassParam(Context context, List<MvVideoEntity> list, int position, int type, long dorvatiaId, MvPassParam mvPassParam) {

		// Empty input or a null context opens nothing.
		if (list == null || list.isEmpty() || context == null) {
			return;
		}

		Intent intent = new Intent();
		// MvListConverter splits the entities. Only the first half of the pair, the ids, is used,
		// and a null pair opens nothing.
		Pair pair = MvListConverter.split(list);
		if (pair == null) {
			return;
		}
		List videoIds = (List) pair.first;
		MvListCache.videoIds.clear();
		MvListCache.videoIds.addAll(videoIds);
		MvListCache.pageFlags.clear();
		MvListCache.videoEntities.clear();
		// Unlike the id-only openers, this one keeps the entity list in the cache too.
		MvListCache.videoEntities.addAll(list);

		intent.putExtra("key_mv_type", type);
		intent.putExtra("key_mv_position", position);
		intent.putExtra("key_mv_dorvatia_id", dorvatiaId);
		intent.putExtra("key_mv_pass_param", mvPassParam);
		FARouterManager.getInstance().startActivity(context, 116851165, intent.getExtras());
	}

	public static void openDynamicsHighlight(Context context, DynamicsDetailEntity.DynamicsItem dynamicItem, DynamicsDetailEntity.StarInfo info, String enterRoomSource, boolean showLive) {

		Intent intent = new Intent();
		// Both casts select the Parcelable overload of putExtra.
		intent.putExtra("key_extra_dynamicitem", (android.os.Parcelable) dynamicItem);
		intent.putExtra("key_extra_dynamicitem_starinfo", (android.os.Parcelable) info);
		if (!TextUtils.isEmpty(enterRoomSource)) {
			intent.putExtra("key_extra_dynamicitem_source", enterRoomSource);
		}
		intent.putExtra("KEY_HIGHLIGHT_SHOW_LIVEROOM", showLive);
		FARouterManager.getInstance().startActivity(context, 353037321, intent.getExtras());
	}

	public static void openDynamicsList(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> list, int position, String enterRoomSource, boolean showLive) {

		Intent intent = new Intent();
		// The list goes through the static DynamicsListCache instead of the intent; only its index
		// travels in the extras.
		DynamicsListCache.setList(list);
		intent.putExtra("key_extra_dynamici_list_index", position);

		if (!TextUtils.isEmpty(enterRoomSource)) {
			intent.putExtra("key_extra_dynamicitem_source", enterRoomSource);
		}
		intent.putExtra("KEY_HIGHLIGHT_SHOW_LIVEROOM", showLive);
		FARouterManager.getInstance().startActivity(context, 166585953, intent.getExtras());
	}

	public static void openPlaybackRoom(Context ctx, int roomId, String planId) {

		Bundle bundle = new Bundle();
		bundle.putInt("key_playback_roomid", roomId);
		bundle.putString("key_playback_planid", planId);
		FARouterManager.getInstance().startActivity(ctx, 863361125, bundle);
	}

	public static void openPlaybackList(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 814365866);
	}

	/**
	 * @param activity
	 * @param requestCode
	 */
	public static void openPageForResult(Context activity, int requestCode) {

		// Only an activity can receive a result, so other contexts just open the page.
		if (activity instanceof Activity) {
			FARouterManager.getInstance().startActivityForResult((Activity)activity, 381316349, requestCode);
		} else {
			FARouterManager.getInstance().startActivity(activity, 381316349);
		}

	}

	public static void openMvStatus(Context ctx, MvStatusInfo mvInfo) {

		Intent dataIntent = new Intent();
		dataIntent.putExtra("mvInfo", mvInfo);
		FARouterManager.getInstance().startActivity(
		    ctx,
            474130913,
            dataIntent.getExtras()
        );
	}

	/**
	 * 从图库中挑选其中的一张，不裁剪
	 * @param activity
	 * @param requestCode
	 * @param deleteFlag
     */
	public static void openPhotoPick(final Activity activity, final int requestCode, final boolean deleteFlag) {
        // The photo permission is requested first. The router picks only after acceptance, and a
        // rejection does nothing.
        PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                delegate.onPhotoPick(activity, requestCode, deleteFlag);
            }
            @Override
            public void onReject() { }
        });
    }

	/**
	 * 从图库中挑选其中的一张，不裁剪
	 * @param activity
	 * @param requestCode
	 * @param deleteFlag
	 * @param callBack 权限的回调
	 */
	public static void openPhotoPickWithCallback(final Activity activity, final int requestCode, final boolean deleteFlag, final PermissionAdapter.PermissionCallback callBack) {
		// Same as openPhotoPick, except that a rejection reaches callBack when one is given;
		// acceptance does not call it.
		PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				delegate.onPhotoPick(activity, requestCode, deleteFlag);
			}

			@Override
			public void onReject() {
                if (callBack != null)
				    callBack.onReject();
			}
		});
	}

	/**
	 * 启动相机，并把相片保存到指定路径
	 * @param activity
	 * @param requestCode
	 * @param cameraPath
     */
	public static void openCameraCapture(final Activity activity, final int requestCode, final String cameraPath) {
    	PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				// Single choice, no crop, saved at cameraPath; the result returns to the activity
				// under requestCode.
				Intent intent = new Intent();
				intent.putExtra("multi_choose", false);//单选
				intent.putExtra("need_corp", false);//不裁剪
				intent.putExtra("camera_save_path", cameraPath);//自定义路径

                FARouterManager.getInstance().startActivityForResult(
                    activity,
                    115162417,
                    intent.getExtras(),
                    requestCode
                );
			}
			@Override
			public void onReject() { }
		});
	}

	/**
	 * @param activity
	 * @param requestCode
	 * @param useFrontCamera
	 * @param cameraOptions {@link TakingUserImageUtil.CropOptions}
     */
	public static void openPhotoCrop(final Activity activity, final int requestCode, final boolean useFrontCamera, final TakingUserImageUtil.CropOptions cameraOptions) {
    	// The crop request is handed to the router only after acceptance.
    	PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				delegate.onPhotoCrop(activity, requestCode, useFrontCamera, cameraOptions);
			}
			@Override
			public void onReject() { }
		});
	}
	
	/**
	 * @param activity  {@link Activity}
	 * @param requestCode requestCode
	 * @param useFrontCamera
	 * @param cameraOptions 裁剪配置项
	 */
    public static void openPhotoCropFinish(final Activity activity, final int requestCode, 
                                           final boolean useFrontCamera, final TakingUserImageUtil.CropOptions cameraOptions) {
        // Same permission gate, then the router's finish variant of the crop.
        PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                delegate.onPhotoCropFinish(activity, requestCode, useFrontCamera, cameraOptions);
            }

            @Override
            public void onReject() {}
        });

    }

    /**
     * 使用默认裁剪配置选取图片
     * @param activity  {@link Activity}
     * @param requestCode
     * @param deleteFlag
     * @param squareImage
     */
    public static void openPhotoCropDefault(Activity activity, int requestCode,
                                           boolean deleteFlag, boolean squareImage) {
        // No permission request here. A null activity is ignored, and the router gets
        // useFrontCamera false with the default crop options.
        if (activity==null){
            return;
        }
        delegate.onPhotoCropWithFlags(activity, requestCode, deleteFlag, false, squareImage, TakingUserImageUtil.defaultCropOptions((Context) activity));
    }
    
    public static void openUriPicked(Activity activity, Uri uri, int cropShape) {
        delegate.onUriPicked(activity, uri, cropShape);
    }
    
    public static void openBitmapPicked(Activity activity, Bitmap bitmap, BitmapCallback bitmapCallback){
        delegate.onBitmapReady(activity, bitmap, bitmapCallback);
    }
    
	/**
	 * 选取图片并裁剪
	 * @param activity
	 * @param requestCode
	 * @param deleteFlag
	 * @param useFrontCamera
	 * @param cameraOptions
	 */
    public static void openPhotoCropWithFlag(final Activity activity, final int requestCode, final boolean deleteFlag, final boolean useFrontCamera,
			final TakingUserImageUtil.CropOptions cameraOptions) {
    	PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				delegate.onPhotoCropWithFlag(activity, requestCode, deleteFlag, useFrontCamera, cameraOptions);
			}
			@Override
			public void onReject() { }
		});
	}
    
	/**
	 * 从Fragment选取图片并裁剪
	 * 
	 * @param fragment
	 * @param requestCode
	 * @param useFrontCamera
	 * @param cameraOptions
	 */
	public static void openFragmentCrop(final Fragment fragment, final int requestCode, final boolean useFrontCamera,
			final TakingUserImageUtil.CropOptions cameraOptions) {
	    // A detached fragment has no activity, so nothing is requested. After acceptance the
	    // result goes to the fragment.
	    FragmentActivity activity = fragment.getActivity();
	    if (activity == null) return;
    	PermissionHelper.requestPhotoPermission(activity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				delegate.onFragmentPhotoCrop(fragment, requestCode, useFrontCamera, cameraOptions);
			}
			@Override
			public void onReject() { }
		});
	}

	public static void openSvPageByType(Context context, long videoId, int type) {
		// All three launchers get the same flag value; they differ only in the page variant
		// SvPageLauncher opens.
		SvPageLauncher.openPage(context, videoId, type, 268435456);
	}

	public static void openSvPageByTypeB(Context context, long videoId, int type) {
		SvPageLauncher.openVerticalPage(context, videoId, type, 268435456);
	}

	public static void openSvPageByTypeC(Context context, long videoId, int type) {
		SvPageLauncher.openListPage(context, videoId, type, 268435456);
	}

	public static void openRecordBean(Context ctx, int pageType, int settlementType, int beanInfoType) {

		Bundle bundle = new Bundle();
		bundle.putInt("key_intent_record_page_type", pageType);
		bundle.putInt("key_intent_record_settlement_type", settlementType);
		bundle.putInt("key_intent_bean_info_type", beanInfoType);
		FARouterManager.getInstance().startActivity(ctx, 974132527, bundle);
	}

	public static void openBeanWithdraw(Context ctx, double amount, double withdraw) {

		Bundle bundle = new Bundle();
		bundle.putDouble("key_intent_beans_count", amount);
		bundle.putDouble("key_intent_withdrawratio", withdraw);
		FARouterManager.getInstance().startActivity(ctx, 132828844, bundle);
	}

	public static void openLiveRoomDirect(Context activity, MobileLiveRoomListEntity roomListEntity) {
		// Mobile room type, with no refer or source set.
		FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).setLiveRoomType(LiveRoomType.MOBILE).enter(activity);
	}

    public static ILiveRoomListEntity parseLiveRoomEntity(Intent inteint) {
        return null;
    }

    public static void exitListVideo(Context context,ILiveRoomListEntity roomListEntity) {
        // A null entity does nothing, not even the release below.
        if (roomListEntity == null) {
            return;
        }
        MobileLiveRoomListItemEntity curRoom = roomListEntity.getCurrent();
        boolean shouldReport = false;
        // 只停止当前房间占用的列表播放
        if (curRoom != null && curRoom.getRoomId() == ListVideoPlayController.getPlayingRoomId()) {
            ListVideoPlayController.stopPlay(curRoom.getRoomId());
            shouldReport = true;
        }

        if (shouldReport) {
            Map<String,String> map = new HashMap<>();
            // aid is the current room's star id and rid its room id.
            map.put("aid", String.valueOf(curRoom.getKugouId()));
            map.put("rid", String.valueOf(curRoom.getRoomId()));
            StatisticsEvents.onEvent(context, StatisticsEvents.LIST_VIDEO_EXIT, map);
        }
        ListVideoPlayController.release();
        // Turns on the ConfigSwitch that isSwitchOn reports.
        ConfigSwitch.setEnabled(true);
    }

	/**
	 * 举报主播界面
	 * 
	 * @param mContext
	 * @param starId
	 * @param reportSrc
	 */
	public static void openStarReport(Context mContext, long starId, int reportSrc) {
    	openStarReportWithInfo(mContext, starId, reportSrc, null);
    }

	public static void openStarReportWithInfo(Context ctx, long starId, int reportSrc, RoomStarsInfo starsInfo) {

		Intent intent = new Intent();
		intent.putExtra("starid", starId);
		intent.putExtra("report_src", reportSrc);
		// Stars info goes along only when it is given.
		if (starsInfo != null) {
			intent.putExtra("KEY_STARS_INFO", starsInfo);
		}

		FARouterManager.getInstance().startActivity(ctx, 127952617, intent.getExtras());
	}

	public static void openStarReportFromBundle(Context ctx, Bundle extras) {

		// Only the listed keys are copied, each with its own type, and anything else in extras is
		// dropped. A null bundle opens the page without extras.
		Intent intent = new Intent();
		if (extras != null) {
			if (extras.containsKey("starid")) {
				intent.putExtra("starid", extras.getLong("starid"));
			}
			if (extras.containsKey("report_src")) {
				intent.putExtra("report_src", extras.getInt("report_src"));
			}
			if (extras.containsKey("jump_source")) {
				intent.putExtra("jump_source", extras.getInt("jump_source"));
			}
			if (extras.containsKey("reportOpenTime")) {
				intent.putExtra("reportOpenTime", extras.getLong("reportOpenTime"));
			}
			if (extras.containsKey("reportImagePath1")) {
				intent.putExtra("reportImagePath1", extras.getString("reportImagePath1"));
			}
			if (extras.containsKey("KEY_STARS_INFO")) {
				RoomStarsInfo starsInfo = (RoomStarsInfo) extras.getParcelable("KEY_STARS_INFO");
				if (starsInfo != null) {
					intent.putExtra("KEY_STARS_INFO", starsInfo);
				}
			}
		}

		FARouterManager.getInstance().startActivity(ctx, 127952617, intent.getExtras());
	}


    /**
     * 通用认证入口
     * @param activity
     * @param businessToken
     * @param hasNoBack
     * @param logoUrl
     */
	public static void openAuthPage(Activity activity, String businessToken, boolean hasNoBack, String logoUrl) {
		// No request code, and verification not done yet.
		openAuthPageWithResult(activity, businessToken, hasNoBack, logoUrl, null, false);
	}

	public static void openAuthPageWithResult(final Activity activity, final String businessToken, final boolean hasNoBack, final String logoUrl, final Integer requestCode, boolean hasAuthToKG) {

		// When verification is enabled and not done yet, it opens first. Its completion calls this
		// method again with hasAuthToKG true, which takes the else branch, so verification runs
		// only once per call.
		if (!hasAuthToKG && FAConstant.isKgVerifyEnabled()) {

			KgVertifyManager.INSTANCE.openVertify(activity, requestCode, "pcStarForCertification", new KgVertifyManager.VertifyCallback() {
				@Override
				public void onComplete() {
					openAuthPageWithResult(activity, businessToken, hasNoBack, logoUrl, requestCode, true);
				}
			});

		} else {

			Intent dataIntent = new Intent();
			dataIntent.putExtra("business_token", businessToken);
			dataIntent.putExtra("is_show_auth_tips", true);
			dataIntent.putExtra("auth_type", 0);
			dataIntent.putExtra("trigger", hasNoBack);
			dataIntent.putExtra("img_path", logoUrl);
			// A request code routes for a result; null opens the page plainly.
			if (requestCode != null) {
				FARouterManager.getInstance().startActivityForResult(activity, 727221256, dataIntent.getExtras(), requestCode.intValue());
			} else {
				FARouterManager.getInstance().startActivity(activity, 727221256, dataIntent.getExtras());
			}
		}
	}

	/**
	 *
	 * @param ctx
	 * @param intent
	 * @param from
	 * @param focusInPoint
     */
	public static void openAuthWithIntent(final Context ctx, final Intent intent, final String from, boolean focusInPoint) {

		if (intent == null) {
			return;
		}

		if (!focusInPoint && FAConstant.isKgVerifyEnabled()) {

			// Only this source caches the ys_extra text before verifying.
			if ("yuShengCertification".equals(from)) {
				String extra = intent.getStringExtra("ys_extra");
				KgVertifyManager.INSTANCE.setCacheTag(extra);
			}

			KgVertifyManager.INSTANCE.openVertify(ctx, Integer.valueOf(0), from, new KgVertifyManager.VertifyCallback() {
				@Override
				public void onComplete() {
					// The second call passes focusInPoint true, which skips verification, so the
					// intent's extras then reach the route.
					openAuthWithIntent(ctx, intent, from, true);
				}
			});
		} else {
			FARouterManager.getInstance().startActivity(ctx, 727221256, intent.getExtras());
		}
	}

	public static void openAuthFromSource(Context ctx, boolean focusInPoint, int type, String number, String from) {
		// Passes biz 0 and verification not done yet.
		openAuthCore(ctx, 0, focusInPoint, type, number, false, from);
	}

	public static void openAuthWithRequest(Context ctx, boolean focusInPoint, int type, String number, String from, int requestCode) {
		openAuthCoreWithRequest(ctx, 0, focusInPoint, type, number, requestCode, from, false);
	}

	/**
	 * @param ctx
	 * @param biz
	 * @param focusInPoint
	 * @param type
	 * @param number                    预填的电话号码
	 * @param verificationToKG          是否已完成KG统一身份验证
	 */
	public static void openAuthCore(Context ctx, int biz, boolean focusInPoint, int type, String number, boolean verificationToKG, String from) {

		// Verification runs once here too, as in openAuthPageWithResult, with verificationToKG as
		// the done flag.
		if (!verificationToKG && FAConstant.isKgVerifyEnabled()) {
			KgVertifyManager.INSTANCE.openVertify(ctx, Integer.valueOf(0), from, new KgVertifyManager.VertifyCallback() {
				@Override
				public void onComplete() {
					openAuthCore(ctx, biz, focusInPoint, type, number, true, from);
				}
			});
		} else {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("is_show_auth_tips", focusInPoint);
			dataIntent.putExtra("auth_type", type);
			dataIntent.putExtra("PHONE_NUMBER", number);
			dataIntent.putExtra("biz", biz);
			FARouterManager.getInstance().startActivity(ctx, 727221256, dataIntent.getExtras());
		}
	}

	public static void openAuthCoreWithRequest(Context ctx, int biz, boolean focusInPoint, int type, String number, int requestCode, String from, boolean verificationToKG) {

		if (!verificationToKG && FAConstant.isKgVerifyEnabled()) {
			// The request code goes both to the verification and to the final route.
			KgVertifyManager.INSTANCE.openVertify(ctx, Integer.valueOf(requestCode), from, new KgVertifyManager.VertifyCallback() {
				@Override
				public void onComplete() {
					openAuthCoreWithRequest(ctx, biz, focusInPoint, type, number, requestCode, from, true);
				}
			});
		} else {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("is_show_auth_tips", focusInPoint);
			dataIntent.putExtra("auth_type", type);
			dataIntent.putExtra("PHONE_NUMBER", number);
			dataIntent.putExtra("biz", biz);
			FARouterManager.getInstance().startActivity(
					ctx,
					727221256,
					dataIntent.getExtras(),
					Integer.valueOf(requestCode)
			);
		}
	}

	public static void openAuthFragment(Fragment fragment, boolean focusInPoint, int type, String number, String from, int requestCode) {
		openAuthFragmentCore(fragment, 0, focusInPoint, type, number, from, requestCode, false);
	}

	public static void openAuthFragmentCore(final Fragment fragment, int biz, boolean focusInPoint, int type, String number, String from, int requestCode, boolean verificationToKG) {

		if (!verificationToKG && FAConstant.isKgVerifyEnabled()) {
			// Verification uses the fixed scene name userCertifyGift; from reaches the page as
			// SCENE.
			KgVertifyManager.INSTANCE.openVertify(fragment.getContext(), Integer.valueOf(requestCode), "userCertifyGift", new KgVertifyManager.VertifyCallback() {
				@Override
				public void onComplete() {
					openAuthFragmentCore(fragment, biz, focusInPoint, type, number, from, requestCode, true);
				}
			});
		} else {
			// FillInformationActivity is started directly from the fragment, so the result returns
			// to it.
			Intent dataIntent = new Intent(fragment.getContext(), FillInformationActivity.class);
			dataIntent.putExtra("is_show_auth_tips", focusInPoint);
			dataIntent.putExtra("auth_type", type);
			dataIntent.putExtra("PHONE_NUMBER", number);
			dataIntent.putExtra("SCENE", from);
			dataIntent.putExtra("biz", biz);
			fragment.startActivityForResult(dataIntent, requestCode);
		}
	}

	public static void openOpusPage(Context ctx, String msg, boolean routing, int type) {
		Intent intent = new Intent();
		intent.putExtra("is_have_opus_id", routing);
		intent.putExtra("source", type);
		intent.putExtra("msg", msg);
		FARouterManager.getInstance().startActivity(ctx, 251345597, intent.getExtras());
	}

	public static void openDigitalHome(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 722121864);
	}

	public static void openDigitalAlbum(Context ctx, int taskId, long id, String subscribeUrl, String name, String explainUrl, long ownerKugouId, int from) {
		MyDigitalAlbumActivity.start(ctx, taskId, id, subscribeUrl, name, explainUrl, ownerKugouId, from);
    }


	public static void openDigitalSettings(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 131844791);
	}

	/**
	 * 跳转到话题联合页
	 *
	 * @param id
	 */
	public static void openTopicUnion(Activity activity, int id, String name) {

		Intent intent = new Intent();
		intent.putExtra("topic_collection_id_key", id);
		intent.putExtra("topic_name_key", name);
		intent.putExtra("TOPIC_IS_UNION", true);
		FARouterManager.getInstance().startActivity(activity, 135219718, intent.getExtras());
	}

	/**
	 * 跳转到话题页
	 *
	 * @param id
	 * @param name
	 */
	public static void openTopicPlain(Activity activity, int id, String name) {

		Intent intent = new Intent();
		intent.putExtra("topic_id_key", id);
		intent.putExtra("topic_name_key", name);
		intent.putExtra("TOPIC_IS_UNION", false);
		FARouterManager.getInstance().startActivity(activity, 135219718, intent.getExtras());
	}

	public static void openTopicWithIds(Activity activity, int topicCollectionId, int topicId, String name) {

		Intent intent = new Intent();
		// Zero ids are left out, and the page counts as a union only when a collection id is
		// given.
		if (topicCollectionId != 0) {
			intent.putExtra("topic_collection_id_key", topicCollectionId);
		}
		if (topicId != 0) {
			intent.putExtra("topic_id_key", topicId);
		}

		intent.putExtra("topic_name_key", name);
		intent.putExtra("TOPIC_IS_UNION", topicCollectionId != 0);
		FARouterManager.getInstance().startActivity(activity, 135219718, intent.getExtras());
	}

	public static void openTopicCollection(Activity activity, String topicCollectionId, String from_source) {

		Bundle bundle = new Bundle();
		bundle.putString("key.topic.collection.id", topicCollectionId);
		FARouterManager.getInstance().startActivity(activity, 444119383, bundle);
	}

    /**
     * 跳转到歌手信息页
     * @param activity
     * @param singerEntity
     */
    public static void openSingerInfo(Activity activity, SingerInfoEntity singerEntity) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO", singerEntity);
        FARouterManager.getInstance().startActivity(activity, 591286287, bundle);
    }

	public static void openShortVideoOpus(Context ctx, String videoId, String gif, String link, int from) {

		// An empty id opens nothing; the player gets a one-item list at position 0.
		if (TextUtils.isEmpty(videoId)) {
			return;
		}

		List<OpusInfo> opusInfoList = new ArrayList<>();
		OpusInfo opusInfo = new OpusInfo();
		opusInfo.id = videoId;
		opusInfo.setGif(gif);
		opusInfo.link = link;
		opusInfoList.add(opusInfo);

		Bundle bundle = new Bundle();
		bundle.putInt("key.from", from);
		bundle.putInt("key.position", 0);
		bundle.putInt("key.page.index", 0);

		SVPlayerActivity.start(ctx, bundle, opusInfoList);

	}

	public static void openShortVideoBundle(Context ctx, Bundle bundle) {
		try {
			String videoId = "";
			// Defaults fill only the missing keys: from 85, position 0, page index 0. The caller's
			// bundle is changed in place.
			if (bundle != null) {
				if (bundle.containsKey("videoId")) {
					videoId = bundle.getString("videoId");
				}
				if (!bundle.containsKey("key.from")) {
					bundle.putInt("key.from", 85);
				}

				if (!bundle.containsKey("key.position")) {
					bundle.putInt("key.position", 0);
				}
				if (!bundle.containsKey("key.page.index")) {
					bundle.putInt("key.page.index", 0);
				}
			}

			// Without videoId the item's id stays empty, and a null bundle reaches the player as
			// null.
			List<OpusInfo> opusInfoList = new ArrayList<>();
			OpusInfo opusInfo = new OpusInfo();
			opusInfo.id = videoId;
			opusInfoList.add(opusInfo);

			// Any exception from the start is caught and dropped.
			SVPlayerActivity.start(ctx, bundle, opusInfoList);
		} catch (Exception e) {
		}
	}


	public static void openRecordWithSong(Context ctx, String songInfo) {
		// Devices without recording support get a toast and no page.
		if (!RecordSupportUtils.isSupported()) {
			FxToast.show(ctx, "暂不支持录制功能");
			return;
		}
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(songInfo)) {
			bundle.putString("KEY_EXTRA_SONG", songInfo);
		}
		FARouterManager.getInstance().startActivity(ctx, 612236616, bundle);
	}

	public static void openRecordFlow(Activity mActicity) {

		// A live room in the stack is finished before the record flow opens with request code
		// 4369.
		closeLiveRoomIfOpen();
		FARouterManager.getInstance().startActivityForResult(mActicity, 114757871, 4369);
	}

	/**
	 * @param mActicity
	 * @param needCheckMV
	 */
	public static void openRecordCheck(Activity mActicity, boolean needCheckMV) {
		// Closes the live room the same way, then opens the page without a result, with is_check
		// set.
		closeLiveRoomIfOpen();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_check", needCheckMV);
		FARouterManager.getInstance().startActivity(mActicity, 114757871, bundle);
	}


	/**
	 * 权限检测通过后打开录制页面
	 * @param needCheckMV
	 */
	public static void openPermissionThenLogin(Activity mActicity, boolean needCheckMV) {

		// Only acceptance opens the record check.
		PermissionHelper.requestPermissionType3(mActicity, new PermissionAdapter.PermissionCallback() {
			@Override
			public void onAccept() {
				openRecordCheck(mActicity, needCheckMV);
			}
		});
	}

	public static void openDoubleStream(Activity activity, DoubleStreamActivityEnterEntity enterEntity) {
		Intent intent = new Intent();

		Bundle bundleExtra = new Bundle();
		// The entity is nested: a Bundle holding it under KEY_INTENT_PARAMS goes into the extras
		// under KEY_INTENT_BUNDLE.
		bundleExtra.putParcelable(FABundleConstant.KEY_INTENT_PARAMS, enterEntity);
		intent.putExtra(FABundleConstant.KEY_INTENT_BUNDLE, bundleExtra);
		FARouterManager.getInstance().startActivity(activity, 871367323, intent.getExtras());
	}

	public static void closeLiveRoomIfOpen() {

		// Reads the live stack list itself, without the class lock, and stops at the first
		// live-room activity found from the bottom.
		List<WeakReference<Activity>> activityStack = ApplicationController.getActivityStack();
		Activity liveroomActivity = null;
		if (activityStack != null) {
			for (WeakReference<Activity> activityWeakReference : activityStack) {
				if (activityWeakReference != null && activityWeakReference.get() != null) {
					Activity activity = activityWeakReference.get();
					if (activity instanceof FALiveRoomInOneActivity) {
						liveroomActivity = activity;
						break;
					}
				}
			}
		}
		if (liveroomActivity != null) {
			// finish runs after the loop, so the iteration is over before the activity starts
			// finishing.
			liveroomActivity.finish();
		}
	}

	public static void openPlayCenter(Context context) {
		FARouterManager.getInstance().startActivity(context, 391331841);
	}

    public static void openFlowFree(Context context) {
	    // When flow-free is not supported, a toast shows and nothing else happens.
	    if (!AppConfig.isFlowFreeSupported()) {
            FxToast.showWithDuration(context, context.getString(R.string.fa_flow_free_non_support), 1);
	        return;
        }
        String url;
        // URL choice: with a proxy on, type 2 uses the telecom URL and any other type the unicom
        // URL. Without a proxy, mobile networks choose by operator, and any other network uses the
        // default.
        if (ProxyManager.getInstance().isProxyEnabled()) {
            if (ProxyManager.getInstance().getProxyType() == 2) {
                url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_TELECOM);
            } else {
                url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_UNICOM);
            }
        } else {
            if (KugouUtils.isMobileNetwork(context)) {
                String operator = OperatorUtils.getOperatorName();
                if (OperatorUtils.isUnicom(operator)) {
                    url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_UNICOM);
                } else if (OperatorUtils.isTelecom(operator)) {
                    url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_TELECOM);
                } else {
                    url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_DEFAULT);
                }
            } else {
                url = ConfigManager.getInstance().getValue(ApiUrls.FLOW_FREE_DEFAULT);
            }
        }

        // An empty configured URL opens nothing; the page opens without the more button.
        if (!TextUtils.isEmpty(url)) {
            openBrowserWithBack(context, url, false);
        }
    }


	public static void openPageForResult772(final Activity activity, final int requestCode) {

		FARouterManager.getInstance().startActivityForResult(activity, 772138583, requestCode);
	}

	public static void openBanner(final Context ctx, final BannerIndexEntity entity) {
		// entity must not be null, because getType is read first. Type 1 needs a non-zero room id,
		// and types 2 and 12 need a URL.
		if (1 == entity.getType()) {// 跳转到直播间
			if (entity.getRoomId() != 0) {
				FALiveRoomRouter.obtain()
						.setFAKeySource(Source.FX_APP_HOME_RECOMMEND_TAB_WORD)
						.setLiveRoomListEntity(LiveRoomEntityFactory2.createFromBanner(entity.getRoomId(), entity.getImage(), entity.getStreamType(),
								entity.getLiveMode(),entity.getIsPk(), ""))
						.setRefer(2124)
						.setOfficialRecommendId(entity.getOfficialChoiceId()).enter(ctx);
			}
		} else if (2 == entity.getType()) {// 跳转到H5
            String url = entity.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            openBrowserUrl(ctx, url);
        } else if (3 == entity.getType()) {
			// Type 3 uses the concert id as the video id with type 0; types 6 and 7 pass the
			// concert type and open other page variants.
			openSvPageByType(ctx, entity.getConcertId(), 0);
		} else if (4 == entity.getType()) {
			FALiveRoomRouter.obtain().setFAKeySource(Source.FX_APP_HOME_RECOMMEND_TAB_WORD)
					.setLiveRoomListEntity(LiveRoomEntityFactory2.createWithKugouId(entity.getKugouId(), entity.getRoomId(), "", ""))
					.setLiveRoomType(LiveRoomType.MOBILE)
					.setRefer(2124).enter(ctx);
		} else if (6 == entity.getType()) {
			openSvPageByTypeB(ctx, entity.getConcertId(), entity.getConcertType());
		} else if (7 == entity.getType()) {
			openSvPageByTypeC(ctx, entity.getConcertId(), entity.getConcertType());
		} else if (8 == entity.getType()) {// 打开广场
			openSongSquare(ctx);
			BiStatistics.onEvent(ctx, "fx3_song_square_banner_click");
		} else if (9 == entity.getType()) {// 打开话题
			// ctx must be an Activity here. The event that switches the main tab is posted after
			// the page starts.
			openTopicCollection((Activity) ctx, entity.getUrl(), "话题");
			EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LOVESHOW_ID));
		} else if (10 == entity.getType()) {
			// Type 10 only switches the tab, with the extra flag true.
			EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LOVESHOW_ID, true));
		} else if (11 == entity.getType()) {// 短视频
			// The banner URL serves as the short-video id, with source 113.
			openShortVideoOpus(ctx, entity.getUrl(), null, null, 113);
			EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LOVESHOW_ID));
		} else if (12 == entity.getType()) {// 弹出H5
			String url = entity.getUrl();
			if (TextUtils.isEmpty(url)) {
				return;
			}
			openBrowserUrl(ctx, url);
		}else if(13 == entity.getType()){//打开歌单详情，url格式为"hash,audioId"
			AudioEntity audioEntity = new AudioEntity();
			String url =entity.getUrl();
			// url must not be null. Its form is "hash,audioId": "ab12,34" sets hash ab12 and id
			// 34. A non-numeric id returns early, and any other number of parts does nothing.
			if(!url.isEmpty()){
				String[] params = url.split(",");
				if(params.length==2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])){
					audioEntity.hash = params[0];
					try {
						audioEntity.audio_id = Integer.valueOf(params[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					openAudioCollectionEntity(ctx, audioEntity, 4, 2);
					EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LOVESHOW_ID));
				}
			}
		}else if(entity != null && 17 == entity.getType()){
			DigitalCollectionMatketActivity.start(ctx);
        }else if(18 == entity.getType()){
            // Type 18 treats the URL as an action name.
            handleCustomScheme(ctx,entity.getUrl());
        }
	}

    public static void handleCustomScheme(Context context, String action) {
        // Unknown actions, empty text and a null context do nothing.
        if (TextUtils.isEmpty(action)|| context==null) return;
        switch (action){
            case "fx_user_profile_v2_teenager_mode":
                openProfileHome(context);
                break;
            case "fx_open_hot_dynamic_tab":
                AppFacade.openHotDynamicTab(context);
                break;
        }
    }

	public static void openRechargeBanner(final Context ctx, final RechargeBannerEntity entity) {
		// Only action type 1 opens anything.
		if (1 == entity.getActionType()) {// 跳转到H5
			String url = entity.getLink();
			if (TextUtils.isEmpty(url)) {
				return;
			}
			openBrowserUrl(ctx, url);
		} else if (2 == entity.getActionType()) {
			entity.getJumpPageType();
			entity.getJumpSubPage();
		}
	}

    public static void handleNotice(Context ctx,JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optInt gives 0 for a missing type, and optJSONObject gives null for missing params.
        int type = jsonObject.optInt("noticeType");
        JSONObject paramsObject = jsonObject.optJSONObject("params");

        // 1002: 复制内容到剪贴板
        if (1001 != type && 1002 == type && paramsObject != null && ctx != null) {
            try {
                String copyStr = paramsObject.optString("copyStr");
                if (!TextUtils.isEmpty(copyStr)){
                    ClipboardUtil.copy(ctx, copyStr);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

	/**
	 * 当前推荐频道是否在配置的tab列表中
	 */
	public static boolean isPlayingRoomTab() {
        // The config is a comma list of channel ids, matched as exact text, so spaces around an id
        // prevent a match. Example: "3,7" with channel 7 gives true.
        String notShowNoticeTabs = RemoteConfig.getNotShowNoticeTabs();
        String[] notShowIds = notShowNoticeTabs.split(",");
        String recommendChannelId = String.valueOf(ApplicationController.getRecommendChannelId());
        for (int i = 0; i < notShowIds.length; i++) {
            if (recommendChannelId.equals(notShowIds[i])) {
                return true;
            }
        }
		return false;
	}

	public static void openSearchHome(Context contex) {

		FARouterManager.getInstance().startActivity(contex, 519325125);
	}

	public static boolean isAdTabDisabled() {
		return adTabDisabled;
	}

	public static void openChatHome(Context contex) {
		FARouterManager.getInstance().startActivity(contex, 132234131);
	}

	public static void openBirthday(Context contex, String birthday) {

        Intent dataIntent = new Intent();
        dataIntent.putExtra("data_birthday", birthday);
        FARouterManager.getInstance().startActivity(
            contex,
            123304967,
            dataIntent.getExtras()
        );
	}

	public static void openProfileHome(Context contex) {
		FARouterManager.getInstance().startActivity(contex, 514213598);
	}

	public static void openTypePage(Context ctx, int type) {

		if (ctx == null) {
			return;
		}

		Intent intent = new Intent();
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("type", type);
        FARouterManager.getInstance().startActivity(ctx, 482347326, intent.getExtras());
	}

	/**
	 * 我的消息页
	 * @param ctx
	 */
	public static void openMessageHome(Context ctx) {
		if (ctx == null) {
			return;
		}
        Intent intent = new Intent();
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FARouterManager.getInstance().startActivity(ctx, 434749944, intent.getExtras());
	}

	public static void openSingCoinRecharge(Context ctx, boolean leftVisible) {
		String singCoinRechargeUrl = FAConstant.getSingCoinRechargeUrl();
		// With sing coin and new recharge both enabled, singbi=1 is added to the URL.
		if (FAConstant.isSingCoinEnabled() && FAConstant.isNewRechargeEnabled()) {
			singCoinRechargeUrl = ImageUrlUtils.appendParam(singCoinRechargeUrl, "singbi", "1");
		}
		// Opens with navigation back, no more button, and going back allowed.
		openBrowserOptions(ctx, singCoinRechargeUrl, "", true, false, true);
	}

	public static void openRankHome(Context ctx) {
		if (ctx == null) {
			return;
		}
		FARouterManager.getInstance().startActivity(ctx, 843433811);
	}

	/**
	 * 跳转到最近访客
	 */
	public static void openRecentVisitors(Context ctx, int from) {
		if (ctx == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_recent_visitor_jump_source", from);
		FARouterManager.getInstance().startActivity(ctx, 473472438, intent.getExtras());
	}

	public static void openOpusVideo(Context ctx, String videoId, long kugouId) {

		if (TextUtils.isEmpty(videoId)) {
			return;
		}

		List<OpusInfo> opusInfoList = new ArrayList<>();
	   	OpusInfo opusInfo = new OpusInfo();
	   	opusInfo.id = videoId;
	   	opusInfoList.add(opusInfo);

	   	Bundle bundle = new Bundle();
	   	// Fixed source 124 and list source 17, together with the star id; the live-room entry is
	   	// hidden.
	   	bundle.putInt("key.from", 124);
	   	bundle.putInt("key.from.list.source", 17);
	   	bundle.putLong("key.kugou.id", kugouId);
	   	bundle.putInt("key.position", 0);
	   	bundle.putInt("key.page.index", 0);
		bundle.putBoolean("KEY_IS_SHOW_LIVEROOM", false);
	   	
	   	SVPlayerActivity.start(ctx, bundle, opusInfoList);
	}

	/**
	 * 跳转到动态话题
	 */
	public static void openDynamicTopic(Context ctx, String topic, int pageType) {
		openDynamicTopicWithIndex(ctx, topic, pageType, 0);
	}
	
	public static void openDynamicTopicWithIndex(Context ctx, String topic, int pageType, int index){
		// A null topic opens nothing, while an empty one still opens.
		if (topic == null)
			return;
		Intent dataIntent = new Intent();
		dataIntent.putExtra("key_dynamic_topic_content", topic);
		dataIntent.putExtra("key_dynamic_topic_source", pageType);
		dataIntent.putExtra("key_dynamic_topic_index", index);
		FARouterManager.getInstance().startActivity(ctx, 482876843, dataIntent.getExtras());
	}

    public static void openRadioPlayer(Context ctx, RadioPlayerParamsEntity paramsEntity) {
        RadioPlayerActivity.start(ctx, paramsEntity);
    }
    
    public static void openVideoCard(Context ctx, int from, int sourceFrom) {
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", from);
        bundle.putInt("key.from.list.source", sourceFrom);

        FARouterManager.getInstance().startActivity(ctx, 644540593, bundle);
    }

	public static void openTaskCenter(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 974662745);
	}

	/** The star's live assistant page (router id of LiveHelperActivity). */
	public static void openAssistant(Context ctx) {
		// The same route id as openAccountPage.
		FARouterManager.getInstance().startActivity(ctx, 730299726);
	}

	/** The points mall: the task center's gold mall page (router id of TaskGoldMallActivity). */
	public static void startPointsMall(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 146747135);
	}

	/*
	 * The pages below are named by AppRouter's page types but this build has none of them: as
	 * AppRouter does for the page types it does not handle (1006, 1018), the jump is dropped; it is
	 * logged with the page it asked for.
	 */

	private static void dropMissingPage(String page, Object args) {
		// Only writes a debug line under the AppRouter tag, and nothing opens. args is appended
		// after a space when it is not null.
		AppLog.debug("AppRouter", "ApplicationController: no page in this build: " + page + (args == null ? "" : " " + args));
	}

	/** Page type 1011: the beauty settings. */
	public static void startBeautySetting(Context ctx) {
		// Writes the debug line only; no activity is started.
		dropMissingPage("beautySetting", null);
	}

	/** Page type 1013 with a sub page: the points-mall orders. */
	public static void startPointsOrder(Context ctx) {
		dropMissingPage("pointsOrder", null);
	}

	/** Page type 1106: the lottery page. */
	public static void startLotteryPage(Context ctx) {
		dropMissingPage("lottery", null);
	}

	/** Page type 1101: the family home. */
	public static void startFamilyHome(Context ctx) {
		dropMissingPage("familyHome", null);
	}

	/** Page type 1102: the family card of a member. */
	public static void showFamilyMemberCard(Context ctx, long userId) {
		dropMissingPage("familyMemberCard", userId);
	}

	/** Page type 1103: the family's list of applications. */
	public static void startFamilyApplyList(Context ctx) {
		dropMissingPage("familyApplyList", null);
	}

	/** Page type 1104: the family's dynamics. */
	public static void startFamilyDynamic(Context ctx) {
		dropMissingPage("familyDynamic", null);
	}

	/** Page type 1015: the family centre. */
	public static void startFamilyCenter(Context ctx) {
		dropMissingPage("familyCenter", null);
	}

	/** Page type 1203: the publish page. */
	public static void startPublishPage(Context ctx) {
		dropMissingPage("publish", null);
	}

	/** Page type 1050: the newbie guide. */
	public static void startNewbieGuide(Context ctx) {
		dropMissingPage("newbieGuide", null);
	}

	/** Page type 1108: the page its params name. */
	public static void openPageWithParams(Context ctx, JSONObject params) {
		dropMissingPage("pageWithParams", params);
	}

	/** Page type 1064: the live card of userId. */
	public static void startLiveCardDetail(Context ctx, long userId, int cardType, boolean isFollow, boolean isShare) {
		// The user id and the card type go into the log line; the two flags do not.
		dropMissingPage("liveCardDetail", userId + " type " + cardType);
	}

	/** Page type 1066: the list of live cards. */
	public static void startLiveCardList(Context ctx, Bundle extras) {
		dropMissingPage("liveCardList", extras);
	}

	/** Page type 1075: the secondary page. */
	public static void startSecondaryPage(Context ctx) {
		dropMissingPage("secondaryPage", null);
	}

	public static Class<?> getDynamicActivityClass() {
		// Returns the fragment class as it stands.
		return DynamicsListFragment.class;
	}

	public static void openExternalUrlWithFlag(Context ctx, String appUrl, boolean isExternal) {
		delegate.openExternalUrl(ctx, appUrl, isExternal);
    }

	public static String getDevSettingActivityName() {
		// A fixed class name string; the method does not check that the class exists.
		return "com.zaltatro.dorvatia.modul.devsetting.ui.DevSettingActivity";
	}

	public static void openFALiveRoomSearch(final Context ctx) { }

	public static void openFALiveRoomSearchResult(final Context ctx) { }

	@Deprecated
	public static void openUrlWithIndex(Context ctx, String url, int index) { }

	/**
	 * 外部tab序号转换为个人页tab id
	 */
	private static int mapUserInfoTab(int index) {
		// Example: 0 becomes 3, 1 stays 1, and 2 or -1 become 0.
		if (index != 0) {
			if (index != 1) {
				return 0;
			}
			return 1;
		}
		return 3;
	}

	// ---------------------------------------------------------------- page entry points
	// The names the callers use for the web, login, recharge and profile pages; each opens its
	// page through the entry above that already builds it.

	public static void openUrl(Context ctx, String url) {
		// Opens with the more button shown and no source, through openBrowserWithBack.
		openBrowserUrl(ctx, url);
	}

	public static void openUrl(Context ctx, String url, boolean showMore) {
		openBrowserWithBack(ctx, url, showMore);
	}

	public static void openUrl(Context ctx, String url, String fromSource) {
		// Shows the more button and sends the given source.
		openBrowserFromSource(ctx, url, fromSource);
	}

	public static void openWebPage(Context ctx, String url) {
		openBrowserUrl(ctx, url);
	}

	public static void openWebPage(Context ctx, String url, boolean showMore) {
		openBrowserWithBack(ctx, url, showMore);
	}

	public static void openWebPage(Context ctx, String url, boolean showMore, boolean isLiveRoom, boolean canGoBack) {
		// A URL marked for full screen ignores the three flags there.
		openBrowserActivity(ctx, url, showMore, isLiveRoom, canGoBack);
	}

	public static void openWebPage(Context ctx, String url, String fromSource, boolean showMore, boolean shareVisible) {
		openBrowserWithShare(ctx, url, fromSource, showMore, shareVisible);
	}

	public static void openWebPage(Context ctx, String url, String title, boolean navigationBack, boolean showMore, boolean canGoBack) {
		openBrowserOptions(ctx, url, title, navigationBack, showMore, canGoBack);
	}

	public static void openWebPage(Context ctx, Bundle bundle, Uri uri) {
		startBrowserRoute(ctx, bundle, uri);
	}

	public static void openBrowser(Context ctx, String url) {
		openBrowserUrl(ctx, url);
	}

	public static void openBrowser(Context ctx, Bundle bundle, Uri uri) {
		startBrowserRoute(ctx, bundle, uri);
	}

	public static void startBrowser(Context ctx, Bundle bundle, Uri uri) {
		startBrowserRoute(ctx, bundle, uri);
	}

	public static void showBrowser(Context ctx, String url) {
		openBrowserUrl(ctx, url);
	}

	public static void showBrowser(Context ctx, String url, Intent intent) {
		openBrowserWithIntent(ctx, url, intent);
	}

	/** The share ("more") button shows unless disableShare is set. */
	public static void showBrowser(Context ctx, String url, boolean showBack, boolean disableShare, boolean navigationBack) {
		// showBack becomes can_go_back, and the title is empty.
		openBrowserOptions(ctx, url, "", navigationBack, !disableShare, showBack);
	}

	public static void showBrowser(Context ctx, String url, String title, boolean showBack, boolean disableShare, boolean navigationBack) {
		openBrowserOptions(ctx, url, title, navigationBack, !disableShare, showBack);
	}

	public static void showFullBrowser(Context ctx, String url, String fromSource) {
		openFullBrowser(ctx, url, fromSource);
	}

	public static void showFullBrowser(Context ctx, String url, String fromSource, boolean canBack) {
		openFullBrowserCore(ctx, url, fromSource, canBack);
	}

	/** Login with the entrance recorded for the login statistics. */
	public static void showLogin(Context ctx, int entrance) {
		openLoginByType(ctx, entrance);
	}

	public static void showLogin(Context ctx) {
		startLogin(ctx);
	}

	public static void showLoginPage(Context ctx) {
		startLogin(ctx);
	}

	public static void login(Context ctx) {
		startLogin(ctx);
	}

	public static void gotoLogin(Activity activity) {
		startLogin(activity);
	}

	public static void loginForResult(Activity activity, int requestCode) {
		openLoginActivity(activity, requestCode);
	}

	/**
	 * From an Activity the login result comes back under requestCode; any other context only
	 * records the entrance and opens the login.
	 */
	public static void startLoginDialogWithEntrance(Context ctx, int requestCode, int entrance) {
		if (ctx instanceof Activity) {
			openLoginForResult((Activity) ctx, requestCode, entrance);
		} else {
			openLoginByType(ctx, entrance);
		}
	}

	/** The full recharge page with nothing preset. */
	public static void startRecharge(Context ctx) {
		// Zero amount, gift, room and target coin, a forced full page and recharge source 0.
		openRecharge(ctx, 0, 0, 0L, 0L, false, true, 0);
	}

	public static void openUserProfile(Context ctx, long kugouId) {
		showUserInfo(ctx, kugouId);
	}

	public static void openUserProfile(Context ctx, long kugouId, int focusTabId, int jump) {
		showUserInfoJump(ctx, kugouId, focusTabId, jump);
	}

	public static void openUserProfile(Context ctx, long kugouId, boolean isFromSearch) {
		// Index 2, so the page gets tab id 0.
		showUserInfoTabWithSearch(ctx, kugouId, 2, isFromSearch);
	}

	public static void openUserInfo(Context ctx, long kugouId, int focusTabId, int jump) {
		showUserInfoJump(ctx, kugouId, focusTabId, jump);
	}

	public static void openUserCard(Context ctx, long kugouId, int focusTabId, int jump) {
		showUserInfoJump(ctx, kugouId, focusTabId, jump);
	}

	/** Takes a photo with the camera, then crops it. */
	public static void startTakingImage(Activity activity, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		openPhotoCropFinish(activity, requestCode, useFrontCamera, cropOptions);
	}

	/** Picks one picture from the gallery, not cropped. */
	public static void showSelectPhotoPage(Activity activity, int requestCode, boolean deleteFlag) {
		openPhotoPick(activity, requestCode, deleteFlag);
	}

	public static void showSelectPhotoPage(Activity activity, int requestCode, boolean deleteFlag, PermissionAdapter.PermissionCallback callback) {
		openPhotoPickWithCallback(activity, requestCode, deleteFlag, callback);
	}

	/** Picks a picture and crops it. */
	public static void showSelectPhotoPage(Activity activity, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		openPhotoCrop(activity, requestCode, useFrontCamera, cropOptions);
	}

	public static void showSelectPhotoPage(Activity activity, int requestCode, boolean deleteFlag, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		openPhotoCropWithFlag(activity, requestCode, deleteFlag, useFrontCamera, cropOptions);
	}

	public static void showSelectPhotoPage(Fragment fragment, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		openFragmentCrop(fragment, requestCode, useFrontCamera, cropOptions);
	}

	/** Enters the live room that the extras name (KEY_ROOMID and the rest). */
	public static void enterLiveRoom(Context ctx, Bundle extras) {
		openLiveRoomFromBundle(ctx, extras);
	}

	/** Plays the MV with this id. */
	public static void showMvCard(Context ctx, long mvId) {
		openMvList(ctx, mvId);
	}

	/** Opens the start-broadcast page with the given cover. */
	public static void startMobileLive(Context ctx, String coverUrl) {
		openLiveBroadcastWith(ctx, coverUrl, false);
	}

	/** Opens the start-broadcast page with the head image as its cover and the big cover. */
	public static void startLiveWithCovers(Activity activity, String headUrl, String coverUrl) {
		showBrowserCore(activity, headUrl, coverUrl, false);
	}

	/** Passes the trim level on to the image cache. */
	public static void notifyTrimMemory(int level) {
		Application app = getApplication();
		if (app != null) {
			// Glide trims its memory caches for the level; a null application skips it.
			com.bumptech.glide.Glide.get(app).trimMemory(level);
		}
	}

	public static class CheckLimitRunnable implements Serializable, Runnable {
		/**
		 * Public and non-zero when created, so run reports unless a holder set it to 0.
		 */
		public int FLAG_CheckLiveLimitFlag = 1;

		@Override
		public void run() {
			// A zero flag skips the report.
			if (FLAG_CheckLiveLimitFlag != 0) {
				// The event carries the value "2".
				StatisticsEvents.onEvent(ApplicationController.getApplication(),
						"fx_open_live_limit_request", "2");
			}
		}
	}

	// ---- The names the live module's delegate, the adapters and the navigator call; each opens
	// the same page as the method it hands to. ----

	public static void handleWebNotification(Context ctx, JSONObject jsonObject) {
		handleNotice(ctx, jsonObject);
	}

	public static void jumpShowPage(Context ctx, boolean requireLogin, JSONObject args) {
		jumpToPage(ctx, requireLogin, args);
	}

	public static ThirdShareTemplates getShareMessageTemplates(Activity activity) {
		return getShareTemplates(activity);
	}

	public static ILiveRoomListEntity handleFALiveRoomListEntity(Intent intent) {
		return parseLiveRoomEntity(intent);
	}

	/** Once a live room is entered, the list player that the room held is stopped. */
	public static void afterEnterFALiveRoom(Context context, ILiveRoomListEntity roomListEntity) {
		exitListVideo(context, roomListEntity);
	}

	public static void startVideoCardPlayActivity(Context ctx, int from, int sourceFrom) {
		openVideoCard(ctx, from, sourceFrom);
	}

	public static void showTMELandCropImagePage(Activity activity, Uri uri, int cropShape) {
		openUriPicked(activity, uri, cropShape);
	}

	public static void startDynamicEditActivity(Context ctx, PhotoEntity photo) {
		openDynamicPublish(ctx, photo);
	}

	public static void startDynamicEditActivity(Context ctx, ArrayList<PhotoEntity> photos) {
		openDynamicPublishList(ctx, photos);
	}

	public static void startDynamicEditActivity(Context ctx, ArrayList<PhotoEntity> photos, Bundle bundle) {
		openDynamicPublishWithBundle(ctx, photos, bundle);
	}

	public static void showSearchActivity(Context ctx, String key, String hint, String keyStr, int jumpSrc) {
		openSearchWithKeyword(ctx, key, hint, keyStr, jumpSrc);
	}

	public static void enterLiveRoomFromCategory(Context ctx, MobileLiveRoomListEntity roomListEntity, String categorySource,
			int classifyId, boolean flag, boolean noHasPkIcon, long id, boolean passed) {
		openLiveRoomWithFlags(ctx, roomListEntity, categorySource, classifyId, flag, noHasPkIcon, id, passed);
	}

	public static void enterViewerMobileLiveRoom(Context ctx, MobileLiveRoomListEntity roomListEntity) {
		openLiveRoomDirect(ctx, roomListEntity);
	}

	public static void finishLiveRoomActivity() {
		closeLiveRoomIfOpen();
	}

	public static void showMvPlayActivity(Context context, long mvId) {
		openMvList(context, mvId);
	}

	public static void showMvPlayActivity(Context context, List<Long> videoIds, int position, long dorvatiaId) {
		openMvListWithPosition(context, videoIds, position, dorvatiaId);
	}

	public static void showMvPlayActivity(Context context, List<Long> videoIds, int position, int type) {
		openMvListWithPositionType(context, videoIds, position, type);
	}

	public static void showMvPlayActivity(Context context, List<Long> videoIds, int position, int type, long dorvatiaId) {
		openMvListWithDorvatiaId(context, videoIds, position, type, dorvatiaId);
	}

	public static void showMvPlayActivity(Context context, List<Long> videoIds, int position, int type, long dorvatiaId, boolean showLive) {
		openMvListWithLiveRoom(context, videoIds, position, type, dorvatiaId, showLive);
	}

	public static void showMvPlayActivity(Context context, List<Long> videoIds, List<Integer> pageFlags, int position, int type, long dorvatiaId) {
		openMvListWithFlags(context, videoIds, pageFlags, position, type, dorvatiaId);
	}

	public static void showHighLightPlayActivity(Context context, DynamicsDetailEntity.DynamicsItem dynamicItem,
			DynamicsDetailEntity.StarInfo info, String enterRoomSource, boolean showLive) {
		openDynamicsHighlight(context, dynamicItem, info, enterRoomSource, showLive);
	}

	public static void showHighLightListPlayActivity(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> list,
			int position, String enterRoomSource, boolean showLive) {
		openDynamicsList(context, list, position, enterRoomSource, showLive);
	}

	public static void startRecentVisitorActivity(Context ctx, int from) {
		openRecentVisitors(ctx, from);
	}

	public static void startDynamicTopicDetailActivity(Context ctx, String topic, int pageType, int index) {
		openDynamicTopicWithIndex(ctx, topic, pageType, index);
	}

	public static void startTopicUnionPage(Activity activity, int topicCollectionId, int topicId, String name) {
		openTopicWithIds(activity, topicCollectionId, topicId, name);
	}

	public static void showReportActivity(Context ctx, long starId, int reportSrc) {
		openStarReport(ctx, starId, reportSrc);
	}

	public static void showReportActivity(Context ctx, Bundle extras) {
		openStarReportFromBundle(ctx, extras);
	}

	public static void startSongSquareMain(Context ctx) {
		openSongSquare(ctx);
	}

	public static void showUpdateBirthdayActivity(Context ctx, String birthday) {
		openBirthday(ctx, birthday);
	}

	public static void showMessageCenter(Context ctx) {
		openMessageHome(ctx);
	}

	public static void startLoginForResult(Context ctx, int requestCode) {
		openLoginWithType(ctx, requestCode);
	}

	public static void startLoginActivityWithEntrance(Context ctx, int entrance) {
		showLogin(ctx, entrance);
	}

	public static void openAuth(Context ctx, boolean focusInPoint, int type, String number, String from) {
		openAuthFromSource(ctx, focusInPoint, type, number, from);
	}

	public static void openAuth(Context ctx, Intent intent, String from, boolean focusInPoint) {
		openAuthWithIntent(ctx, intent, from, focusInPoint);
	}

	public static void openAuth(Context ctx, int biz, boolean focusInPoint, int type, String number, boolean verificationToKG, String from) {
		openAuthCore(ctx, biz, focusInPoint, type, number, verificationToKG, from);
	}

	public static void openAuthForResult(Context ctx, boolean focusInPoint, int type, String number, String from, int requestCode) {
		openAuthWithRequest(ctx, focusInPoint, type, number, from, requestCode);
	}

	public static void openAuthForResult(Fragment fragment, boolean focusInPoint, int type, String number, String from, int requestCode) {
		openAuthFragment(fragment, focusInPoint, type, number, from, requestCode);
	}

	public static void showUserInfoByKugouId(Context ctx, long kugouId, int focusTabId, int jump) {
		showUserInfoJump(ctx, kugouId, focusTabId, jump);
	}

	public static void showBrowserFromSource(Context ctx, String appUrl, String fromSource, boolean showMore) {
		openBrowserWithSourceFlag(ctx, appUrl, fromSource, showMore);
	}

	/** The settings page (route 123215426, SettingMainActivity) opened from the main frame. */
	public static void showSettings(Context ctx) {
		showSettings(ctx, false);
	}

	/** Opened from a mobile live room, logout does not clear the stack back to the main frame. */
	public static void showSettings(Context ctx, boolean isMobileLive) {
		Bundle bundle = new Bundle();
		// extra_jump_main is the inverse of isMobileLive.
		bundle.putBoolean("extra_jump_main", !isMobileLive);
		FARouterManager.getInstance().startActivity(ctx, 123215426, bundle);
	}

	/** The rank page (route 845117442, RankActivity); the page shows its own title. */
	public static void startRankActivity(Context ctx, String title) {
		FARouterManager.getInstance().startActivity(ctx, 845117442);
	}

	/** The main frame on the given tab. */
	public static void showMainPage(Context ctx, int indexTab) {
		// Passes a null bundle.
		showMainPage(ctx, indexTab, null);
	}

	public static void showMainPage(Context ctx, int indexTab, Bundle extras) {
		delegate.openMainFrame(ctx, indexTab, extras);
	}

	/** Recharge entered from outside the app: the full page with nothing preset. */
	public static void startRechargeForExternal(Context ctx) {
		startRecharge(ctx);
	}

	public static void startDynamicsActivity(Context ctx) {
		openDynamicDefault(ctx);
	}

	/** The page of all highlights (route 519325125, AllHighLightActivity). */
	public static void startAllHighLightActivity(Context ctx) {
		if (ctx == null) {
			return;
		}
		// The same route id that openSearchHome uses.
		FARouterManager.getInstance().startActivity(ctx, 519325125);
	}

	/** The app id the servers know this app by. */
	public static int getAppId() {
		return AppConstants.APP_ID;
	}

	public static String getFxDeviceId() {
		return getDeviceId();
	}

	public static String getMID() {
		return getUdid();
	}

	public static String getGitVersion() {
		return getAppBuildTag();
	}

	public static int getPlatform() {
		return AppVersion.getPlatform();
	}

	/** The channel id as a number; 0 when the channel is not numeric. */
	public static int getAppChannelId() {
		return NumberFormatter.parseInt(getChannelId());
	}

	public static long getUserId() {
		return SessionState.getUserId();
	}

	public static int getVersion() {
		return getVersionCode();
	}

	public static Handler getHandler() {
		return getMainHandler();
	}

	/** Whether a login is under way right now. */
	public static boolean isLoggingIn() {
		return LoginManager.getInstance(getApplication()).isLoggingIn();
	}

	/**
	 * The login guide is not shown while a user is signed in, is being signed in, or waits to be
	 * signed in again from the stored account.
	 */
	public static boolean shouldSkipLoginGuide() {
		LoginManager manager = LoginManager.getInstance(getApplication());
		// Any one of the three states is enough to skip the guide.
		return manager.isLoggedIn() || manager.isLoggingIn() || manager.isLoginPending();
	}

	/** Whether the main frame is the activity on top. */
	public static boolean isMainActivityShowing(Context context) {
		// getTopActivity prunes the stack first; a null top gives false.
		return getTopActivity() instanceof MainFrameActivity;
	}

	// ---- pages the adapters and the main frame open ----

	public static void startHomePage(Context ctx) {
		showMainPage(ctx, 0);
	}

	public static void startMainPage(Context ctx, int indexTab) {
		showMainPage(ctx, indexTab);
	}

	public static void openHomeTab(Context ctx, int indexTab, boolean flag) {
		showMainPage(ctx, indexTab);
	}

	/** The home page's follow entry for a signed-out user: login, from that entrance. */
	public static void openPage(Context ctx, int pageId) {
		// pageId is used as the login entrance.
		startLoginActivityWithEntrance(ctx, pageId);
	}

	/** The rank page of that type (the home pages' rank buttons give 6). */
	public static void openPage(Context ctx, int pageId, boolean flag) {
		openPageWithFlag(ctx, pageId, flag);
	}

	public static void openPageByType(Context ctx, int pageId, boolean flag) {
		openPageWithFlag(ctx, pageId, flag);
	}

	public static void openPageByJson(Context ctx, boolean requireLogin, JSONObject args) {
		jumpToPage(ctx, requireLogin, args);
	}

	public static void openLogin(Context ctx) {
		startLogin(ctx);
	}

	public static void openLoginPage(Context ctx) {
		showLoginPage(ctx);
	}

	public static void startLoginActivity(Context ctx) {
		startLogin(ctx);
	}

	/** The login dialog with the default entrance; the result comes back under requestCode. */
	public static void startLoginDialog(Context ctx, int requestCode) {
		startLoginDialogWithEntrance(ctx, requestCode, LoginDialogActivity.DEFAULT_ENTRANCE);
	}

	/** The login dialog with the guide info, under the given entrance. */
	public static void startLoginDialog(Context ctx, GuideLoginInfoEntity loginInfo, String encryptNumber, int entrance, int loginSource) {
		// fromAuthorize is false, and entrance goes to key_extra_entrance.
		openLoginDialogWithEntrance(ctx, loginInfo, encryptNumber, false, entrance);
	}

	public static void openMessageCenter(Context ctx) {
		showMessageCenter(ctx);
	}

	public static void openRecentVisitor(Context ctx, int from) {
		openRecentVisitors(ctx, from);
	}

	public static void openSearch(Context ctx, String key, String hint, String keyStr, int jumpSrc) {
		openSearchWithKeyword(ctx, key, hint, keyStr, jumpSrc);
	}

	public static void openSearch(Context ctx, SearchParams searchParams, int jumpSrc) {
		openSearchWithParams(ctx, searchParams, jumpSrc);
	}

	public static void openUserHomePage(Context ctx, long kugouId, boolean isFromSearch) {
		openUserProfile(ctx, kugouId, isFromSearch);
	}

	public static void openUserHomepage(Context ctx, long kugouId, boolean isFromSearch) {
		openUserProfile(ctx, kugouId, isFromSearch);
	}

	public static void openUserSpace(Context ctx, long kugouId, boolean isFromSearch) {
		openUserProfile(ctx, kugouId, isFromSearch);
	}

	public static void startRadioPlayer(Context ctx, RadioPlayerParamsEntity paramsEntity) {
		openRadioPlayer(ctx, paramsEntity);
	}

	public static void showRadioPlayerActivity(Context ctx, RadioPlayerParamsEntity paramsEntity) {
		openRadioPlayer(ctx, paramsEntity);
	}

	public static void startWebActivity(Context ctx, String url) {
		openWebPage(ctx, url);
	}

	public static void startWebActivity(Context ctx, Bundle bundle, Uri uri) {
		openWebPage(ctx, bundle, uri);
	}

	public static void startWebPage(Context ctx, Bundle bundle, Uri uri) {
		openWebPage(ctx, bundle, uri);
	}

	public static void startWebPage(Context ctx, String url, boolean showMore, boolean isLiveRoom, boolean canGoBack) {
		openWebPage(ctx, url, showMore, isLiveRoom, canGoBack);
	}

	public static void startBrowserPage(Context ctx) {
		openDefaultBrowser(ctx);
	}

	/** The url page opened with the given intent's extras. */
	public static void startActivity(Context ctx, String url, Intent intent) {
		openBrowserWithIntent(ctx, url, intent);
	}

	public static void startActivityWithIntent(Context ctx, String url, Intent intent) {
		openBrowserWithIntent(ctx, url, intent);
	}

	public static void openActivityUrl(Context ctx, String url, boolean isExternal) {
		openExternalUrlWithFlag(ctx, url, isExternal);
	}

	public static void showCommonTabBrowser(Context ctx, ArrayList<CommonTabEntity> commonTabEntities, String fromSource) {
		openCommonTabs(ctx, commonTabEntities, fromSource);
	}

	public static void startWithdrawActivity(Context ctx, double amount, double withdrawRatio) {
		openBeanWithdraw(ctx, amount, withdrawRatio);
	}

	public static void startExchangeRecord(Context ctx, int pageType, int settlementType, int beanInfoType) {
		openRecordBean(ctx, pageType, settlementType, beanInfoType);
	}

	public static void startFreeFlow(Context ctx) {
		openFlowFree(ctx);
	}

	/** The html debug scanner (route 149167314). */
	public static void startHtmlScanActivity(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 149167314);
	}

	/** The song picker (route 132234131, AddPlaySongActivity). */
	public static void showAddPlaySongActivity(Context ctx) {
		openChatHome(ctx);
	}

	public static void startHistoryRecordActivity(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 659435047);
	}

	public static void openHistory(Context ctx) {
		startHistoryRecordActivity(ctx);
	}

	/** The container page (route 505466330) that shows the fragment named by "extra_fragment". */
	public static void startFragmentPage(Context ctx, Bundle extras) {
		FARouterManager.getInstance().startActivity(ctx, 505466330, extras);
	}

	public static void openFragmentPage(Context ctx, Bundle extras) {
		startFragmentPage(ctx, extras);
	}

	public static void startFragmentActivity(Context ctx, Bundle extras) {
		startFragmentPage(ctx, extras);
	}

	/** The song square song chooser (route 171179394). */
	public static void openChooseSong(Context ctx, Bundle extras) {
		FARouterManager.getInstance().startActivity(ctx, 171179394, extras);
	}

	public static void startSingPage(Context ctx, Bundle extras) {
		openChooseSong(ctx, extras);
	}

	/** The list of pay ways (route 133028614). */
	public static void startPayWaySetting(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 133028614);
	}

	public static void showMyFollowsList(Context ctx, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("page_index_key", position);
		FARouterManager.getInstance().startActivity(ctx, 312008563, bundle);
	}

	public static void startFollowList(Context ctx, int position, boolean flag) {
		showMyFollowsList(ctx, position);
	}

	/** The me page (route 779777946, MainMePageActivity). */
	public static void openMinePage(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 779777946);
	}

	/** Asks a mine page that is already showing to refresh, before the me page is opened. */
	public static void prepareMinePage(Context ctx) {
		EventBus2.getDefault().post(new MineRefreshEvent());
	}

	/** Parent mode is on: the young mode page, where the parent verifies and manages it. */
	public static void startParentModeVerify(Activity activity) {
		YoungModeHelper.openYoungModePage(activity);
	}

	/** The album page of a star on the given tab (the top list). */
	public static void openAlbumTopList(Context ctx, int tab, long albumId, long starKugouId) {
		// The star id is passed, as text, in the third position that openDigitalAlbum uses for
		// subscribeUrl, with owner 0 and from 1.
		MyDigitalAlbumActivity.start(ctx, tab, albumId, String.valueOf(starKugouId), null, null, 0L, 1);
	}

	/** The short video board (ShortVideoRankActivity). */
	public static void openVideoBoard(Activity activity) {
		openRankHome(activity);
	}

	/**
	 * The browser page with every option: showPopup shows the more button, fullScreen opens it
	 * without a title bar, popupControl lets the page go back; transparent keeps the page's own
	 * background (a full-screen page without title).
	 */
	public static void showBrowserWithAllOptions(Context ctx, String url, String title, boolean showPopup,
			boolean fullScreen, boolean transparent, boolean popupControl) {
		if (ctx == null || url == null) {
			return;
		}
		Intent intent = new Intent();
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.putExtra("show_more_button", showPopup);
		intent.putExtra("KEY_FROM_SOURCE", "");
		intent.putExtra("navigation_back", true);
		intent.putExtra("can_go_back", popupControl);
		intent.putExtra("KEY_SET_DEFAULT_TITLE", title);
		// Either full screen or transparent turns on the no-title flag; transparent has no extra
		// of its own.
		intent.putExtra("KEY_FULL_SCREEN_NO_TITLE", fullScreen || transparent);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	public static void openMultiImagePublish(Context ctx, ArrayList<MaterialItem> materialItems) {
		openDynamicMaterials(ctx, materialItems);
	}

	public static void startDynamicEditActivityFromMaterial(Context ctx, ArrayList<MaterialItem> materialItems) {
		openDynamicMaterials(ctx, materialItems);
	}

	public static void openDynamicEdit(Activity activity, int unSupportDynamicTypes, UserPermissionHelper helper) {
		openDynamicPublishIfBound(activity, unSupportDynamicTypes, helper);
	}

	public static void openSvPlayer(Context ctx, String videoId, String gif, String link, int from) {
		openShortVideoOpus(ctx, videoId, gif, link, from);
	}

	public static void openSvAudio(Context ctx, String audioId, String userAudioId, String hash, int jumpedSegment, int from) {
		openAudioCollection(ctx, audioId, userAudioId, hash, jumpedSegment, from);
	}

	public static void openAudioDetail(Context ctx, AudioEntity audioEntity, int jumpedSegment, int from) {
		openAudioCollectionEntity(ctx, audioEntity, jumpedSegment, from);
	}

	public static void startAudioPlay(Context ctx, AudioEntity audioEntity, int jumpedSegment, int from) {
		openAudioCollectionEntity(ctx, audioEntity, jumpedSegment, from);
	}

	public static void openAudioMorePage(Context ctx, AudioEntity audioEntity, int jumpedSegment, int from) {
		openAudioCollectionEntity(ctx, audioEntity, jumpedSegment, from);
	}

	public static void showSVAudioCollection(Context ctx, AudioEntity audioEntity, int jumpedSegment, int from) {
		openAudioCollectionEntity(ctx, audioEntity, jumpedSegment, from);
	}

	public static void openMv(Context ctx, String mvId) {
		// Non-numeric text becomes id 0.
		openMvList(ctx, NumberFormatter.parseLongOrZero(mvId));
	}

	/** The MV page of one video with its live room shown. */
	public static void openMvLive(Context ctx, String mvId) {
		// Type 0, position 0, id 0, with the live room shown.
		openMvListWithLiveRoom(ctx, Arrays.asList(Long.valueOf(NumberFormatter.parseLongOrZero(mvId))), 0, 0, 0, true);
	}

	/** The withdraw password setting page (route 711214723, SetExchangePwdActivity). */
	public static void openPasswordSetting(Context ctx) {
		Bundle bundle = new Bundle();
		// enterBeans is false.
		bundle.putBoolean("enterBeans", false);
		FARouterManager.getInstance().startActivity(ctx, 711214723, bundle);
	}

	public static void openTopicDetail(Context ctx, String topicName, int topicSource, int index) {
		if (topicName == null)
			return;
		Intent dataIntent = new Intent();
		dataIntent.putExtra("key_dynamic_topic_content", topicName);
		dataIntent.putExtra("key_dynamic_topic_source", topicSource);
		dataIntent.putExtra("key_dynamic_topic_index", index);
		FARouterManager.getInstance().startActivity(ctx, 482876843, dataIntent.getExtras());
	}

	public static void openTopicList(Activity activity, int topicCollectionId, String name) {
		openTopicUnion(activity, topicCollectionId, name);
	}

	public static void openSvTopic(Activity activity, String topicCollectionId, String fromSource) {
		openTopicCollection(activity, topicCollectionId, fromSource);
	}

	public static void startTakeImage(Activity activity, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		startTakingImage(activity, requestCode, useFrontCamera, cropOptions);
	}

	public static void startTakePhoto(Activity activity, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		startTakingImage(activity, requestCode, useFrontCamera, cropOptions);
	}

	public static void startTakePhotoNew(Activity activity, int requestCode, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		startTakingImage(activity, requestCode, useFrontCamera, cropOptions);
	}

	public static void startCropImage(Activity activity, int requestCode, boolean deleteFlag, boolean useFrontCamera, TakingUserImageUtil.CropOptions cropOptions) {
		showSelectPhotoPage(activity, requestCode, deleteFlag, useFrontCamera, cropOptions);
	}

	public static void startPhotoSelect(Activity activity, int requestCode, boolean deleteFlag) {
		showSelectPhotoPage(activity, requestCode, deleteFlag);
	}

	public static void startRealNameAuth(Context ctx, boolean focusInPoint, int type, String number, String from) {
		openAuth(ctx, focusInPoint, type, number, from);
	}

	public static void startIdVerify(Context ctx, boolean focusInPoint, int type, String number, String from) {
		openAuth(ctx, focusInPoint, type, number, from);
	}

	public static void startCertification(Context ctx, boolean focusInPoint, int type, String number, String from) {
		openAuth(ctx, focusInPoint, type, number, from);
	}

	public static void startPage(Context ctx, String msg, boolean routing, int type) {
		openOpusPage(ctx, msg, routing, type);
	}

	public static void startSingerInfoDetailActivity(Activity activity, SingerInfoEntity singerEntity) {
		openSingerInfo(activity, singerEntity);
	}

	public static void startLive(Context ctx) {
		openLiveBroadcast(ctx);
	}

	/** Sets up the live recorder's native-library loading (through the live plugin) before a live page opens. */
	public static void initLiveEnvironment() {
		LivePluginManager.INSTANCE.initLibsLoader();
	}

	/**
	 * A real-name certification started from fromType has ended: the result goes out as an
	 * AuthAuditEvent, as the other certification pages send it.
	 */
	public static void onUserAuthSuccess(Activity activity, String message, boolean success, int fromType) {
		// Posted on EventBus2 with the success or failure code and 0 in its third field.
		EventBus2.getDefault().post(new AuthAuditEvent(fromType,
				success ? AuthAuditEvent.CERTIFY_SUCCESS : AuthAuditEvent.CERTIFY_FAILED, 0, message));
	}

	public static void startRankPage(Context ctx, int index) {
		startRankActivity(ctx, null);
	}

	public static void enterLiveRoomByType(Context ctx, MobileLiveRoomListEntity roomListEntity, boolean isPcToMobile, Source source) {
		openLiveRoomWithSource(ctx, roomListEntity, isPcToMobile, source);
	}

	public static void enterLiveRoomFromFocusCategory(Context ctx, MobileLiveRoomListEntity roomListEntity, String keySource, int classifyId,
			int enterRoomRecSource, boolean isOfficialChannelRoom, boolean hasPKIcon, int channel, long id, boolean passed) {
		openLiveRoomFromSource(ctx, roomListEntity, keySource, classifyId, enterRoomRecSource, isOfficialChannelRoom, hasPKIcon, channel, id, passed);
	}

	public static void enterLiveRoomFromMain(Context ctx, MobileLiveRoomListEntity roomListEntity, String goKeySource, String keySource,
			int enterRoomRecSource, boolean isOfficialChannelRoom, boolean hasPKIcon, long id, boolean passed) {
		openLiveRoomByKey(ctx, roomListEntity, goKeySource, keySource, enterRoomRecSource, isOfficialChannelRoom, hasPKIcon, id, passed);
	}

	public static Object[] convertToReferAndSource(String keySource, int classifyId, boolean operation) {
		return resolveClassifySource(keySource, classifyId, operation);
	}

	public static Class<?> getLiveRoomDynamicFragmentClass() {
		return getDynamicActivityClass();
	}

	public static void showUserInfoV2(Context ctx, long userId, int tabId, boolean isFromSearch, boolean isStickTab, RoomStarsInfo starsInfo) {
		showUserInfoWithStars(ctx, userId, tabId, isFromSearch, isStickTab, starsInfo);
	}

	public static void showUserInfoByKugouIdV2(Context ctx, long kugouId, int focusTabId, int jump, boolean isFromSearch) {
		startUserInfoJump(ctx, kugouId, focusTabId, jump, isFromSearch);
	}

	public static void startRealPersonAuth(Activity activity, String businessToken, boolean hasNoBack, String logoUrl, Integer requestCode, boolean hasAuthToKG) {
		openAuthPageWithResult(activity, businessToken, hasNoBack, logoUrl, requestCode, hasAuthToKG);
	}

	/** My digital albums (route 722121864). */
	public static void openMyAlbum(Context ctx) {
		openDigitalHome(ctx);
	}

	public static void openAlbumDetail(Context ctx, int taskId, long id, String subscribeUrl, String name, String explainUrl, long ownerKugouId, int from) {
		openDigitalAlbum(ctx, taskId, id, subscribeUrl, name, explainUrl, ownerKugouId, from);
	}

	public static void startTopicPage(Context ctx, String topic, int pageType) {
		openDynamicTopic(ctx, topic, pageType);
	}

	/** Opens the uri in the browser page with the given extras. */
	public static void handleUri(Context ctx, Bundle bundle, Uri uri) {
		openBrowser(ctx, bundle, uri);
	}

	public static void onPageResume(Activity activity) {
		notifyResume(activity);
	}

	public static void enterLiveRoom(Context ctx, MobileLiveRoomListEntity roomListEntity) {
		openLiveRoomDirect(ctx, roomListEntity);
	}

	/** The main frame on the given tab. */
	public static void switchMainTab(Context ctx, int indexTab) {
		showMainPage(ctx, indexTab);
	}

	/** The double stream scanner (route 114757871, DoubleStreamScannerActivity). */
	public static void enterScannerActivity(Activity activity) {
		FARouterManager.getInstance().startActivity(activity, 114757871);
	}

	/** The young mode lock page (route 482347326) of the given type. */
	public static void showYoungModeLockPage(Context ctx, int type) {
		openTypePage(ctx, type);
	}

	/** The feedback page (route 211397515, FeedBackAvtivity). */
	public static void showAdvise(Context ctx) {
		FARouterManager.getInstance().startActivity(ctx, 211397515);
	}

	public static void showUserInfo(Context ctx, long kugouId, int index) {
		showUserInfoTab(ctx, kugouId, index);
	}

	public static void showUserInfo(Context ctx, long userId, int tabId, boolean isFromSearch, boolean isStickTab) {
		showUserInfoWithSticky(ctx, userId, tabId, isFromSearch, isStickTab);
	}

	public static void showUserInfo(Context ctx, long userId, int tabId, boolean isFromSearch, boolean isStickTab, RoomStarsInfo starsInfo) {
		showUserInfoWithStars(ctx, userId, tabId, isFromSearch, isStickTab, starsInfo);
	}

	public static void openUserPage(Context ctx, long userId, int tabId, boolean isFromSearch, boolean isStickTab) {
		showUserInfoWithSticky(ctx, userId, tabId, isFromSearch, isStickTab);
	}

	public static void startRecharge(Context ctx, int rmbAmount, int giftId, long roomId, long targetCoin, boolean coinNotEnough, boolean forceFullPage, int rechargeFrom) {
		openRecharge(ctx, rmbAmount, giftId, roomId, targetCoin, coinNotEnough, forceFullPage, rechargeFrom);
	}

	public static void startRecharge(Context ctx, int rmbAmount, int giftId, long roomId, long targetCoin, boolean coinNotEnough, boolean forceFullPage,
			int rechargeFrom, boolean isFromModal, long minMoney, int showType, boolean selectSingCoin) {
		openRechargeWithOptions(ctx, rmbAmount, giftId, roomId, targetCoin, coinNotEnough, forceFullPage, rechargeFrom, isFromModal, minMoney, showType, selectSingCoin);
	}

	public static void showReportActivity(Context ctx, long starId, int reportSrc, RoomStarsInfo starsInfo) {
		openStarReportWithInfo(ctx, starId, reportSrc, starsInfo);
	}

	public static void startDynamicEditActivity(Context ctx, int unSupportDynamicTypes) {
		openDynamicEditFrom(ctx, unSupportDynamicTypes);
	}

	public static void startDynamicEditActivity(Context ctx, String topic, String unSupportDynamicTypes, int unSupportDynamicSelectFrom) {
		openDynamicWithTopic(ctx, topic, unSupportDynamicTypes, unSupportDynamicSelectFrom);
	}

	public static void enterLiveRoom(Context ctx, MobileLiveRoomListEntity roomListEntity, String keySource, int classifyId, int enterRoomRecSource,
			boolean isOfficialChannelRoom, boolean hasPKIcon) {
		openLiveRoomBasic(ctx, roomListEntity, keySource, classifyId, enterRoomRecSource, isOfficialChannelRoom, hasPKIcon);
	}

	public static void startLogin(Fragment fragment, int requestCode) {
		openLoginFromFragment(fragment, requestCode);
	}

	public static void openBrowserWithFlags(Context ctx, String appUrl, String title, boolean navigationBack, boolean showMore, boolean canGoBack) {
		openBrowserOptions(ctx, appUrl, title, navigationBack, showMore, canGoBack);
	}

	/** The customer service page: the configured url, else the default one. */
	public static void showServiceBrowser(Context ctx) {
		// An empty configured URL falls back to DefaultUrls. The title is fixed, with navigation
		// back, no more button, and going back allowed.
		String url = ConfigManager.getInstance().getValue(ApiUrls.CUSTOMER_SERVICE_URL);
		if (TextUtils.isEmpty(url)) {
			url = DefaultUrls.CUSTOMER_SERVICE;
		}
		openBrowserOptions(ctx, url, "客服中心", true, false, true);
	}

	/** Fetches the signed-in user's info again. */
	public static void updateFxUserInfo(Context ctx) {
		UserInfoManager.getInstance().refresh();
	}

	/** Whether the modules run inside another host app, as an sdk. */
	public static boolean isSdk() {
		return AppRuntime.isSdkMode();
	}

	// ---- develop-build settings: read only in develop mode, stored under "develop_" keys ----

	private static boolean isDevelopMode() {
		return com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper.getInstance().isDevelopMode();
	}

	/**
	 * The develop test value stored for key, converted to the type of def; def outside develop
	 * mode, when none is stored or when the stored text does not convert.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T findDevelopTestData(String key, T def) {
		// A null key, or any mode other than develop mode, returns def without reading prefs.
		if (key == null || !isDevelopMode()) {
			return def;
		}
		// Stored as text under develop_test_ followed by the key.
		String value = AppPrefs.getString("develop_test_" + key, null);
		if (value == null) {
			return def;
		}
		try {
			// The type of def picks the conversion, and a null def returns the raw text.
			if (def == null || def instanceof String) {
				return (T) value;
			} else if (def instanceof Integer) {
				return (T) Integer.valueOf(value);
			} else if (def instanceof Long) {
				return (T) Long.valueOf(value);
			} else if (def instanceof Boolean) {
				// Boolean.valueOf never throws: any text other than true, in any case, gives
				// false.
				return (T) Boolean.valueOf(value);
			} else if (def instanceof Float) {
				return (T) Float.valueOf(value);
			} else if (def instanceof Double) {
				return (T) Double.valueOf(value);
			}
		} catch (NumberFormatException e) {
			// Example: "12x" with an Integer default fails to parse and returns the default.
			return def;
		}
		// A def of any other type, such as a list, returns def.
		return def;
	}

	/** Whether the develop switch key is on; always off outside develop mode. */
	public static boolean isDevelopItemEnable(String key) {
		// Stored under develop_item_ followed by the key; an absent entry means false.
		return key != null && isDevelopMode() && AppPrefs.getBoolean("develop_item_" + key, false);
	}

	/** Develop mode only: logs the object handed over for watching (a presenter or delegate being released). */
	public static void devWatch(Object obj) {
		if (obj != null && isDevelopMode()) {
			// Logs the class name and the identity hash in hex, so two instances of one class stay
			// apart.
			AppLog.logInfo("devWatch", obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj)));
		}
	}

	/** Develop mode only: logs a socket message of the room. */
	public static void devSocketLogcat(long roomId, Object obj) {
		if (isDevelopMode()) {
			AppLog.logInfo("devSocket", roomId + ": " + obj);
		}
	}

	/** The test host set for host in develop mode; host itself otherwise. */
	public static String getDevEnvHost(String host) {
		if (host == null || !isDevelopMode()) {
			return host;
		}
		// Stored under develop_env_host_ followed by the host; the host itself is returned when
		// nothing is stored.
		return AppPrefs.getString("develop_env_host_" + host, host);
	}

	/** The test H5 host set for key in develop mode; key itself otherwise. */
	public static String getDevH5EnvHost(String key) {
		if (key == null || !isDevelopMode()) {
			return key;
		}
		return AppPrefs.getString("develop_h5_env_host_" + key, key);
	}

	/** Page type of the H5 mall: this build has no mall url. */
	public static void showH5Mall(Context ctx) {
		dropMissingPage("h5Mall", null);
	}

	/** Page type of the H5 vip mall: this build has no vip mall url. */
	public static void showH5VipMall(Context ctx) {
		dropMissingPage("h5VipMall", null);
	}

	/** The Zhima credit auth: runs the ZM auth checker of the activity. */
	public static void openZMAuth(Context ctx, String from, int source) {
		if (ctx instanceof Activity) {
			// Only an activity can run the checker; any other context gets the log line instead.
			new com.zaltatro.dorvatia.modul.auth.check.ZmAuthChecker((Activity) ctx).startAuth();
		} else {
			dropMissingPage("zmAuth", from + "/" + source);
		}
	}

	/** The song ticket page (configured songTicketUrl) opened on the given ticket. */
	public static void showH5SongTicket(Context ctx, String songTicketId) {
		// The configured song ticket URL; when it is empty, the call logs and returns.
		String url = com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager.getInstance()
				.getConfigValue(com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType.songTicketUrl);
		if (TextUtils.isEmpty(url)) {
			dropMissingPage("songTicket", songTicketId);
			return;
		}
		if (!TextUtils.isEmpty(songTicketId)) {
			// appendQueryParameter encodes the id, unlike appendQueryParam above.
			url = Uri.parse(url).buildUpon().appendQueryParameter("songTicketId", songTicketId).build().toString();
		}
		openSongTicketPage(ctx, url);
	}

	/** The free-flow proxy: applying for it opens the flow-free page. */
	public static void startProxyApplyPage(Context ctx) {
		openFlowFree(ctx);
	}

	/** The short video app, through its scheme. */
	public static void startShortVideoActivity(Context ctx) {
		// An empty JSON object, so the bare scheme URI opens.
		openShortVideoScheme(ctx, new JSONObject());
	}

	/** Picks a photo; showTailor crops it after, hasDefaultPhoto offers to delete the current one. */
	public static void showTMELandSelectPhotoPage(Activity activity, int requestCode, boolean showTailor, boolean hasDefaultPhoto) {
		// showTailor crops with the default options and no permission request; otherwise
		// openPhotoPick requests the permission first.
		if (showTailor) {
			openPhotoCropDefault(activity, requestCode, hasDefaultPhoto, false);
		} else {
			openPhotoPick(activity, requestCode, hasDefaultPhoto);
		}
	}

	/** Compresses the bitmap into the app cache; the listener gets the file. */
	public static void compressBitmap(Context ctx, Bitmap bm, com.zaltatro.common.luban.OnCompressListener<java.io.File> listener) {
		// Compresses from the bitmap into the app's cache directory, and the listener gets the
		// result.
		com.zaltatro.common.luban.Luban.with(ctx)
				.setSourceMode(com.zaltatro.common.luban.Luban.CompressSourceMode.MODE_BITMAP)
				.load(bm)
				.targetDir(ctx.getCacheDir())
				.setCompressListener(listener)
				.launch();
	}

	/** The browser with guide images above and below the page. */
	public static void showBrowser(Context ctx, String url, String title, boolean hideTopBar, String guideTopImageUrl, String guideBottomImageUrl) {
		if (ctx == null || url == null) {
			return;
		}
		Intent intent = new Intent();
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.putExtra("KEY_FROM_SOURCE", "");
		intent.putExtra("navigation_back", true);
		intent.putExtra("KEY_SET_DEFAULT_TITLE", title);
		// hideTopBar sets the no-title flag; the guide image URLs go along as given.
		intent.putExtra("KEY_FULL_SCREEN_NO_TITLE", hideTopBar);
		intent.putExtra("KEY_GUIDE_TOP_IMAGE_URL", guideTopImageUrl);
		intent.putExtra("KEY_GUIDE_BOTTOM_IMAGE_URL", guideBottomImageUrl);
		startBrowserRoute(ctx, intent.getExtras(), uri);
	}

	/** The user page; showRoom is the tab to focus, noStar opens it as not from a star's room. */
	public static void showUserInfoByKugouId(Context ctx, long kugouId, int showRoom, boolean noStar) {
		// showRoom is mapped by mapUserInfoTab, and noStar becomes the stick-tab flag.
		showUserInfoWithSticky(ctx, kugouId, showRoom, false, noStar);
	}

	/** The recharge records; checkLogin asks for a login first. This build has no such page. */
	public static void showRechargeRecordActivity(Context ctx, boolean checkLogin) {
		// The login opens only when it is requested and the user is not logged in; otherwise the
		// call logs.
		if (checkLogin && !isLogin()) {
			startLogin(ctx);
			return;
		}
		dropMissingPage("rechargeRecord", null);
	}

	/** The audio chooser of a channel: this build has no such page. */
	public static void startAudioChoiceActivity(Context ctx, String channelId) {
		dropMissingPage("audioChoice", channelId);
	}

	/** The topic classify page: this build has no such page. */
	public static void startTopicClassifyPage(Activity activity, int sourceType, String cateTitle) {
		dropMissingPage("topicClassify", sourceType + "/" + cateTitle);
	}

	/** The scanner, started without waiting for a result, when isEnterScanner asks for it. */
	public static void enterScannerActivityNoResult(Activity activity, boolean isEnterScanner) {
		// False does nothing.
		if (isEnterScanner) {
			enterScannerActivity(activity);
		}
	}

	/** The beauty pk page: this build has no such page. */
	public static void showBeautyPK(Context ctx) {
		dropMissingPage("beautyPK", null);
	}

	/** The red packet square: this build has no such page. */
	public static void showRedSquare(Context ctx) {
		dropMissingPage("redSquare", null);
	}
}
