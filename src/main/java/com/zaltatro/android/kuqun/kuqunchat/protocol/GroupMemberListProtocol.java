/*
 * Loads a group's member list from one of two endpoints and turns the JSON into KuQunMember
 * objects. fetchMembers stores chatMode on the instance before it calls the inherited execute,
 * because getConfigKey and getUrl read that field to choose between the chatting-info and
 * member-info addresses. fillParams sends only the group id. The raw result string goes to
 * parseMembers, which fills a MemberListResult whose list is created up front, so callers get an
 * empty list rather than null when the request or the parse fails. getMembers and loadMembers are
 * shortcuts that return only that list.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员列表协议
 */
public class GroupMemberListProtocol extends PkBaseRequest {
    /**
     * Shared between fetchMembers and the overridden URL hooks, so it must be assigned before
     * execute runs.
     */
    private boolean chatMode;

    @Override
    protected String getMethodName() {
        return "GroupMemberlistInfoProtocol";
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return chatMode ? KuqunConfigKeys.GROUP_CHATING_INFO_URL : KuqunConfigKeys.GROUP_MEMBER_INFO_URL;
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return chatMode ? "https://m1fxgroup.zaltatro.com/api/v3/group/chating_info" : "https://m1fxgroup.zaltatro.com/api/v3/group/member_info";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        // args[0] is the group id that fetchMembers passes to execute.
        params.put("groupid", args[0]);
    }

    public MemberListResult fetchMembers(int groupId, boolean chatMode) {
        // useSecureSign is an inherited field, set to false on every fetch before the request is
        // built.
        useSecureSign = false;
        this.chatMode = chatMode;
        MemberListResult result = new MemberListResult();
        result.members = new ArrayList<>();
        EmotionResult task = execute(groupId);
        // Parsing runs for any non-zero status with a non-empty body; with status 0 the list stays
        // empty and both counts stay 0.
        if (task.status != 0 && !TextUtils.isEmpty(task.resultStr)) {
            parseMembers(task.resultStr, chatMode, result);
        }
        return result;
    }

    public static class MemberListResult {
        private int onlineCount;
        /**
         * Like onlineCount, this is filled only in chat mode and otherwise stays 0.
         */
        private int vCount;
        public ArrayList<KuQunMember> members;

        // 在线人数
        public int getOnlineCount() {
            return onlineCount;
        }

        public int getVCount() {
            return vCount;
        }
    }

    /**
     * 获取全部成员
     */
    public ArrayList<KuQunMember> getMembers(int groupId) {
        return loadMembers(groupId, false);
    }

    /**
     * Returns the list of the MemberListResult that fetchMembers creates with an empty ArrayList,
     * so after a failed request the list is empty rather than null.
     */
    public ArrayList<KuQunMember> loadMembers(int groupId, boolean chatMode) {
        MemberListResult result = fetchMembers(groupId, chatMode);
        if (result != null) {
            return result.members;
        }
        return null;
    }

    private void parseMembers(String resultStr, boolean chatMode, MemberListResult result) {
        try {
            JSONObject dataObj = new JSONObject(resultStr);
            if (chatMode) {
                // The counts sit at the top level of the response, next to info, and are read only
                // in chat mode.
                result.onlineCount = dataObj.optInt("online_count");
                result.vCount = dataObj.optInt("v_count", 0);
            }

            JSONObject infoObj = dataObj.optJSONObject("info");
            if (infoObj == null)
                return;
            JSONArray memObjs = infoObj.optJSONArray("member");
            if (memObjs == null || memObjs.length() <= 0)
                return;
            // An exception part way through ends the loop in the catch below, and the members
            // already added are kept.
            for (int i = 0; i < memObjs.length(); i++) {
                JSONObject memObj = memObjs.optJSONObject(i);
                if (memObj == null)
                    continue;

                long memberId = memObj.optLong("member_id", 0);
                // Entries with a missing or non-positive member_id are skipped, so the list can be
                // shorter than the JSON array.
                if (memberId > 0) {
                    KuQunMember mem = new KuQunMember(memberId);
                    mem.setName(memObj.optString("name", ""));
                    mem.setRole(memObj.optInt("role", 3));
                    mem.setStatus(memObj.optInt("status", 0));
                    mem.setImg(memObj.optString("img", ""));
                    mem.setNick_name(memObj.optString("nick_name", ""));
                    mem.setActive_time(memObj.optString("active_time", ""));
                    // The numeric time is parsed from the text value just stored, using the
                    // yyyy-MM-dd HH:mm:ss pattern, so the two forms describe the same moment.
                    mem.setActive_time_long(TimeUtils.parseTime(mem.getActive_time(),
                            "yyyy-MM-dd HH:mm:ss"));
                    mem.setGender(memObj.optInt("gender", 2));
                    mem.setVipType(memObj.optInt("vip_type"));
                    mem.setMusicPackType(memObj.optInt("package_type"));
                    mem.setHeadWear(memObj.optString("headwear"));
                    mem.setRichMedal(memObj.optInt("rich_medal"));
                    mem.setMedalImg(memObj.optString("activity_medal_img"));
                    mem.setWealthLevel(memObj.optInt("wealth_level"));
                    mem.setLocation(memObj.optString("location"));
                    mem.setRichLevelBean(YSRichStarLevel.parseFromJson(memObj));
                    mem.setNobleLevelBean(YSNobleLevel.parseFromJson(memObj));
                    if (chatMode) {
                        // Nameplate data is read only in chat mode, and is_captain counts as true
                        // only when it equals 1.
                        JSONObject nameplate = memObj.optJSONObject("nameplate");
                        if (nameplate != null) {
                            mem.setPropNamePlate(nameplate.optString("name"));
                            mem.setPropTeamLevel(nameplate.optInt("level"));
                            mem.setPropCaptain(nameplate.optInt("is_captain") == 1);
                        }
                    }
                    result.members.add(mem);
                }
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

}
