package com.zaltatro.common.apm.auto;

import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.ApmSampler;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.StatisticsProxy;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ParamEncoder;
import com.zaltatro.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class ApmSender {

    private static float sampleRate = -1;
    private static boolean logEnabled = false;
    private static boolean debugMode = false;
    private static String TAG = "ApmSenter";
    static int cpuType = -1;


    public static void send(Map<String, String> map) {
        send(10, map, false);
    }

    public static void send(int source, Map<String, String> map, boolean bypass) {
        boolean isPickedUp = ApmSampler.getInstance().isPickedUp(map.get("type"));

        if(KgLog.debugEnabled) {
            KgLog.logErrorWithTag(TAG, "isPickedUp:" + isPickedUp);
        }

        if(!isPickedUp) {
            dispatchLocal(false, source, map);
            if(KgLog.isDebugEnabled())
                logPayload(buildPayload(KuqunFacade.getContext(), map), false);
            return;
        }

        dispatchLocal(true, source, map);
        HashMap<String, Object> data = buildPayload(KuqunFacade.getContext(), map);
        StatisticsProxy.report(source, data, true, 1, bypass);
        if(KgLog.isDebugEnabled())
            logPayload(data, true);
    }

    private static void logPayload(HashMap<String, Object> payload, boolean isSend) {
        String dump = "[ ";

        for (String key : payload.keySet()) {
            dump += key + ":" + payload.get(key) + " ";
        }
        dump += "]";

        if(KgLog.debugEnabled)
            KgLog.logInfoDual(TAG + "-send", "" + isSend + " " + dump);
    }

    private static HashMap<String, Object> buildPayload(Context context, Map<String, String> paramsMap) {
        HashMap<String, Object> payload = new HashMap<String, Object>();
        payload.putAll(paramsMap);
        payload.put("net", NetworkUtils.getNetworkTypeCode(context));
        payload.put("sdk", SystemUtils.getSdkVersion() + "");
        String version = SystemUtils.getAppVersionCode(context) + "";
        payload.put("", ParamEncoder.encode(SystemUtils.getOsVersion()));
        payload.put("", version);
        payload.put("", KuqunFacade.getChannelId());
        payload.put("mod", ParamEncoder.encode(SystemUtils.getDeviceModel()));
        payload.put("imei", SystemUtils.getFxDeviceId(context));
        payload.put("uuid", KuqunFacade.getAndroidId());
        payload.put("uid", UserInfoHelper.getUserId());
        payload.put("vip_type", "0");
        payload.put("channelid", KuqunFacade.getAppChannel());
        payload.put("m_type", "0");
        payload.put("moontype", "0");
        payload.put("package", detectCpuType());

        String key = new Md5Encoder().encode("");
        payload.put("", key);

        String filterStr = paramsMap.get("type") + paramsMap.get("state") + version + payload.get("key");
        String verifyStr = new Md5Encoder().encode(filterStr, "utf-8");
        payload.put("", verifyStr);

        return payload;
    }

    private static void dispatchLocal(boolean isPickedUp, int source, Map<String, String> dataMap) {
    }

    public static int detectCpuType() {
        try {
            String cpuAbi = SystemUtils.getCpuAbi();
            if ("armeabi".equals(cpuAbi)) {
                cpuType = 1;
            }
            else if ("".equals(cpuAbi)) {
                cpuType = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpuType;
    }
}
