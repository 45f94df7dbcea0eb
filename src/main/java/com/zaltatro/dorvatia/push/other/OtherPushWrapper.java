/*
 * Push channel that reports the signed-in account to the backend and handles no tokens or messages
 * itself. On login it reports the new kugouId, and on logout and release it reports 0, each time
 * through a DeviceReportPayload reporter. The token, register and unregister callbacks do nothing.
 */
package com.zaltatro.dorvatia.push.other;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.service.PushChannel;
import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.push.helper.ReportCallback;

/**
 * 登录、登出及释放时上报当前 kugouId 到后台
 */
public class OtherPushWrapper implements PushChannel {
    private long userId = 0;
    /**
     * The apiKey is read once, when the wrapper is constructed, so a later config change does not
     * reach this reporter.
     */
    private final DeviceReportPayload reporter = new DeviceReportPayload(PushManager.getInstance().getPushConfig().apiKey, "");

    @Override
    public void onLogout(Context context) {
        PushLogger.log("OtherPushWrapper", "logout");
        userId = 0;
        // Reporting 0 makes the gateway path omit the userid header and the payload carry uid 0.
        reportUser(userId);
    }

    @Override
    public void onLogin(Context context, long kugouId, String token) {
        PushLogger.log("OtherPushWrapper", "login");
        userId = kugouId;
        reportUser(userId);
    }

    @Override
    public void onToken(String token) {

    }

    @Override
    public void register(Context context) {

    }

    @Override
    public void release(Context context) {
        PushLogger.log("OtherPushWrapper", "release");
        userId = 0;
        reportUser(userId);
    }

    @Override
    public void unregister(Context context) {

    }

    private void reportUser(final long kugouId) {
        // An empty signParam is passed, and the outcome is only logged, with no retry.
        reporter.report("", kugouId, new ReportCallback() {
            @Override
            public void onSuccess(String response) {
                PushLogger.log("OtherPushWrapper", "reportUser success! kugouId: " + kugouId);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                PushLogger.log("OtherPushWrapper", "reportUser error:" + code);
            }
        });
    }
}
