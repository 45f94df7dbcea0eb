/*
 * Implements the BusinessApi interface by forwarding each call to app-side helpers:
 * DorvatiaRouter, AppFacade, AppConstants, FAConstant, the statistics classes and the event bus.
 * The class holds no state. The upload, storage and loading-presenter methods build a new object
 * on each call. Most methods are one-line delegations; hideActivityTopBar, onNewLog, reportShare
 * and enterLiveRoom contain a little logic of their own.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.dorvatia.allinone.base.log.service.LogExportHelper;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.api.BusinessApi;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.adapter.upload.BssUploadApmReporter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsFacade;
import com.zaltatro.dorvatia.allinone.common.storage.DefaultStorageProvider;
import com.zaltatro.dorvatia.allinone.common.storage.StorageProvider;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadService;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.redloading.DefaultRedLoadingPresenter;
import com.zaltatro.dorvatia.allinone.watch.redloading.RedLoadingPresenter;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.Map;

public class BusinessApiImpl implements BusinessApi {
    @Override
    public void hideActivityTopBar(Activity activity) {
        // Activities that are not BaseUIActivity, and pages without a top bar, are left unchanged.
        // The bar is hidden immediately, without the animation that hideTopBar plays.
        if(activity instanceof  BaseUIActivity) {
            CustomTopBar topBar = ((BaseUIActivity) activity).getTopBar();
            if(topBar != null) {
                topBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void registerEventBus(Object object) {
        EventBus2.getDefault().register(object);
    }

    @Override
    public void unregisterEventBus(Object object) {
        EventBus2.getDefault().unregister(object);
    }

    @Override
    public void onNewLog(String ext, String msg) {
        // Each log entry goes first to the crash-log recorder and then to the log export helper.
        CrashLogUploader.recordLog(ext,msg);
        LogExportHelper.record(ext, msg);
    }

    @Override
    public void onBiEvent(final Context context, final String event, final String value, final Map<String, String> eventMethods) {
        // Uses the application from DorvatiaRouter instead of the given context and passes a null
        // value, so only the event name and its method map are forwarded.
        StatisticsFacade.onBiEvent(DorvatiaRouter.getApplication(), event, (String) null, eventMethods);
    }

    @Override
    public boolean isKgLogcat() {
        return KgLog.isLogEnabled();
    }

    @Override
    public byte[] getBytesFromGiftDrawable(GifDrawable resource) {
        return DorvatiaRouter.getBytesFromGiftDrawable(resource);
    }

    @Override
    public int getAppId() {
        // The app id and app key come from build constants in AppConstants, not from a runtime
        // lookup.
        return AppConstants.APP_ID;
    }

    @Override
    public int getVersionCode() {
        return DorvatiaRouter.getVersionCode();
    }

    @Override
    public String getFxDeviceId() {
        return DorvatiaRouter.getFxDeviceId();
    }

    @Override
    public int getChannelId() {
        return DorvatiaRouter.getChannelId();
    }

    @Override
    public String getGitVersion() {
        return DorvatiaRouter.getGitVersion();
    }

    @Override
    public Bitmap getAppIcon() {
        return DorvatiaRouter.getAppIcon();
    }

    @Override
    public void reportShare(Context context, int type, String shareUrl) {
        // Each known share type maps to its own statistics event. Types 4 and 10 go through
        // onLiveRoomEvent, and any other type records nothing.
        switch (type) {
            case 1:
                StatisticsEvents.onEvent( context, "fx2_liveroom_share_to_qq_friend_click", shareUrl);
                break;
            case 2:
                StatisticsEvents.onEvent( context, "fx2_liveroom_share_to_qq_zone_click", shareUrl);
                break;
            case 3:
                StatisticsEvents.onEvent( context, "fx2_liveroom_share_to_weixin_friend_click", shareUrl);
                break;
            case 4:
                StatisticsEvents.onLiveRoomEvent( context, "fx2_liveroom_share_to_weixin_friend_circle_click", shareUrl,"" );
                break;
            case 5:
                StatisticsEvents.onEvent( context, "fx2_liveroom_share_to_sina_friend_click", shareUrl);
                break;
            case 10:
                StatisticsEvents.onLiveRoomEvent( context, "fx2_liveroom_copy_share_url_click" );
                break;
        }
    }

    @Override
    public Activity getTopActivity() {
        return DorvatiaRouter.getTopActivity();
    }

    @Override
    public Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return DorvatiaRouter.createBitmap(bitmap,x,y,width,height);
    }

    @Override
    public RedLoadingPresenter crateLoadingPresenter(int requestType, String pageTitle, int hideLoadingDelay, RedLoadingPresenter.RedLoadingListener listener) {
        // Returns a new presenter on each call, configured with the given request type, title,
        // hide delay and listener.
        return new DefaultRedLoadingPresenter(requestType,pageTitle,hideLoadingDelay,listener);
    }

    @Override
    public ILiveRoomListEntity getDefaultLiveRoomListEntity(long roomId, long userId, String picUrl, String liveType) {
        return LiveRoomEntityFactory2.createDefaultEntity(roomId, userId, picUrl, liveType);
    }

    @Override
    public void showBrowser(Context context, String url) {
        DorvatiaRouter.showBrowserPage( context, url );
    }

    @Override
    public String getMID() {
        return AppFacade.getMID();
    }

    @Override
    public void enterLiveRoom(Context context, Source source, int enterIndex, ILiveRoomListEntity listEntity) {
        // Obtains a router, sets the source, the entry index and the room entity, and then enters
        // from the given context.
        FALiveRoomRouter router = FALiveRoomRouter.obtain();
        router.setFAKeySource(source);
        router.setRefer(enterIndex)
                .setLiveRoomListEntity(listEntity)
                .enter(context);
    }

    @Override
    public void postCrashException(int exceptionType, String threadName, String stackTrace, String strack, Map<String, String> map) {
        DorvatiaRouter.postCrashException(exceptionType, threadName, stackTrace, strack, map);
    }

    @Override
    public FilterParams createLBSLocation() {
        // Returns CoreProvider's preload helper as the FilterParams result.
        return CoreProvider.getProvider().getPreloadHelper();
    }

    @Override
    public String getIMEI() {
        return AppFacade.getIMEI();
    }

    @Override
    public String getUUID() {
        return AppFacade.getUUID();
    }

    @Override
    public Map<String,String> getBeautyBlockMap() {
        return FAConstant.beautyFilterUrlMap();
    }

    @Override
    public String getAppKey() {
        return AppConstants.APP_KEY;
    }

    @Override
    public void showBackgroundServiceNotification(Service service) {
        DorvatiaRouter.showBackgroundServiceNotification(service);
    }

    @Override
    public boolean isForeground() {
        return DorvatiaRouter.isForeground();
    }

    @Override
    public WifiInfo getWifiConnectionInfo(Context context) {
        return AppFacade.getWifiConnectionInfo(context);
    }

    @Override
    public boolean headsetPlugged() {
        return UserHelper.isHeadsetConnected();
    }

    @Override
    public BssUploadService getBssUploadProvider() {
        // A new reporter is created on each call; getIStorageProvider likewise creates a new
        // provider each time.
        return new BssUploadApmReporter();
    }

    @Override
    public boolean isEnableLoadCachePlugin() {
        return FAConstant.isEnableLoadCachePlugin();
    }

    @Override
    public StorageProvider getIStorageProvider() {
        return new DefaultStorageProvider();
    }
}
