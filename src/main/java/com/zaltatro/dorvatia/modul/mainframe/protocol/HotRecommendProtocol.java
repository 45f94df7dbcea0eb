/*
 * Builds and posts the home hot-recommend room list request as a JSON body, choosing among a
 * logged-in list, a CDN list and a backup list endpoint by login state and the shared backupMode
 * flag. A first failure in normal mode sets backupMode and reposts the same body to the backup
 * list through the same callback object, so that callback handles both attempts, and any non-null
 * response clears the flag again. Successful first-page results are saved to a file cache, which
 * fills in when a response has an empty list or when the backup attempt also fails on a refresh.
 * Results reach the caller on the main thread after the onDataLoaded hook, and APM, dispatch and
 * watchdog metrics are recorded along the way; requestRoomList serves the MediaRequest side with
 * location values set through the setters.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.network.retry.RetryDetail;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.tracker.NetDispatchTracker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.livehall.apm.ApmParamCache;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.talentheadline.TalentHeadlineManager;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.fx.ums.util.UmsInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import org.json.JSONObject;

public class HotRecommendProtocol extends BaseConfigProtocol implements MediaRequest {
    /**
     * When a cached list is served after both attempts fail, true makes it report hasNextPage as 1
     * so paging can continue past it.
     */
    private boolean cacheHasNextPage;
    /**
     * Read once in the constructor, so it gates the protocol-time APM timer for the whole life of
     * this instance.
     */
    private boolean apmEnabled;
    /**
     * Shared across requests and written from response callbacks; while true, requests go to the
     * backup list and omit user fields. It is cleared by a request with clearData or by any
     * non-null response.
     */
    private volatile boolean backupMode;
    /**
     * Used only by requestRoomList and filled through the setters; unset doubles stay 0.0, not
     * NaN, so coordinates are still sent.
     */
    private String gaodeCode;
    private double longitude;
    private double latitude;
    private String areaName;

    public HotRecommendProtocol(Context context) {
        this(context, false);
    }

    public HotRecommendProtocol(Context context, boolean cacheHasNextPage) {
        super(context);
        setPostJson(true);
        this.cacheHasNextPage = cacheHasNextPage;
        apmEnabled = FAConstant.isUeApmTimeHomeProtocolEnabled();
    }

    /**
     * Reads gaodeCode, coordinates and the area name for the current province from the
     * LiveHallLocation singleton, then delegates with the caller's paging, priority and callback
     * unchanged.
     */
    public void requestHotRecommend(final int currentPage, final int pageSize, final boolean clearData, int priority, String no, final NetworkCallbacks.ObjectCallback<HotRecommendEntity> callback) {
        String gaodeCode =  LiveHallLocation.getInstance(DorvatiaRouter.getContext()).getGaodeCode();
        double longitude = LiveHallLocation.getInstance(DorvatiaRouter.getContext()).getLongitude();
        double latitude = LiveHallLocation.getInstance(DorvatiaRouter.getContext()).getLatitude();
        String areaName = LiveHallLocation.getAreaName(LiveHallLocation.getInstance(DorvatiaRouter.getContext()).getProvince());
        requestHotRecommendWithLocation(gaodeCode,areaName,longitude,latitude, currentPage, pageSize, clearData, priority, no, callback);
    }

    /**
     * clearData marks a first-page refresh: it resets backupMode, decides whether the result is
     * written to the cache, and decides whether a cached list may replace a final failure.
     * priority is sent as uiMode and no as expo_star_list.
     */
    public void requestHotRecommendWithLocation(String gaodeCode, String areaName, double longitude, double latitude, final int currentPage, final int pageSize, final boolean clearData, int priority, String no, final NetworkCallbacks.ObjectCallback<HotRecommendEntity> callback) {
        // Clearing here means a fresh refresh always tries the primary endpoint first, even after
        // an earlier request fell back.
        if (clearData) {
            backupMode = false;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", currentPage);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("gaodeCode", gaodeCode);
            jsonObject.put("uiMode", priority);
            // Identity fields are added only for a logged-in user (id above 0) and only outside
            // backup mode.
            if (!backupMode) {
                if (SessionState.getUserId() > 0) {
                    jsonObject.put("mcl", UmsInfo.getMcl() + "");
                    jsonObject.put("kugouId", SessionState.getUserId());
                    jsonObject.put("custom_os", BuildPropertiesUtil.getOsType());
                    jsonObject.put("doubleLiveFirst", FAConstant.getDoubleLiveEnableFlag());
                }
            }

            // Coordinates go as strings with two decimals and a '.' separator whatever the locale,
            // e.g. 116.4074 becomes "116.41"; because the integer part is '#', 0.0 becomes ".00".
            if (!Double.isNaN(longitude) && !Double.isNaN(latitude)) {
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                jsonObject.put("longitude", decimalFormat.format(longitude));
                jsonObject.put("latitude", decimalFormat.format(latitude));
            }
            jsonObject.put("areaName", areaName);
            jsonObject.put("expo_star_list", no);
            if (!TalentHeadlineManager.INSTANCE.shouldShowTalentHeadline()) {
                jsonObject.put("talentClose", 1);
            }
            RequestInfoUtils.putCommonInfo(jsonObject);
            RequestInfoUtils.putInstallTime(jsonObject);
            RequestInfoUtils.putExtraInfo(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        setCacheEnabled(false);

        // Backup mode wins; otherwise a logged-in user gets the list path and a guest the cdn
        // path. getConfigKey applies the same choice to config keys.
        final String requestUrl = backupMode ? "http://api.example/mfanxing-home/cdn/room/index/baklist" : (SessionState.getUserId() > 0 ? "http://api.example/mfanxing-home/room/index/list" : "http://api.example/mfanxing-home/cdn/room/index/list");

        // The tracker key is fixed to the primary path whichever URL is used, and reportDispatch
        // uses the same key.
        NetDispatchTracker.getInstance().markRequestStart("/mfanxing-home/room/index/list");

        // para1 records whether this attempt started in backup mode.
        if (apmEnabled) {
            ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_TIME.startTimeConsuming();
            ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_TIME.addParams("para1", backupMode ? "1" : "0");
        }

        final JSONObject params = jsonObject;
        // Held in an array so the anonymous callback can reset it in onFinish for a later attempt.
        final long[] startTime = {SystemClock.elapsedRealtime()};
        super.postWithConfigKey(requestUrl, params, new ObjectCallback<HotRecommendEntity>() {
            // Per-attempt state of this callback object, which the backup retry reuses.
            boolean succeeded = false;
            String urlUsed = null;

            @Override
            public void onSuccess(final HotRecommendEntity entity) {
                NetDispatchTracker.getInstance().reportDispatch("/mfanxing-home/room/index/list", true, retryDetails, 0);

                boolean fromBackup = false;

                // A success in backup mode ends the common rate metric that the first failure
                // started; a primary success with retry details instead stores the last retry's
                // scheme, host and port plus the platform, proxy, HTTP DNS and spare flags as APM
                // params.
                if (backupMode) {
                    fromBackup = true;
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.end();
                } else if (entity != null && retryDetails != null && !retryDetails.isEmpty()) {
                    RetryDetail retryDetail = retryDetails.get(retryDetails.size() - 1);
                    ApmParamCache.INSTANCE.putParam("userdefined", retryDetails.toString());
                    ApmParamCache.INSTANCE.putParam("realtime2", "0");
                    if (retryDetail != null) {
                        String isPlatform = DorvatiaRouter.isPlatformSupported() ? "1" : "0";
                        String isProxy = ProxyManager.getInstance().isProxyEnabled() ? "1" : "0";
                        String isHttpDns = FAConstant.isHttpDnsEnabled() ? "1" : "0";
                        String isSpare = FAConstant.isUseSpareRequest() ? "1" : "0";
                        ApmParamCache.INSTANCE.putParam("para1", "https".equals(retryDetail.getScheme()) ? "1" : "0");
                        ApmParamCache.INSTANCE.putParam("para2", retryDetail.getScheme() + "#" + retryDetail.getHost() + "#" + retryDetail.getPort() + "#" + isPlatform + "#" + isProxy + "#" + isHttpDns + "#" + isSpare);
                    }
                }
                if (!fromBackup) {
                    ApmParamCache.INSTANCE.putParam("state_1", NetworkUtils.isNetworkAvailable() ? "1" : "0");
                }

                // Any non-null response leaves backup mode, so the next page goes back to the
                // primary endpoint.
                if (entity != null) {
                    backupMode = false;
                    boolean cacheFlag = false;
                    // An empty or missing list is replaced by the cached list when one exists,
                    // whatever clearData is; a list taken from the cache is not written back.
                    if (entity.getList() == null || entity.getList().isEmpty()) {
                        List<CategoryAnchorItem> list = readCachedList();
                        if (list != null && !list.isEmpty()) {
                            entity.setList(list);
                            cacheFlag = true;
                        }
                    }
                    // Only first-page refreshes with real data overwrite the cache, so it keeps
                    // the last fetched first page.
                    if (clearData && !cacheFlag) {
                        saveCachedList(entity.getList());
                    }
                    succeeded = true;
                    // The subclass hook runs on the callback's thread before the result is handed
                    // to the main thread.
                    onDataLoaded(entity);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(entity);
                            }
                        }
                    });

                    if (apmEnabled) {
                        ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_TIME.end();
                    }
                } else {
                    // A null entity becomes failure 200002 and so takes the same path as any
                    // failure, including the backup retry.
                    onFail(200002, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    if (urlUsed == null) {
                        urlUsed = HotRecommendProtocol.this.getUrlByConfigKey(HotRecommendProtocol.this.getConfigKey());
                    } else {
                        urlUsed = requestUrl;
                    }
                    // Duration is measured from the start of this attempt and reported under
                    // requestUrl, the URL chosen when the request was built, even for the backup
                    // retry.
                    WatchdogReporter.getInstance().reportRequest(requestUrl, (int) (SystemClock.elapsedRealtime() - startTime[0]), succeeded, 0);
                } catch (Exception e) {
                    // reporting is best effort
                }
                // Reset so that a later attempt through this same callback is timed from here and
                // starts as not succeeded.
                startTime[0] = SystemClock.elapsedRealtime();
                succeeded = false;
            }

            @Override
            public void onNetworkError() {
                // No network is reported as error 600001 and then handled like any other failure.
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(final Integer errorCode, final String err) {
                // Error 1100008 gets no backup retry, no error entry and no cache fallback; it
                // goes straight to the caller.
                final boolean isUserDefinedError = errorCode != null && errorCode.equals(1100008);
                NetDispatchTracker.getInstance().reportDispatch("/mfanxing-home/room/index/list", false, retryDetails, errorCode);
                // If the room metric is still timing, it is dropped and a rate metric is started
                // in its place, flagged with whether this is the 1100008 case.
                if (ApmDataEnum.APM_MAIN_TAB_COMMON_ROOM.isRunning()) {
                    ApmDataEnum.APM_MAIN_TAB_COMMON_ROOM.remove();
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.startRate(isUserDefinedError);
                }
                // The protocol-time timer is dropped and its rate metric is ended at once as a
                // failure.
                if (apmEnabled && ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_TIME.isRunning()) {
                    ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_TIME.remove();
                    ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_RATE.startRate(true);
                    ApmDataEnum.APM_HOME_RECOMMEND_PROTOCOL_RATE.end();
                }

                // First failure outside backup mode: logs error type 01 with the last retry's
                // route details, or an err-notRecover marker and a none route when there are none,
                // then retries.
                if (!backupMode && !isUserDefinedError) {
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addError(getErrorType(), "01", errorCode != null ? errorCode : 1);
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("state_1", NetworkUtils.isNetworkAvailable() ? "1" : "0");
                    String userDefined;
                    String isPlatform = DorvatiaRouter.isPlatformSupported() ? "1" : "0";
                    String isProxy = ProxyManager.getInstance().isProxyEnabled() ? "1" : "0";
                    String isHttpDns = FAConstant.isHttpDnsEnabled() ? "1" : "0";
                    String isSpare = FAConstant.isUseSpareRequest() ? "1" : "0";
                    if (retryDetails != null && !retryDetails.isEmpty()) {
                        RetryDetail retryDetail = retryDetails.get(retryDetails.size() - 1);
                        userDefined = retryDetails.toString();
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("userdefined", userDefined);
                        if (retryDetail != null) {
                            ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para1", "https".equals(retryDetail.getScheme()) ? "1" : "0");
                            ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para2", retryDetail.getScheme() + "#" + retryDetail.getHost() + "#" + retryDetail.getPort() + "#" + isPlatform + "#" + isProxy + "#" + isHttpDns + "#" + isSpare);
                        }
                    } else {
                        userDefined = "err-notRecover#errorCode:" + errorCode;
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("userdefined", userDefined);
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para2", "none#none#-1#" + isPlatform + "#" + isProxy + "#" + isHttpDns + "#" + isSpare);
                    }
                    // retry once against the backup list
                    backupMode = true;
                    postWithUrl("http://api.example/mfanxing-home/cdn/room/index/baklist", params,
                            this);
                } else {
                    if (isUserDefinedError) {
                        //do nothing
                    } else {
                        // Reached without 1100008 only when backupMode is true, so type 02 marks a
                        // failed backup attempt.
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addError(getErrorType(), "02", errorCode != null ? errorCode : 1);
                    }
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("state_1", NetworkUtils.isNetworkAvailable() ? "1" : "0");
                    String userDefined;
                    String isPlatform = DorvatiaRouter.isPlatformSupported() ? "1" : "0";
                    String isProxy = ProxyManager.getInstance().isProxyEnabled() ? "1" : "0";
                    String isHttpDns = FAConstant.isHttpDnsEnabled() ? "1" : "0";
                    String isSpare = FAConstant.isUseSpareRequest() ? "1" : "0";
                    if (retryDetails != null && !retryDetails.isEmpty()) {
                        RetryDetail retryDetail = retryDetails.get(retryDetails.size() - 1);
                        userDefined = retryDetails.toString();
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("userdefined", userDefined);
                        if (retryDetail != null) {
                            ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para1", "https".equals(retryDetail.getScheme()) ? "1" : "0");
                            ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para2", retryDetail.getScheme() + "#" + retryDetail.getHost() + "#" + retryDetail.getPort() + "#" + isPlatform + "#" + isProxy + "#" + isHttpDns + "#" + isSpare);
                        }
                    } else {
                        userDefined = "err-recover#errorCode:" + errorCode;
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("userdefined", userDefined);
                        ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.addParams("para2", "none#none#-1#" + isPlatform + "#" + isProxy + "#" + isHttpDns + "#" + isSpare);
                    }

                    // This branch always ends the rate metric, also when it was entered for error
                    // 1100008.
                    ApmDataEnum.APM_MAIN_TAB_COMMON_RATE.end();

                    // On a first-page refresh, a non-empty cached list is served as a successful
                    // fromCache result instead of the error.
                    if (clearData && !isUserDefinedError) {
                        List<CategoryAnchorItem> list = readCachedList();
                        if (!CollectionUtils.isEmpty(list)) {
                            final HotRecommendEntity entity = new HotRecommendEntity();
                            if (cacheHasNextPage) {
                                entity.hasNextPage = 1;
                            }
                            entity.setList(list);
                            entity.setFromCache(true);
                            onDataLoaded(entity);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(entity);
                                    }
                                }
                            });
                            // Returning skips the failure callback below.
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(errorCode, err);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Null or empty lists return early, so an empty response never clears the existing cache.
     */
    private void saveCachedList(List<CategoryAnchorItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Locks on this, as readCachedList does, so reads and writes from the same instance don't
        // overlap; the old file is deleted before the new JSON is written.
        synchronized (this) {
            File file = new File(getCacheDir(DorvatiaRouter.getContext()), "fx_live_recommend_list");
            if (file.exists()) {
                file.delete();
            }
            FileUtils.writeString(JsonUtils2.toJson(list), file.getAbsolutePath());
        }
    }

    /**
     * Returns null when the file is missing, unreadable or fails to parse; both callers treat null
     * and an empty list alike.
     */
    private List<CategoryAnchorItem> readCachedList() {
        File file = new File(getCacheDir(DorvatiaRouter.getContext()), "fx_live_recommend_list");
        if (!file.exists()) {
            return null;
        }
        synchronized (this) {
            List<CategoryAnchorItem> list = null;
            try {
                String json = FileUtils.readString(file.getAbsolutePath(), "UTF-8");
                if (json != null) {
                    list = (List<CategoryAnchorItem>) JsonUtil.fromJson(json, new TypeToken<List<CategoryAnchorItem>>() {
                    }.getType());
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Creates the recommend/ directory under the app cache dir when it is absent, before either
     * cache method builds its file path.
     */
    private File getCacheDir(Context context) {
        File dir = CacheDirUtils.getDir(context, "recommend/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Empty hook for subclasses, called with every entity handed to the callback, whether from the
     * network or from the cache.
     */
    protected void onDataLoaded(HotRecommendEntity entity) {

    }

    /**
     * Runs inline when already on the main thread, otherwise posts to HttpCore.sUiHandler.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HttpCore.sUiHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Evaluated on each call, so it follows the current backupMode and login state just as the URL
     * choice does.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return backupMode ? ApiUrls.HOME_ROOM_BAK_LIST : (SessionState.getUserId() > 0 ? ApiUrls.HOME_ROOM_LIST : ApiUrls.HOME_ROOM_LIST_CDN);
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setGaodeCode(String gaoDeCode) {
        this.gaodeCode = gaoDeCode;
    }

    /**
     * Loads with the setter-held location, clearData false, uiMode 0 and an empty expo_star_list,
     * so the cache is never written and never replaces a failure, though an empty response may
     * still be filled from it.
     */
    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback callback) {
        requestHotRecommendWithLocation(gaodeCode,areaName,longitude,latitude, page, pageSize, false, 0, "", new ObjectCallback<HotRecommendEntity>() {
            @Override
            public void onSuccess(HotRecommendEntity entity) {
                // An entity with no rooms becomes failure 200001 for the room list caller.
                if (entity == null || entity.list == null || entity.list.isEmpty()) {
                    onFail(200001, "数据异常");
                    return;
                }
                if (callback != null) {
                    // hasNextPage equal to 1 means more pages exist; the items are converted by
                    // LiveRoomEntityFactory2 before delivery.
                    callback.onSuccess(entity.getHasNextPage() == 1, LiveRoomEntityFactory2.toLiveRoomList(entity.list));
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }
}
