/*
 * Loads the state of one group into a KunQunChatGroupInfo, including its name, limits,
 * permissions, host and game. fetchGroupState seeds the result with a group info that already
 * holds the group id, runs the inherited execute with that id, and passes the outcome to
 * parseGroupState. Afterwards it copies the raw response from the inherited netTask into extraInfo
 * and logs the elapsed time when debug logging is on. In place of the inherited signing,
 * signParams only appends common parameters to the table that fillParams built.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 群状态信息协议
 */
public class GroupStateProtocol extends PkBaseRequest {

    @Override
    protected boolean useTypedCallback() {
        return true;
    }

    @Override
    protected String getMethodName() {
        return "GroupStateInfoProtocol";
    }

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.GROUP_STATE_INFO_URL;
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://m1fxgroup.zaltatro.com/api/v3/group/state_info";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();

        params.put("groupid", args[0]);
        params.put("memberid", userInfo.userId);
        params.put("img_t", 1);
    }

    /**
     * Overrides the inherited signing step: it returns the same table after KuqunUtilsCommon
     * appends its common parameters.
     */
    @Override
    protected Hashtable<String, Object> signParams(Hashtable<String, Object> params) {
        KuqunUtilsCommon.appendCommonParams(params);
        return params;
    }

    public GroupStateResult fetchGroupState(int groupId) {
        long start = System.currentTimeMillis();
        GroupStateResult result = new GroupStateResult();
        // The group id is set before the request, so result.groupInfo is non-null and names the
        // group even when the call or the parse fails.
        KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
        groupInfo.setGroupId(groupId);
        result.groupInfo = groupInfo;
        EmotionResult emotionResult = execute(groupId);
        parseGroupState(emotionResult, result);
        // netTask is inherited and may be null; extraInfo stays null unless it holds a non-empty
        // response.
        if (netTask != null && !TextUtils.isEmpty(netTask.getResponse())) {
            result.extraInfo = netTask.getResponse();
        }
        // The elapsed milliseconds since start cover both the request and the parse.
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("liucg", "cost =" + (System.currentTimeMillis() - start));
        }
        return result;
    }


    /**
     * 解析群状态信息
     */
    private static void parseGroupState(EmotionResult task, GroupStateResult result) {
        if (task == null || result == null)
            return;
        result.status = task.status;
        result.errcode = task.errcode;
        result.error = task.errorMsg;
        // Only status 1 with a body is parsed; otherwise the result carries just the envelope
        // fields and the seeded group id.
        if (result.status == 1 && !TextUtils.isEmpty(task.resultStr)) {
            KunQunChatGroupInfo groupInfo = result.groupInfo;
            try {
                JSONObject dataObj = new JSONObject(task.resultStr);
                JSONObject infoObj = dataObj.optJSONObject("info");
                if (infoObj == null)
                    return;

                groupInfo.setShortGroupId(infoObj.optInt("short_group_id", 0));
                // A missing status key defaults to 1, while most other numeric fields here default
                // to 0.
                groupInfo.setStatus(infoObj.optInt("status", 1));
                groupInfo.setMemberTopLimit(infoObj.optInt("member_top_limit", 0));
                groupInfo.setName(infoObj.optString("name"));
                groupInfo.setGroupImg(infoObj.optString("img"));
                groupInfo.setOnline_count((infoObj.optInt("online_count", 0)));
                groupInfo.setOwnerOnline(infoObj.optInt("dj_online"));
                groupInfo.question = infoObj.optString("question");
                groupInfo.inMode = infoObj.optInt("in_mode");
                groupInfo.guestSwitch = infoObj.optInt("guest_switch");
                groupInfo.setPlay_status(infoObj.optInt("play_status"));
                groupInfo.setSongCount(infoObj.optInt("song_count"));
                groupInfo.setOwnerId(infoObj.optLong("captain_id"));
                groupInfo.setBattlePermission(infoObj.optInt("war_premiss"));
                groupInfo.setOriginPermission(infoObj.optInt("permissions"));
                groupInfo.setGifts(infoObj.optLong("gifts", 0));
                groupInfo.setGroupLiveAuthStatus(infoObj.optInt("v_group", 0));
                groupInfo.setTotalAudience(infoObj.optInt("audience"));
                // The nested objects are optional: without chat_setting or caige, the related
                // setters are not called at all.
                JSONObject settingObj = infoObj.optJSONObject("chat_setting");
                if (settingObj != null) {
                    groupInfo.setTextChatLimit(settingObj.optInt("words_limit", 0));
                }

                JSONObject caige = infoObj.optJSONObject("caige");
                if(caige != null) {
                    groupInfo.setGuessSongInfo(caige.optInt("status"), caige.optInt("switch"));
                }

                // host_permission and host_mode become true only for the value 1; any other
                // number, or a missing key, gives false.
                groupInfo.setHostPermission(infoObj.optInt("host_permission") == 1);
                groupInfo.setHostMode(infoObj.optInt("host_mode") == 1);
                groupInfo.setHostId(infoObj.optLong("hosting_id"));

                groupInfo.setRoomTeamRank(infoObj.optInt("intimacy_ranking"));

                JSONObject gameObj = infoObj.optJSONObject("game_state");
                // A missing game_state returns early after all group fields are set, leaving
                // gameId at 0.
                if (gameObj == null) return;
                result.gameId = gameObj.optInt("game_id");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * status, errcode and error hold the request envelope; gameId and groupInfo come from the
     * body.
     */
    public static class GroupStateResult {
        public KunQunChatGroupInfo groupInfo;
        public int gameId;
        public int status;
        public int errcode;
        public String error;
        public String extraInfo;
    }
}
