/*
 * Declares the host-side services this module calls without depending on other modules directly.
 * These cover app and device identifiers, version and channel info, statistics and crash
 * reporting, logging, entering a live room, opening a browser, event-bus registration,
 * top-activity and foreground state, bitmap helpers, storage and upload providers, headset and
 * Wi-Fi state, and building a loading presenter. Callers get the instance from
 * ModuleApiProvider.getBusinessApi, which caches it and, outside the app mode AppRuntime checks,
 * loads a fixed implementation class by name.
 */
package com.zaltatro.dorvatia.allinone.adapter.api;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.common.storage.StorageProvider;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadService;
import com.zaltatro.dorvatia.allinone.watch.redloading.RedLoadingPresenter;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

import java.util.Map;

/**
 * 其它模块业务接口
 */
public interface BusinessApi {
    void hideActivityTopBar(Activity activity);

    ILiveRoomListEntity getDefaultLiveRoomListEntity(long kugouId, long roomId, String starNmae, String starPic);

    void onBiEvent(Context mContext, String event, String key, Map<String, String> params);

    FilterParams createLBSLocation();

    int getAppId();

    String getAppKey();

    String getFxDeviceId();

    /**
     * 获取渠道号
     */
    int getChannelId();

    /**
     * 获取本版version code
     */
    int getVersionCode();

    /**
     * 获取git提交的版本信息
     */
    String getGitVersion();

    Bitmap getAppIcon();

    String getUUID();

    String getMID();

    String getIMEI();

    void enterLiveRoom(Context mContext, Source source, int roomId, ILiveRoomListEntity entity);

    /**
     * 缓存插件开关
     */
    boolean isEnableLoadCachePlugin();

    void showBrowser(Context mContext, String url);

    void showBackgroundServiceNotification(Service service);

    void reportShare(Context mAppContext, int shareType, String roomid);

    boolean isKgLogcat();

    void onNewLog(String tag, String log);

    /**
     * Takes an arbitrary subscriber object; unregisterEventBus takes the same kind of object to
     * undo the registration.
     */
    void registerEventBus(Object object);

    void unregisterEventBus(Object object);

    Activity getTopActivity();

    boolean isForeground();

    Bitmap createBitmap(Bitmap img, int x, int y, int width, int height);

    /**
     * 异常上报
     */
    void postCrashException(int priority, String exceptionThrown, String methodName, String crashInfo, Map<String, String> throwableParams);

    StorageProvider getIStorageProvider();

    Map<String, String> getBeautyBlockMap();

    /**
     * 获取上传实现类
     */
    BssUploadService getBssUploadProvider();

    /**
     * 是不是插上耳机了
     * @return  true表示插上了耳机，反之则未插上
     */
    boolean headsetPlugged();

    /**
     * 获取当前wifi连接信息
     */
    WifiInfo getWifiConnectionInfo(Context context);

    RedLoadingPresenter crateLoadingPresenter(int mLoadingType, String mLoadingAnchorId, int mLoadingActivityId, RedLoadingPresenter.RedLoadingListener mLoadingListener);

    byte[] getBytesFromGiftDrawable(GifDrawable gifDrawable);
}
