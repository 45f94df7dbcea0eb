package com.zaltatro.dorvatia.allinone.watch.livehall.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.livehall.entity.GetCityInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.livehall.entity.GetIpInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveHallLocation {
    private static volatile LiveHallLocation instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private TencentLocationManager locationManager;
    private boolean isLocating;
    private boolean hasRequested = false;
    private boolean located = false;
    private LocationTask.LocationInfo locationInfo;
    private int lastStatus;
    private int lastReason;
    private boolean lastSuccess;
    private String lastLocation = "";
    boolean ipFinished = false;
    boolean ipReportPending = false;
    private String ipAddress = "";
    private String ipGdCode = "";
    private String ipCity = "";
    private String ipProvince = "";

    private final List<LocationTask.LocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LocationTask.LocationCallback> callbacks = new CopyOnWriteArrayList<>();

    private final LocationApmTimer apmTimer = new LocationApmTimer();

    public interface IpLocationCallback {
        void onSuccess(GetIpInfo rspInfo);

        void onFailure();
    }

    private void runOnLocationThread(Runnable task) {
        if (handlerThread.isAlive()) {
            handler.post(task);
        }
    }

    private void onRequestUpdatesFailed(final int errorCode) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                finishLocation(false, errorCode, 0);
            }
        });
    }

    private final Runnable requestUpdatesRunnable = new Runnable() {
        @Override
        public void run() {
            int result = locationManager.requestLocationUpdates(
                    createRequest(),
                    locationListener,
                    Looper.getMainLooper()
            );
            if (result != 0) {
                onRequestUpdatesFailed(result);
            }
        }
    };

    private final TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            hasRequested = true;
            locationManager.removeUpdates(this);
            if (location != null) {
                if (error == 0) {
                    lastLocation = location.toString();
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    String cityCode = location.getCityPhoneCode() == null ? "" : location.getCityPhoneCode();
                    String province = location.getProvince() == null ? "" : location.getProvince();
                    String city = location.getCity() == null ? "" : location.getCity();
                    String address = location.getAddress() == null ? "" : location.getAddress();
                    StatisticsEvents.onEvent(context, "fx_location_call_success", cityCode);
                    if (AppLog.isLoggable()) {
                        AppLog.debug("AMapLocation", "腾讯定位成功：\n经度：" + longitude
                                + "" + latitude + "" + province
                                + "" + cityCode + "" + city
                                + "" + address);
                    }
                    if (!isValidCityCode(cityCode)) {
                        // 城市编码无效，改用备用方案
                        apmTimer.reportLocationRate(false, 0, 1001);
                        requestBackupLocation(longitude, latitude);
                    } else {
                        if (AppLog.isLoggable()) {
                            AppLog.debug("AMapLocation", "腾讯定位成功：\n" + lastLocation);
                        }
                        saveLocation(longitude, latitude, province, city, cityCode, address);
                    }
                } else {
                    finishLocation(false, 0, error);
                    if (AppLog.isLoggable()) {
                        Log.d("AMapLocation", "" + error + ", reason:" + reason);
                    }
                }
            } else {
                finishLocation(false, -1, -1);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    public static LiveHallLocation getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveHallLocation.class) {
                if (instance == null) {
                    instance = new LiveHallLocation(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static LiveHallLocation getLocation(Context context) {
        return getInstance(context);
    }

    private LiveHallLocation(Context context) {
        this.context = context;
        TencentLocationManager.setUserAgreePrivacy(true);
        // 启动工作线程
        handlerThread = new HandlerThread("AMapLBSTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // 初始化持久化存储
        prefs = context.getSharedPreferences("amap_lbs_history", Context.MODE_PRIVATE);
        loadCache();
    }

    private void loadCache() {
        String locationHistory = prefs.getString("CACHE_LOCATION_INFO", "");
        if (!TextUtils.isEmpty(locationHistory)) {
            try {
                byte[] decode = StringCodec.decode(locationHistory);
                locationHistory = new String(decode);
                locationInfo = JsonUtils2.fromJson(locationHistory, LocationTask.LocationInfo.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (locationInfo == null) {
            double longitude = Double.longBitsToDouble(prefs.getLong("amap_lbs_history_longitude", -99999));
            double latitude = Double.longBitsToDouble(prefs.getLong("amap_lbs_history_latitude", -99999));
            String province = prefs.getString("amap_lbs_history_province", "");
            String city = prefs.getString("amap_lbs_history_city", "");
            String cityCode = prefs.getString("amap_lbs_history_city_code", "");
            String addStr = prefs.getString("amap_lbs_history_add_str", "");
            if (latitude != -99999 && longitude != -99999 && !Double.isNaN(latitude) && !Double.isNaN(longitude)
                    && !TextUtils.isEmpty(cityCode)) {
                saveCache(locationInfo = new LocationTask.LocationInfo(longitude, latitude,
                        province, city, cityCode, addStr));
            }
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("AMapLocation", "" + (locationInfo != null ? locationInfo.toString() : null));
        }
    }

    public void startLocation() {
        if (isLocating) {
            return;
        }
        // 检查是否已完成定位
        if (located && locationInfo != null) {
            finishWithCache(locationInfo.clone(), lastReason);
            return;
        }
        isLocating = true;
        AppLog.debug("AMapLocation", "定位流程开始");

        if (!checkPreconditions()) {
            return;
        }

        AppLog.debug("AMapLocation", "启动腾讯定位方案");
        apmTimer.startLocationTiming(true);

        // 启动腾讯定位方案
        if (locationManager == null) {
            this.runOnLocationThread(new Runnable() {
                @Override
                public void run() {
                    locationManager = TencentLocationManager.getInstance(context);
                    runOnLocationThread(requestUpdatesRunnable);
                }
            });
        } else {
            runOnLocationThread(requestUpdatesRunnable);
        }
    }
    /**
     * 检查定位前提条件
     */
    private boolean checkPreconditions() {

        if(!hasLocationPermission(context)) {
            finishLocation(false, 1003, 0);
            return false;
        }

        if (isLocationModeOff()) {//系统定位服务已关闭
            finishLocation(false, 1004, 0);
            return false;
        }

        if(!FAConstant.isTencentLocationEnabled()) {
            finishLocation(false, 1002, 0);
            return false;
        }
        // 避免重复请求
        if (hasRequested) {
            AppLog.debug("AMapLocation", "已经请求定位过一次了，客户端进行强行阻断！上次定位结果如下：");
            finishLocation(lastSuccess, lastStatus, lastReason);
            return false;
        }

        return true;
    }

    public void requestIpLocation(final IpLocationCallback callback) {
        if(AppLog.isLoggable()) {
            AppLog.debug("AMapLocation", "");
        }
        ApmDataEnum.APM_IP_LOCATION_TIME.startTimeConsuming();
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/soa/geo/api/star/transfer/ipInfo")
                .setRequestType(HttpRequestType.GEO_IP_INFO)
                .build()
                .enqueue(new ResponseCallback<GetIpInfo>() {
                    @Override
                    public void onSuccess(GetIpInfo response) {
                        handleIpInfo(response);
                    }

                    public void handleIpInfo(GetIpInfo rspInfo) {
                        if(!ipFinished) {
                            ipReportPending = true;
                        }
                        ApmDataEnum.APM_IP_LOCATION_TIME.end();
                        AppLog.debug("AMapLocation", "" + rspInfo);
                        if(rspInfo != null) {
                            ipAddress = rspInfo.ip;
                            ipGdCode = rspInfo.gdCode;
                            ipCity = rspInfo.city;
                            ipProvince = rspInfo.provice;
                        }
                        if (rspInfo != null && !TextUtils.isEmpty(rspInfo.gdCode)) {
                            if (locationInfo == null) {
                                locationInfo = new LocationTask.LocationInfo();
                            }
                            locationInfo.city = normalizeRegion(rspInfo.city);
                            locationInfo.citycode = rspInfo.gdCode;
                            locationInfo.province = normalizeProvinceName(rspInfo.provice);
                            saveCache(locationInfo);
                            if (callback != null) {
                                callback.onSuccess(rspInfo);
                            }
                            onFinish();
                        } else {
                            onFail(-1, "");
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        ApmDataEnum.APM_IP_LOCATION_TIME.remove();
                        ApmDataEnum.APM_IP_LOCATION_RATE.startRate(false);
                        ApmDataEnum.APM_IP_LOCATION_RATE.addError("", "01", code);
                        ApmDataEnum.APM_IP_LOCATION_RATE.end();
                        if(AppLog.isLoggable()) {
                            AppLog.debug("AMapLocation", "" + code + message);
                        }
                        if (callback != null) {
                            callback.onFailure();
                        }
                        onFinish();
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, "");
                    }

                    @Override
                    public void onFinish() {
                        if(!ipFinished) {
                            ipFinished = true;
                            if (FAConstant.isIpLocationTestEnabled()) {
                                startLocation();
                            }
                        }
                    }
                });
    }

    /**
     * 检查系统定位服务是否已关闭
     */
    public boolean isLocationModeOff() {
        try {
            int isLocationModeOff = Settings.Secure.getInt(this.context.getContentResolver(), "location_mode");
            return isLocationModeOff == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean hasLocationPermission(Context context) {
        return PermissionHelper.hasLocationPermission(context);
    }

    private TencentLocationRequest createRequest() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(10000L); // 10秒更新间隔
        request.setRequestLevel(3); // 行政区划级别
        request.setAllowGPS(true);
        request.setAllowDirection(false);
        request.setIndoorLocationMode(false);
        return request;
    }

    private void requestBackupLocation(final double longitude, final double latitude) {
        if(FAConstant.isLocationFailBackupEnabled()) {
            if (AppLog.isLoggable()) {
                AppLog.debug("AMapLocation", "启动高德定位备用方案");
            }
            apmTimer.startLocationTiming(false);
            HttpClientFactory.newDefaultClient()
                    .setUrl("https://api.service.example/soa/geo/api/star/transfer/lnglat")
                    .setRequestType(HttpRequestType.GEO_LNG_LAT)
                    .addParam("longitude", (int) (longitude*100))
                    .addParam("latitude", (int) (latitude*100))
                    .build()
                    .enqueue(new ResponseCallback<GetCityInfoEntity>() {
                        @Override
                        public void onSuccess(GetCityInfoEntity response) {
                            handleBackupResponse(response);
                        }

                        public void handleBackupResponse(GetCityInfoEntity entity) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("AMapLocation", "备用方案接口成功：" + entity);
                            }
                            if (entity != null && entity.addressComponent != null) {
                                if (!isValidCityCode(entity.addressComponent.citycode)) {
                                    finishLocation(true, 0, 2004);
                                    return;
                                }
                                String province = entity.addressComponent.province;
                                if (isMunicipality(province)) {
                                    entity.addressComponent.city = province;
                                }
                                if (isEmptyCity(entity.addressComponent.city)) {
                                    finishLocation(true, 0, 2003);
                                } else {
                                    saveLocation(longitude, latitude, entity.addressComponent.province, entity.addressComponent.city, entity.addressComponent.citycode, entity.formatted_address);
                                }
                            } else {
                                finishLocation(true, 0, 2002);
                            }
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("AMapLocation", "备用方案接口失败：onFail" + message);
                            }
                            finishLocation(true, 0, code);
                        }

                        @Override
                        public void onNetworkError() {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("AMapLocation", "备用方案接口失败：onNetworkError");
                            }
                            finishLocation(true, 0, 2000);
                        }

                        private boolean isEmptyCity(String city) {
                            return TextUtils.isEmpty(city) || city.equals("[]");
                        }
                    });
        } else {
            finishLocation(true, 0, 2001);
        }
    }

    private boolean isValidCityCode(String cityCode) {
        if (cityCode != null) {
            cityCode = cityCode.trim();
        }
        boolean isValid = false;
        try {
            if (Integer.parseInt(cityCode) > 0) {
                isValid = true;
            }
        } catch (Throwable e) {
            isValid = false;
        }
        return isValid;
    }

    private void saveLocation(double longitude, double latitude, String province, String city,
                              String cityCode, String addStr) {
        apmTimer.endLocationTiming();
        this.locationInfo = new LocationTask.LocationInfo(
                longitude, latitude, province, city, cityCode, addStr);
        this.located = true;
        LocationTask.LocationInfo cloneInfo = this.locationInfo.clone();
        saveCache(cloneInfo);

        reportIpLocationResult();
        finishWithCache(cloneInfo, 0);
    }

    private void reportIpLocationResult() {
        if(ipReportPending && this.locationInfo != null) {
            ipReportPending = false;
            boolean success = this.locationInfo.citycode != null && this.locationInfo.citycode.equals(ipGdCode);
            String eventName = success ? "fx_ip_location_success" : "fx_ip_location_fail";
            String ip = FAConstant.isIpLocationTestEnabled() ? this.ipAddress : "";
            String locatedInfo = this.locationInfo.citycode+"#"+this.locationInfo.city+"#"+this.locationInfo.province;
            String ipInfo = this.ipGdCode+"#"+this.ipCity+"#"+this.ipProvince;
            StatisticsEvents.onEvent(context, eventName, ip, locatedInfo, ipInfo);
        }
    }

    private void saveCache(LocationTask.LocationInfo cloneInfo) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("CACHE_LOCATION_INFO", StringCodec.encode(JsonUtils2.toJson(cloneInfo)));
        edit.apply();
    }

    private void finishLocation(boolean isMain, int category, int type) {
        isLocating = false;
        apmTimer.reportLocationRate(isMain, category, type);
        this.lastStatus = category;
        this.lastSuccess = isMain;
        this.lastReason = type;
        logResult(isMain, category, type);
        if(locationInfo != null && hasLocationPermission(context) && !isLocationModeOff()) {
            if(AppLog.isLoggable()) {
                AppLog.debug("AMapLocation", "");
            }
            finishWithCache(locationInfo.clone(), lastReason);
        } else {
            dispatchFailure();
        }
    }

    private void finishWithCache(LocationTask.LocationInfo cloneInfo, int lastReason) {
        isLocating = false;
        this.lastStatus = 0;
        this.lastReason = lastReason;
        // 通知监听者定位结果
        dispatchLocation(cloneInfo, lastReason);
    }

    public void removeListener(LocationTask.LocationListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public void addListener(LocationTask.LocationListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeLocationCallback(LocationTask.LocationCallback callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }

    public void addLocationCallback(LocationTask.LocationCallback callback) {
        if (callback != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    private void dispatchLocation(LocationTask.LocationInfo info, int reason) {
        for (LocationTask.LocationListener listener : this.listeners) {
            listener.onLocated(info, reason);
        }
        for (LocationTask.LocationCallback callback : this.callbacks) {
            callback.onLocationResult(info, reason);
        }
    }

    private void dispatchFailure() {
        for (LocationTask.LocationListener listener : this.listeners) {
            listener.onLocated(null, this.lastReason);
        }
        for (LocationTask.LocationCallback callback : this.callbacks) {
            callback.onLocationResult(null, this.lastReason);
        }
    }

    private void logResult(boolean success, int category, int type) {
        if (!AppLog.isLoggable()) {
            return;
        }
        String categoryInfo;
        switch (category) {
            case 1:
                categoryInfo = "";
                break;
            case 2:
                categoryInfo = "";
                break;
            case 3:
                categoryInfo = "";
                break;
            case 1002:
                categoryInfo = "";
                break;
            case 1003:
                categoryInfo = "";
                break;
            case 1004:
                categoryInfo = "";
                break;
            default:
                categoryInfo = "" + category;
                break;
        }
        if(category == 0) {
            switch (type) {
                case 1:
                    categoryInfo = "";
                    break;
                case 2:
                    categoryInfo = "";
                    break;
                case 4:
                    categoryInfo = "";
                    break;
                case 5:
                    categoryInfo = "";
                    break;
                case 404:
                    categoryInfo = "";
                    break;
                case 1001:
                    categoryInfo = "";
                    break;
                case 2000:
                    categoryInfo = "";
                    break;
                case 2001:
                    categoryInfo = "";
                    break;
                case 2002:
                    categoryInfo = "";
                    break;
                case 2003:
                    categoryInfo = "";
                    break;
                case 2004:
                    categoryInfo = "";
                    break;
                default:
                    categoryInfo = "" + success + type;
                    break;
            }
        }
        AppLog.debug("AMapLocation", "" + categoryInfo);
    }

    public boolean isLocated() {
        return this.located && hasLocationPermission(this.context);
    }

    public double getLatitude() {
        return this.isUnavailable() ? -99999 : this.locationInfo.latitude;
    }

    public double getLongitude() {
        return this.isUnavailable() ? -99999 : this.locationInfo.longitude;
    }

    public String getCityCode() {
        return this.locationInfo == null ? "" : this.locationInfo.citycode;
    }

    /** The city code of the location, which is the Gaode area code. */
    public String getGaodeCode() {
        return getCityCode();
    }

    /** The area name sent with location requests: the province name without its suffix. */
    public static String getAreaName(String province) {
        return normalizeName(province);
    }

    public String getCity() {
        return this.locationInfo == null ? "" : this.locationInfo.city;
    }

    public String getProvince() {
        return this.locationInfo == null ? "" : this.locationInfo.province;
    }

    private boolean isUnavailable() {
        return !hasLocationPermission(this.context) || this.locationInfo == null;
    }

    public boolean isAvailable() {
        return !isUnavailable();
    }

    public boolean wasLastSuccess() {
        return this.lastSuccess;
    }

    public LocationTask.LocationInfo getLocationInfo() {
        return !hasLocationPermission(this.context) ? null : this.locationInfo;
    }

    public int getLastStatus() {
        return this.lastStatus;
    }

    public int getLastReason() {
        return lastReason;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    // ---- other names callers use for the calls above ----

    public void startLocate() {
        startLocation();
    }

    public String getCityName() {
        return getCity();
    }

    public int getLocateStatus() {
        return getLastStatus();
    }

    public int getLocateReason() {
        return getLastReason();
    }

    /**
     * The third value of the last finished location beside status and reason: 1 when it
     * succeeded, else 0.
     */
    public int getLocateCode() {
        return wasLastSuccess() ? 1 : 0;
    }

    /**
     * What locating rests on: location permission and the system location switch (1 granted or
     * on, 0 not).
     */
    public String getQualityInfo() {
        return (hasLocationPermission(this.context) ? 1 : 0) + "#" + (isLocationModeOff() ? 0 : 1);
    }

    public static String normalizeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        int index = name.indexOf("");
        if (index != -1) {
            name = name.substring(0, index);
        } else {
            index = name.indexOf("");
            if (index != -1) {
                name = name.substring(0, index);
            } else if (name.indexOf("维吾尔自治区") != -1) {
                name = "";
            } else if (name.indexOf("") != -1) {
                name = "";
            } else if (name.indexOf("") != -1) {
                name = "";
            } else {
                index = name.indexOf("");
                if (index != -1) {
                    name = name.substring(0, index);
                }
            }
        }
        return name;
    }

    private boolean isMunicipality(String province){
        if (TextUtils.isEmpty(province)){
            return false;
        }
        return province.contains("") || province.contains("") ||
                province.contains("") || province.contains("") ||
                province.contains("") || province.contains("");
    }

    /**
     * 城市名称标准化
     * @param city 城市名称
     * @return 标准化后的城市名称
     */
    public String normalizeRegion(String city){
        if (TextUtils.isEmpty(city)){
            return "";
        }

        if (city.contains("")){
            return "香港特别行政区";
        }

        if (city.contains("")){
            return "澳门特别行政区";
        }

        if (!city.contains("")){
            return city + "";
        }

        return city;
    }

    /**
     * 省份名称标准化
     * @param province 省份名称
     * @return 标准化后的省份名称
     */
    public String normalizeProvinceName(String province) {
        if (TextUtils.isEmpty(province)) {
            return "";
        }

        if (isMunicipality(province)){
            return normalizeRegion(province);
        }

        if (province.contains("")) {
            province = "";
        } else if (province.contains("")) {
            province = "";
        } else if (province.contains("")) {
            province = "";
        } else if (province.contains("")) {
            province = "";
        } else if (province.contains("")){
            province = "";
        }
        else if (!province.contains("")) {
            province += "";
        }

        return province;
    }
}
