/*
 * Keeps player and push-stream settings in static state. One local configuration string is parsed
 * synchronously; the rest comes from HTTP requests whose callbacks overwrite the shared objects in
 * place. One request fills push thresholds and video quality tiers under performanceLock, and
 * another fills the game set under gameLock. H.265 support, AVC profile permission and
 * stream-quality data each have their own request. Until a callback applies a response, getters
 * return the field defaults or, for the game set, the values written in requestGamePerformance.
 * Getters hand out the shared instances, so callers see later updates.
 */
package com.zaltatro.common.player;

import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.StreamQualityUtil;
import com.zaltatro.common.player.fxplayer.SystemUtil;
import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.player.PreloadInfo;
import com.zaltatro.dorvatia.allinone.common.player.PullStreamConfig;
import com.zaltatro.dorvatia.allinone.common.utils.AppInfoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.core.common.http.handler.ResultCallback;
import com.zaltatro.dorvatia.core.common.http.handler.TextResponseHandler;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigManager {
    private static String TAG = "MediaConfigRequest";
    /**
     * Endpoint shared by the push, game and AVC profile requests; the setId and funcId params
     * choose which stored value the server returns.
     */
    private static String CONFIG_URL = "http://config.example/video/cfg/api/getValByFunIdAndKey";
    private static String appVersionCode = Integer.toString(LiveBaseManager.getInstance().getVersionCode());

    /**
     * Filled in place by updatePullStreamConfig and handed out as the same instance by
     * getPullStreamConfig.
     */
    private static PullStreamConfig pullStreamConfig = new PullStreamConfig();
    private static final Object configLock = new Object();
    /**
     * volatile because updatePullStreamConfig writes these two and their getters read them without
     * a lock; their defaults stay if parsing fails first.
     */
    private static volatile boolean abrEnabled = true;
    private static volatile int abrThresholdMs = 60000;
    private static String h265Url = "http://media.example/video/mo/setup/h265";
    /**
     * Set only when a response carries resultCode, so requestH265Support sends again on each call
     * until such an answer arrives; supportH265 then holds that answer.
     */
    private static boolean h265Fetched = false;
    private static boolean supportH265 = false;

    /**预加载信息*/
    public static PreloadInfo[] preloadInfos = null;
    /**
     * Guards reads through getPreloadInfos; the public field itself can be assigned from outside
     * without it.
     */
    private static final Object preloadLock = new Object();

    /**手机是否可以设置avc编码profile : true 可以； false，不可以**/
    private static boolean canSetAvcProfile = true;

    /**
     * Covers both devicePerformance and resolutionConfig, which the push performance callback
     * fills in one pass.
     */
    private static final Object performanceLock = new Object();
    private static DeviceLevel.DeviceLevelThresholds devicePerformance = new DeviceLevel.DeviceLevelThresholds();

    /**
     * Video size, frame rate and bitrate for the low, mid, max and super tiers, plus mix sizes for
     * low, mid, high and super. The initial values hold until a server response replaces them.
     */
    public static class VideoQualityConfig {
        public int lowWidth = 540;
        public int lowHeight = 960;
        public int lowFrameRate = 20;
        public int lowBitrate = 1200000;

        public int midWidth = 720;
        public int midHeight = 1280;
        public int midFrameRate = 25;
        public int midBitrate = 3000000;

        public int maxWidth = 1080;
        public int maxHeight = 1920;
        public int maxFrameRate = 25;
        public int maxBitrate = 3500000;

        public int superWidth = 1080;
        public int superHeight = 1920;
        public int superFrameRate = 30;
        public int superBitrate = 4000000;

        public int lowMixWidth = 800;
        public int lowMixHeight = 600;
        public int midMixWidth = 800;
        public int midMixHeight = 600;
        public int highMixWidth = 960;
        public int highMixHeight = 720;
        public int superMixWidth = 960;
        public int superMixHeight = 720;
    }

    private static VideoQualityConfig resolutionConfig = new VideoQualityConfig();

    /**
     * Covers gameDevicePerformance and gameResolutionConfig, which the game callback fills
     * together.
     */
    private static final Object gameLock = new Object();
    private static DeviceLevel.DeviceLevelThresholds gameDevicePerformance = new DeviceLevel.DeviceLevelThresholds();
    private static VideoQualityConfig gameResolutionConfig = new VideoQualityConfig();

    private static boolean enabled = false;

    /**
     * Runs every configuration step. The four request methods apply their results only inside
     * callbacks, and requestGamePerformance rewrites the game defaults before sending its request.
     */
    public static void init() {
        requestH265Support();
        requestPushPerformance();
        updatePullStreamConfig();
        requestAvcProfile();
        requestGamePerformance();
        requestStreamQualityConfig();
    }

    /**
     * Reads four '#'-separated integers: prepare cache ms, stuck cache ms, ABR switch and ABR
     * threshold ms. Example: "1000#500#1#60000" gives prepareCacheSec 1.0, stuckCacheSec 0.5, ABR
     * on and threshold 60000. Assignments run left to right, so a null string, a missing field or
     * a non-number stops at that point. Values already set stay, the rest keep their previous
     * values, and the failure is only logged.
     */
    public static void updatePullStreamConfig() {
        String strPullStramConfig = FAConstant.getPullStreamConfig();
        Log.i(TAG, "strPullStramConfig:" + strPullStramConfig);
        try {
            String[] pullConfigs = strPullStramConfig.split("#");
            // Multiplying by 1.f first forces float division, so 1500 becomes 1.5 rather than 1.
            pullStreamConfig.prepareCacheSec = Integer.parseInt(pullConfigs[0]) * 1.f / 1000;
            pullStreamConfig.stuckCacheSec = Integer.parseInt(pullConfigs[1]) * 1.f / 1000;
            abrEnabled = Integer.parseInt(pullConfigs[2]) == 1;
            abrThresholdMs = Integer.parseInt(pullConfigs[3]);
        }
        catch (Exception e) {
            Log.e(TAG, "updatePullStreamConfig exception !");
        }

        Log.i(TAG, "prepareCacheMs:" + pullStreamConfig.prepareCacheSec + " " +
                "stuckCacheMs:" + pullStreamConfig.stuckCacheSec +
                " AmodeSwitch:" + abrEnabled + " AmodSholdMs:" + abrThresholdMs);
    }

    public static void requestH265Support() {

        // Skips the request once an answer has been stored, and always below Lollipop.
        if (h265Fetched || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // map the network type onto the server's netType code
        int netType = 0;
        int type  = NetworkUtils.getNetworkType(LiveBaseManager.getInstance().getApplication());
        if (type == 2) {
            netType = 1;
        } else if (type == 4) {
            netType = 2;
        } else if (type == 3) {
            netType = 3;
        } else if (type == 1) {
            netType = 4;
        } else {
            // Any network type other than 1 to 4 is sent as 0.
            netType = 0;
        }
        String systemVersion = android.os.Build.VERSION.RELEASE;
        // Drops the last dot-separated part of the release, e.g. "9.0.1" becomes "9.0" and "8.1"
        // becomes "8"; a release with no dot, such as "10", is sent whole.
        int index = systemVersion.lastIndexOf(".");
        if (index > 0 && index < systemVersion.length()) {
            systemVersion = systemVersion.substring(0, index);
        }
        boolean canHardDecode = HardwareSupportCheck.isSupport(MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        int supportH265HardDecode = canHardDecode ? 1 : 0;
        // Reports the HEVC hardware decode size as "WxH", built from separate width and height
        // lookups.
        String hardDecodeResolution = HardwareSupportCheck.getSupportWidth(true, "video/hevc") + "x" + HardwareSupportCheck.getSupportHeight(true, "video/hevc");
        final RequestParams params = new RequestParams();
        params.put("systemVersion", systemVersion);
        params.put("cpu", "");
        params.put("version", String.valueOf(AppInfoUtils.getAppVersion(LiveBaseManager.getInstance().getApplication())));
        params.put("std_plat", AppConfig.getTargetVersion());
        params.put("ch", "fx");
        params.put("ua", "fx-alone-android");
        params.put("supportH265HardDecode", supportH265HardDecode);
        params.put("hardDecodeResolution", hardDecodeResolution);
        params.put("deviceModel", DeviceUtils.getDeviceModel());
        params.put("std_dev", LiveBaseManager.getInstance().getIMEI());
        params.put("netType", netType);
        params.put("videoAppId", FAConstant.configVersion);
        params.put("std_bid", AppConfig.getZeroValue());
        Log.d(TAG, "h265 params : " + params.toString());
        RequestSender.get(LiveBaseManager.getInstance().getApplication(), h265Url, params,  new ResultCallback(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.d(TAG, "h265 request : " + statusCode + " , : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("data")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if (dataObject != null) {
                            if (dataObject.has("resultCode")) {
                                int hasSupport = dataObject.getInt("resultCode");
                                supportH265 = (hasSupport == 1);
                                FAConstant.setManualFlag(supportH265);
                                h265Fetched = true;
                                Log.d(TAG, "mSupportH265 : " +supportH265);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Posts setId 15 with funcId 147; data.value in the reply is itself a JSON string holding
     * every push threshold and quality field.
     */
    public static void requestPushPerformance() {
        RequestParams params = new RequestParams();
        params.put("setId", 15);
        params.put("funcId", 147);
        params.put("videoAppId", FAConstant.configVersion);
        params.put("std_bid",  AppConfig.getZeroValue());
        Log.d(TAG, "start requestPushPerformanceParam");
        RequestSender.post(CONFIG_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.d(TAG, "requestPushPerformanceParam onSuccess : " + response);
                try {
                    // Parsing and copying run under performanceLock, so getDevicePerformance and
                    // getResolutionConfig cannot run while the copy is in progress.
                    synchronized(performanceLock){
	                    JSONObject object = new JSONObject(response);
	                    if (object.has("data")) {
	                        JSONObject map = object.getJSONObject("data");
	                        if (map.has("value")) {
	                            String strValue = map.getString("value");
	                            JSONObject strValueObj = new JSONObject(strValue);
	
	                            // Each key is read with getInt, which throws for a missing or
	                            // non-numeric key. The catch below then leaves fields copied so
	                            // far with new values and later ones unchanged.
	                            devicePerformance.lowCores = strValueObj.getInt("lowCores");
	                            devicePerformance.midCores = strValueObj.getInt("midCores");
	                            devicePerformance.highCores = strValueObj.getInt("highCores");
	                            devicePerformance.superCores = strValueObj.getInt("superCores");
	
	                            devicePerformance.lowHz = strValueObj.getInt("lowHz");
	                            devicePerformance.midHz = strValueObj.getInt("midHz");
	                            devicePerformance.highHz = strValueObj.getInt("highHz");
	                            devicePerformance.superHz = strValueObj.getInt("superHz");
	
	                            // The int from getInt widens into the long memory fields.
	                            devicePerformance.lowMem = strValueObj.getInt("lowMem");
	                            devicePerformance.midMem = strValueObj.getInt("midMem");
	                            devicePerformance.highMem = strValueObj.getInt("highMem");
	                            devicePerformance.superMem = strValueObj.getInt("superMem");
	
	                            devicePerformance.lowSystem = strValueObj.getInt("lowSystem");
	                            devicePerformance.midSystem = strValueObj.getInt("midSystem");
	                            devicePerformance.highSystem = strValueObj.getInt("highSystem");
	                            devicePerformance.superSystem = strValueObj.getInt("superSystem");
	
	                            resolutionConfig.lowWidth = strValueObj.getInt("lowWidth");
	                            resolutionConfig.lowHeight = strValueObj.getInt("lowHeight");
	                            resolutionConfig.lowFrameRate = strValueObj.getInt("lowFrameRate");
	                            resolutionConfig.lowBitrate = strValueObj.getInt("lowBitrate");
	
	                            resolutionConfig.midWidth = strValueObj.getInt("midWidth");
	                            resolutionConfig.midHeight = strValueObj.getInt("midHeight");
	                            resolutionConfig.midFrameRate = strValueObj.getInt("midFrameRate");
	                            resolutionConfig.midBitrate = strValueObj.getInt("midBitrate");
	
	                            resolutionConfig.maxWidth = strValueObj.getInt("maxWidth");
	                            resolutionConfig.maxHeight = strValueObj.getInt("maxHeight");
	                            resolutionConfig.maxFrameRate = strValueObj.getInt("maxFrameRate");
	                            resolutionConfig.maxBitrate = strValueObj.getInt("maxBitrate");
	
	                            resolutionConfig.superWidth = strValueObj.getInt("superWidth");
	                            resolutionConfig.superHeight = strValueObj.getInt("superHeight");
	                            resolutionConfig.superFrameRate = strValueObj.getInt("superFrameRate");
	                            resolutionConfig.superBitrate = strValueObj.getInt("superBitrate");
	
	                            resolutionConfig.lowMixWidth = strValueObj.getInt("lowMixWidth");
	                            resolutionConfig.lowMixHeight = strValueObj.getInt("lowMixHeight");
	
	                            resolutionConfig.midMixWidth = strValueObj.getInt("midMixWidth");
	                            resolutionConfig.midMixHeight = strValueObj.getInt("midMixHeight");
	
	                            resolutionConfig.highMixWidth = strValueObj.getInt("highMixWidth");
	                            resolutionConfig.highMixHeight = strValueObj.getInt("highMixHeight");
	                            
	                            resolutionConfig.superMixWidth = strValueObj.getInt("superMixWidth");
	                            resolutionConfig.superMixHeight = strValueObj.getInt("superMixHeight");
	                        }
	
	
	                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "requestPushPerformanceParam failed");
            }
        });
    }

    /**
     * Resets game thresholds and the low, mid and max quality tiers to fixed values, then posts
     * setId 8 with funcId 147 to replace them. Super thresholds and the super and mix quality
     * fields are not touched, so they keep their class initial values. Every call rewrites the
     * fixed values, discarding earlier server values until a new response is applied.
     */
    public static void requestGamePerformance() {

        gameDevicePerformance.lowCores = 4;
        gameDevicePerformance.midCores = 6;
        gameDevicePerformance.highCores = 8;

        gameDevicePerformance.lowHz = 1700;
        gameDevicePerformance.midHz = 2000;
        gameDevicePerformance.highHz = 2300;

        gameDevicePerformance.lowMem = 1688;
        gameDevicePerformance.midMem = 3688;
        gameDevicePerformance.highMem = 5688;

        gameDevicePerformance.lowSystem = 24;
        gameDevicePerformance.midSystem = 26;
        gameDevicePerformance.highSystem = 28;

        gameResolutionConfig.lowWidth = 960;
        gameResolutionConfig.lowHeight = 540;
        gameResolutionConfig.lowFrameRate = 30;
        gameResolutionConfig.lowBitrate = 1800000;

        gameResolutionConfig.midWidth = 1280;
        gameResolutionConfig.midHeight = 720;
        gameResolutionConfig.midFrameRate = 30;
        gameResolutionConfig.midBitrate = 3200000;

        gameResolutionConfig.maxWidth = 1280;
        gameResolutionConfig.maxHeight = 720;
        gameResolutionConfig.maxFrameRate = 30;
        gameResolutionConfig.maxBitrate = 3200000;

        RequestParams params = new RequestParams();
        params.put("setId", 8);
        params.put("funcId", 147);
        params.put("videoAppId", FAConstant.configVersion);
        params.put("std_bid",  AppConfig.getZeroValue());
        RequestSender.post(CONFIG_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);

                Log.d(TAG, "requestGamePushPerformanceParam onSuccess : " + response);
                try {
                	// Same lock and partial-copy behaviour as the push performance callback,
                	// applied to the game objects.
                	synchronized(gameLock){
	                    JSONObject object = new JSONObject(response);
	                    if (object.has("data")) {
	                        JSONObject map = object.getJSONObject("data");
	                        if (map.has("value")) {
	                            String strValue = map.getString("value");
	                            JSONObject strValueObj = new JSONObject(strValue);
	
	                            gameDevicePerformance.lowCores = strValueObj.getInt("lowCores");
	                            gameDevicePerformance.midCores = strValueObj.getInt("midCores");
	                            gameDevicePerformance.highCores = strValueObj.getInt("highCores");
	
	                            gameDevicePerformance.lowHz = strValueObj.getInt("lowHz");
	                            gameDevicePerformance.midHz = strValueObj.getInt("midHz");
	                            gameDevicePerformance.highHz = strValueObj.getInt("highHz");
	
	                            gameDevicePerformance.lowMem = strValueObj.getInt("lowMem");
	                            gameDevicePerformance.midMem = strValueObj.getInt("midMem");
	                            gameDevicePerformance.highMem = strValueObj.getInt("highMem");
	
	                            gameDevicePerformance.lowSystem = strValueObj.getInt("lowSystem");
	                            gameDevicePerformance.midSystem = strValueObj.getInt("midSystem");
	                            gameDevicePerformance.highSystem = strValueObj.getInt("highSystem");
	
	                            gameResolutionConfig.lowWidth = strValueObj.getInt("lowWidth");
	                            gameResolutionConfig.lowHeight = strValueObj.getInt("lowHeight");
	                            gameResolutionConfig.lowFrameRate = strValueObj.getInt("lowFrameRate");
	                            gameResolutionConfig.lowBitrate = strValueObj.getInt("lowBitrate");
	
	                            gameResolutionConfig.midWidth = strValueObj.getInt("midWidth");
	                            gameResolutionConfig.midHeight = strValueObj.getInt("midHeight");
	                            gameResolutionConfig.midFrameRate = strValueObj.getInt("midFrameRate");
	                            gameResolutionConfig.midBitrate = strValueObj.getInt("midBitrate");
	
	                            gameResolutionConfig.maxWidth = strValueObj.getInt("maxWidth");
	                            gameResolutionConfig.maxHeight = strValueObj.getInt("maxHeight");
	                            gameResolutionConfig.maxFrameRate = strValueObj.getInt("maxFrameRate");
	                            gameResolutionConfig.maxBitrate = strValueObj.getInt("maxBitrate");
	                        }
	
	
	                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "requestGamePushPerformanceParam Failed");
            }
        });

    }

    /**
     * Returns the instance that updatePullStreamConfig changes in place, not a copy.
     */
    public static PullStreamConfig getPullStreamConfig() {
        synchronized(configLock) {
            return pullStreamConfig;
        }
    }

    public static void requestAvcProfile() {
        RequestParams params = new RequestParams();
        // All spaces are stripped from the model, e.g. "Pixel 5" becomes "Pixel5"; funcId 174
        // selects the AVC profile setting.
        String setId = DeviceUtils.getDeviceModel().replaceAll(" ", "");
        params.put("setId",setId); // 手机型号 用于请求配置用
        params.put("funcId", 174);
        params.put("videoAppId", FAConstant.configVersion);
        params.put("std_bid",  AppConfig.getZeroValue());
        RequestSender.post(CONFIG_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);

                Log.d(TAG, "requestAvcProfile onSuccess : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("data")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if (dataObject != null) {
                            if (dataObject.has("value")) {
                                int hasSupport = dataObject.getInt("value");
                                // A value of 1 turns profile setting off and any other number
                                // turns it on; with no usable response the default true stays.
                                canSetAvcProfile = (hasSupport != 1);
                                Log.d(TAG, "canset profile : " + canSetAvcProfile);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "requestAvcProfile Failed");
            }
        });
    }

    /**
     * Sends a GET with platform 1, app version, videoAppId and std_bid concatenated into the query
     * string. On success it gives SystemUtil freshly built link info and the raw response text; on
     * failure it only logs.
     */
    private static void requestStreamQualityConfig() {
        String mPlat = "1";
        String mVersion = String.valueOf(AppInfoUtils.getAppVersion(LiveBaseManager.getInstance().getApplication()));
        LiveBaseManager.getInstance().getIMEI();
        String vUrl = "http://collect.example/video/mo/gateway/collect/config?"
                + "platform=" + mPlat + "&version=" + mVersion + "&videoAppId=" + FAConstant.configVersion + "&std_bid=" + AppConfig.getZeroValue();
        Log.d(TAG, "request : " + vUrl);
        RequestSender.get(vUrl, new TextResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.d(TAG, "failed : " + statusCode + " ,responseString : " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                SystemUtil.getInstance().setLinkInfo(buildLinkInfo());
                SystemUtil.getInstance().setStreamQualityRequestString(responseString);
            }
        });
    }

    /**
     * Collects user, device and app details into a JSON object and returns its string form; if a
     * put throws, the error is printed and null is returned.
     */
    public static String buildLinkInfo() {
        JSONObject object = new JSONObject();
        String linkInfo = null;
        try {
            object.put("kugouId", SessionState.getUserId());
            object.put("imei", LiveBaseManager.getInstance().getIMEI());
            object.put("brand", android.os.Build.BRAND + " " + DeviceUtils.getDeviceModel());
            object.put("memory", SystemUtil.getInstance().getSysteTotalMemorySize());
            object.put("cpu", SystemUtil.getInstance().getCpuName());
            object.put("platid", AppConstants.PLAT_ID);
            object.put("appVersion", AppInfoUtils.getAppVersion(LiveBaseManager.getInstance().getApplication()));
            object.put("os", android.os.Build.VERSION.RELEASE);
            object.put("protocolVer", StreamQualityUtil.getProtocalVer());
            object.put("videoAppId", FAConstant.configVersion);
            linkInfo = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "link info : " + linkInfo);
        return linkInfo;

    }

    public static boolean isCanSetAvcProfile(){
        return canSetAvcProfile;
    }

    public static boolean isAbrEnabled() {
        return abrEnabled;
    }

    public static int getAbrThresholdMs() {
        return abrThresholdMs;
    }

    /**
     * Returns the array last assigned to preloadInfos, which stays null until something assigns
     * it.
     */
    public static PreloadInfo[] getPreloadInfos() {
        synchronized(preloadLock) {
            return preloadInfos;
        }
    }


    /**
     * Like the other three getters below, the lock covers only fetching the reference; fields
     * inside the returned object can change later when a response is applied.
     */
    public static DeviceLevel.DeviceLevelThresholds getDevicePerformance() {
        synchronized(performanceLock) {
            return devicePerformance;
        }
    }

    public static VideoQualityConfig getResolutionConfig() {
        synchronized(performanceLock) {
            return resolutionConfig;
        }
    }

    public static DeviceLevel.DeviceLevelThresholds getGameDevicePerformance() {
        synchronized(gameLock) {
            return gameDevicePerformance;
        }
    }

    public static VideoQualityConfig getGameResolutionConfig() {
        synchronized(gameLock) {
            return gameResolutionConfig;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
