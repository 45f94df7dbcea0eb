/*
 * Submits a sound contribution to a group and turns the response into a ContributeResult.
 * contribute fills the inherited extraParams with the contribution fields, device parameters and
 * mode 1, then calls request with the group id. parseResponse copies the status fields, then reads
 * msgid, contri_id, addtime and tag from the JSON result string. The config key, path name and
 * fixed URL come from the BaseProtocol overrides.
 */
package com.zaltatro.android.kuqun.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

/**
 * 声音投稿
 */
public class ContributeProtocol extends BaseProtocol {
    private ApmNetResult netTracer;

    @Override
    protected ConfigKey buildConfigKey(Object... params) {
        return KuqunConfigKeys.RADIO_CONTRIBUTE;
    }

    @Override
    protected String getPath() {
        return "ContributeProtocol";
    }

    @Override
    public ApmNetResult getNetRequest() {
        // Created lazily when first needed; contribute replaces it with a new instance on each
        // call.
        if (netTracer == null) {
            netTracer = new ApmNetResult();
        }
        return netTracer;
    }

    @Override
    protected String getConfigUrl(ConfigKey configKey) {
        return "https://radio.example/api/v3/radio/contribute";
    }

    @Override
    protected boolean usesApmCallback() {
        return true;
    }

    /**
     * 声音投稿
     */
    public ContributeResult contribute(int groupId, String songId, long audioId, String tag, String singerName,
                                       String songName, String jumpUrl, String imgUrl) {
        // An empty songId returns null without any request. Callers must handle null as well as a
        // result left at its default fields.
        if (TextUtils.isEmpty(songId)) {
            return null;
        }

        ContributeResult result = new ContributeResult();

        netTracer = new ApmNetResult();
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        extraParams.put("groupid", groupId);
        extraParams.put("userid", userInfo.userId);
        extraParams.put("audioid", audioId);
        extraParams.put("songid", songId);
        extraParams.put("reason", tag);
        extraParams.put("singername", singerName);
        extraParams.put("songname", songName);
        // Optional fields are added only when non-empty, and jumpUrl is sent under the nickname
        // key.
        if (!TextUtils.isEmpty(jumpUrl)) {
            extraParams.put("nickname", jumpUrl);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            extraParams.put("imgurl", imgUrl);
        }
        extraParams.put("mode", 1);

        //request
        extraParams.putAll(CommonParams.buildDeviceMap());
        // A null response from request leaves the result at its defaults: zero codes and a null
        // message.
        parseResponse(request(groupId), result);

        return result;
    }

    /**
     * Status fields are set before the JSON is read, so they survive a parse failure. A
     * non-numeric msgid, or a missing tag for which getString throws, is caught, and any fields
     * already set stay set. Example: {"msgid":"12","contri_id":5} gives msgId 12, contributeId 5,
     * addTime 0 and tag null.
     */
    private void parseResponse(EmotionResult response, ContributeResult result) {
        if (null == response) {
            return;
        }
        result.resultState = response.errcode;
        result.resultCode = response.status;
        result.resultMessage = response.errorMsg;
        String resultStr = response.resultStr;
        if (TextUtils.isEmpty(resultStr)) {
            return;
        }
        try {
            JSONObject resultJO = new JSONObject(resultStr);
            String idStr = resultJO.optString("msgid");
            if (!TextUtils.isEmpty(idStr)) {
                result.msgId = Long.parseLong(idStr);
            }
            result.contributeId = resultJO.optInt("contri_id");
            result.addTime = resultJO.optInt("addtime");

            result.tag = resultJO.getString("tag");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Filled by parseResponse: resultState comes from errcode and resultCode from status.
     */
    public static class ContributeResult {
        public int resultState;
        public int resultCode;
        public String resultMessage;
        public long msgId;
        public int contributeId;
        public int addTime;
        public String tag;
    }
}
