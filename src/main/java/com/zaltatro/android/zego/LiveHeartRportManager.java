/*
 * Starts and stops heartbeat reporting for live mic sessions, driven by a JSON switch string.
 * initMicHeartReport registers a callback with LiveMicController once per process, and that
 * callback forwards start and stop requests to startLiveheart and stopLiveheart, bound to the
 * SdkInitParam given at registration. startLiveheart reads heartbeatMode, the gatewayDns address
 * lists, accessToken and expireTime and fills one MsgCenterConfig. It then asks MicReportManager
 * to start a main heartbeat and, only if that succeeds, a backup heartbeat over the backup
 * addresses. Any other heartbeatMode stops reporting instead.
 */
package com.zaltatro.android.zego;

import android.util.Log;

import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.msgcenter.MsgCenter;
import com.zaltatro.dorvatia.msgcenter.MsgCenterConfig;
import com.zaltatro.dorvatia.msgcenter.SocketConfig;
import com.zaltatro.yusheng.base.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveHeartRportManager
{
    public static final String TAG = "zegostart";
    private static boolean hasInit = false;
    private static long mLoopPeriod = 60000;
    private static Runnable mApmRunTask = new Runnable()
    {
        @Override
        public void run()
        {
            report();
        }
    };

    private static void report()
    {
    }

    private static void startApmReport()
    {
    }

    private static void stopApmReport()
    {
    }

    public static boolean startLiveheart(String statSwitchString, final SdkInitParam sdkInitParam)
    {
        // A null switch string returns false without stopping a heartbeat that is already running.
        if (statSwitchString == null)
        {
            return false;
        }
        try
        {
            JSONObject statReportSwitchJson = new JSONObject(statSwitchString);
            int heartbeatMode = statReportSwitchJson.optInt("heartbeatMode", 0);
            // Any value but 1 tears down running heartbeats before returning false, and this
            // includes a missing key, which defaults to 0.
            if (heartbeatMode != 1)
            {
                stopLiveheart();
                return false;
            }
            startApmReport();
            // getJSONObject throws when gatewayDns is absent, so the catch below returns false,
            // while main and backup are optional arrays.
            JSONObject gatewayJson = statReportSwitchJson.getJSONObject("gatewayDns");
            JSONArray mainAddr = gatewayJson.optJSONArray("main");
            JSONArray backupAddr = gatewayJson.optJSONArray("backup");
            // With no main list the backup list is promoted to main and no backup heartbeat is
            // started, and if both lists are missing the method returns false.
            if (mainAddr == null)
            {
                mainAddr = backupAddr;
                backupAddr = null;
            }
            boolean isMainInited = false;
            MsgCenterConfig msgCenterConfig = new MsgCenterConfig();
            if (mainAddr != null)
            {
                msgCenterConfig.socketConfig = new SocketConfig[mainAddr.length()];
                for (int i = 0; i < mainAddr.length(); ++i)
                {
                    // Each entry must be an "ip:port" string, and a non-string entry, a missing
                    // colon or a non-numeric port throws and ends in the catch.
                    String ipPort = (String) mainAddr.get(i);
                    String[] idiAndPort = ipPort.split(":");
                    msgCenterConfig.socketConfig[i] = new SocketConfig();
                    msgCenterConfig.socketConfig[i].ip = idiAndPort[0];
                    msgCenterConfig.socketConfig[i].port = Integer.parseInt(idiAndPort[1]);
                }
                msgCenterConfig.appId = sdkInitParam.videoAppId; //咱们客户端申请的 appId
                int projectId = sdkInitParam.std_plat;
                msgCenterConfig.pid = projectId;
                msgCenterConfig.kid = sdkInitParam.std_kid;  //模组
                msgCenterConfig.uid = sdkInitParam.fxUserId;
                msgCenterConfig.ver = "" + sdkInitParam.version; // 客户端版本
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(TAG, "startLiveheart" + " --- appId:" + msgCenterConfig.appId
                            + " pid:" + msgCenterConfig.pid + " kid:" + msgCenterConfig.kid
                            + " uid:" + msgCenterConfig.uid);
                msgCenterConfig.dev = AppHelper.getDeviceId();

                msgCenterConfig.token = statReportSwitchJson.getString("accessToken");
                msgCenterConfig.et = statReportSwitchJson.getLong("expireTime");
                isMainInited = MicReportManager.getInstance().startMainHeart(msgCenterConfig);
                if (isMainInited && backupAddr != null)
                {
                    // The same config object is reused, so the backup heartbeat gets the main
                    // heartbeat's ids, token and expiry with only the socket list replaced.
                    msgCenterConfig.socketConfig = new SocketConfig[backupAddr.length()];
                    for (int i = 0; i < backupAddr.length(); ++i)
                    {
                        String ipPort = (String) backupAddr.get(i);
                        String[] idiAndPort = ipPort.split(":");
                        msgCenterConfig.socketConfig[i] = new SocketConfig();
                        msgCenterConfig.socketConfig[i].ip = idiAndPort[0];
                        msgCenterConfig.socketConfig[i].port = Integer.parseInt(idiAndPort[1]);
                    }
                    MicReportManager.getInstance().startBackupHeart(msgCenterConfig);
                }
            }

            // The result reflects only the main heartbeat, and the outcome of the backup start
            // does not change it.
            return isMainInited;
        } catch (Exception e)
        {
            Log.e("LiveHeartReport", "startLiveheart Exception! :" + statSwitchString);
            e.printStackTrace();
            return false;
        }
    }

    public static void stopLiveheart()
    {
        stopApmReport();
        MicReportManager.getInstance().stopHeart();
        MsgCenter.removeInstance(1000001);
        MsgCenter.removeInstance(100000);
    }

    public static void initMicHeartReport(final SdkInitParam initParam)
    {
        // The flag is set before registering, so later calls keep the first SdkInitParam even when
        // they pass a different one.
        if (hasInit)
        {
            return;
        }
        hasInit = true;
        LiveMicController.setHeartReportInterface(new LiveMicController.HeartReportInterface()
        {
            @Override
            public boolean startLiveHeart(String statSwitchString)
            {
                return startLiveheart(statSwitchString, initParam);
            }

            @Override
            public void stopLiveHeart()
            {
                stopLiveheart();
            }
        });
    }
}
