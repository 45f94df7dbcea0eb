/*
 * A single shared instance turns each report call into one POST request, filled from its arguments
 * and the invite's TaskInfo fields, and sends it through the default HTTP client under the report
 * config key. Its callbacks only write a log line naming the app id. The app id and type sent are
 * the ones passed to report, not those held in TaskInfo, and no result reaches the caller.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.utils.invite;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports that a user entered a mini program from an invite, so the inviter's task is counted.
 * Type 1 is a plain invite, type 2 one tied to a match (matchId). Fire and forget: the answer is
 * only logged.
 */
public class InviteTaskReporter {

    private static final String TAG = "InviteTaskReporter";
    private static final String URL = "https://api.example/fxservice/miniprogram/invite/task/report";
    private static final FxConfigKey REPORT_KEY = new FxConfigKey("api.fx.miniprogram.invite_task_report", "");

    /**
     * Created eagerly and holding no state, so every caller shares the same instance.
     */
    private static final InviteTaskReporter INSTANCE = new InviteTaskReporter();

    public static InviteTaskReporter getInstance() {
        return INSTANCE;
    }

    private InviteTaskReporter() {
    }

    /** What the invite carried: the app, its mode and the callbackInfo the invite passed on. */
    public static class TaskInfo {
        public final String appId;
        public final int miniAppMode;
        public final String inviteId;
        public final String callbackInfo;
        public final String ext;
        public final int type;
        public final String matchId;

        /**
         * Values are stored exactly as given, with no checks.
         */
        public TaskInfo(String appId, int miniAppMode, String inviteId, String callbackInfo, String ext,
                        int type, String matchId) {
            this.appId = appId;
            this.miniAppMode = miniAppMode;
            this.inviteId = inviteId;
            this.callbackInfo = callbackInfo;
            this.ext = ext;
            this.type = type;
            this.matchId = matchId;
        }
    }

    /**
     * With a null taskInfo nothing is sent. appId is final because the callbacks still log it
     * after the request ends.
     */
    public void report(int roomType, final String appId, TaskInfo taskInfo, int type) {
        if (taskInfo == null) {
            return;
        }
        // A null matchId is sent as an empty string, so a plain invite (type 1) still carries the
        // field; the other fields are added as they stand.
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(REPORT_KEY)
                .post()
                .addParam("roomType", roomType)
                .addParam("appId", appId)
                .addParam("type", type)
                .addParam("mode", taskInfo.miniAppMode)
                .addParam("inviteId", taskInfo.inviteId)
                .addParam("callbackInfo", taskInfo.callbackInfo)
                .addParam("ext", taskInfo.ext)
                .addParam("matchId", taskInfo.matchId == null ? "" : taskInfo.matchId)
                .build()
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        Log.i(TAG, "invite task reported: " + appId);
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {
                        // A failure is only logged, and the report is not sent again.
                        Log.w(TAG, "invite task report failed: " + appId);
                    }
                });
    }
}
