/*
 * Fetches one page of the groups a member follows and turns the JSON reply into a
 * FollowListResult. fetchFollowList builds and posts the request, copies the status fields, and
 * parses the data only when status is 1. parseFollowList builds each FollowedGroup with parseGroup
 * and parseLabels. A null return means the post gave no result, while a result whose status is not
 * 1 carries the server error and no groups.
 */
package com.zaltatro.android.kuqun.follow.list;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取“已关注的群”列表
 *
 */
public final class FollowListProtocol {

    /**
     * 获取“已关注的群”列表
     *
     * @param userId    用户编号
     * @param page      分页
     * @param pageSize  每页大小
     * @return          请先用 {@link FollowListResult#isSuccess} 检查返回结果的状态，如果成功，要检查“已关注的群”结果数量
     */
    public FollowListResult fetchFollowList(long userId, int page, int pageSize) {

        // Callers pass a zero-based page, so page 0 here is requested as page 1.
        RequestParams2 requestParams = RequestParams2.create()
                .putObject("memberid", userId)
                .putAppId(new String[0])
                .putToken(new String[0])
                .putVersion()
                .putPlatform("plat")
                .putObject("pagesize", pageSize)
                .putObject("page", page + 1)    // 接口分页从 1 开始
                .putObject("img_t", 1);

        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult rslt = protocol.postRequest(requestParams, KuqunConfigKeys.followListUrl,
                "https://group.example/api/v3/member/follow_list", "GetFollowedKuqunListProtocol");

        // A null reply is passed on as null, so callers must handle null as well as a failed
        // status.
        if (rslt == null) {
            return null;
        }

        FollowListResult listResult = createResult();
        listResult.status = rslt.status;
        listResult.errcode = rslt.errcode;
        listResult.error = rslt.error;
        // The status fields are copied before this check, so a failed result still reports the
        // server's errcode and error, with groups left null.
        if (listResult.status != 1) {
            return listResult;
        }

        parseFollowList(listResult, rslt.getDataString());

        return listResult;
    }

    /**
     * isSuccess also requires errcode 0, so a status-1 reply with a nonzero errcode is not parsed.
     * Every early return leaves groups null and total 0.
     */
    protected void parseFollowList(FollowListResult listResult, String dataStr) {
        if (!FollowListResult.isSuccess(listResult)) {
            return;
        }
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        JSONObject objData = null;
        try {
            objData = new JSONObject(dataStr);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        if (objData == null) {
            return;
        }

        int total = objData.optInt("total");
        JSONArray arrGroups = objData.optJSONArray("groups");
        // total is checked before the array, so a reply that has groups but a total of 0 yields no
        // groups.
        if (total <= 0) {
            return;
        }
        if (arrGroups == null) {
            return;
        }

        ArrayList<FollowedGroup> groupList = new ArrayList<>();
        // Null entries are skipped, so groups can end up shorter than the JSON array.
        for (int i = 0, length = arrGroups.length(); i < length; i++) {

            JSONObject objGroup = arrGroups.optJSONObject(i);
            FollowedGroup group = parseGroup(objGroup);
            if (group != null) {
                groupList.add(group);
            }
        }

        int groupCount = groupList.size();
        listResult.groups = groupList.toArray(new FollowedGroup[groupCount]);
        // total never falls below the number parsed. For example, total 3 with 5 parsed groups
        // gives 5, and total 20 with 10 parsed stays 20.
        listResult.total = Math.max(total, groupCount);
    }

    /**
     * 解析一个 group 元素
     * @param objGroup  JSON 对象描述的 group 元素
     */
    private static FollowedGroup parseGroup(final JSONObject objGroup) {
        if (objGroup == null) {
            return null;
        }

        // An exception before the object is created returns null. After creation, a partly filled
        // group is returned.
        FollowedGroup group = null;
        try {
            // 群号
            int groupId = objGroup.optInt("groupid");
            // 名称
            String name = objGroup.optString("name");
            String avatarStr = objGroup.optString("img");
            // 群状态
            int status = objGroup.optInt("status");
            // 群在线人数
            int onlineCount = objGroup.optInt("online_count");
            // 播放状态
            boolean playing;
            {
                int playStatus = objGroup.optInt("play_status");
                // Only 1 counts as playing, and a missing or other value gives false. live_status
                // and v_group are read the same way.
                playing = (playStatus == 1);
            }
            // 直播状态
            boolean liveOn = objGroup.optInt("live_status") == 1;
            // 群直播权限认证
            boolean groupLiveAuth = objGroup.optInt("v_group") == 1;
            // 群容量
            int capacity = objGroup.optInt("capacity");
            // 群模式
            int roomType = objGroup.optInt("room_type");

            group = new FollowedGroup();
            group.verifyStatus = objGroup.optInt("verify_status");
            group.groupId = groupId;
            group.ownerId = objGroup.optLong("captain");
            group.fxRoomId = objGroup.optInt("fx_roomid");
            group.nickName = name;
            group.voiceUrl = objGroup.optString("intro_voice");
            group.imgUrl = ImageUrls.replaceWith400(avatarStr);
            group.status = status;
            group.roomType = roomType;
            group.song = objGroup.optString("song");
            group.songHash = objGroup.optString("hash");
            group.onlineCount = onlineCount;
            group.playing = playing;
            group.liveOn = liveOn;
            {
                int liveModeValue = objGroup.optInt("live_mode", -1);   // 缺省时为 -1
                group.liveMode = liveModeValue;
            }
            group.playMode = objGroup.optInt("play_mode");
            group.groupLiveAuth = groupLiveAuth;
            group.capacity = capacity;

            int djOnline = objGroup.optInt("member_status");    // 标记群 DJ 在线
            // Any value other than 1, including a missing one, becomes 0.
            group.djOnline = (djOnline == 1 ? 1 : 0);
            {
                // 群名
                String groupName = objGroup.optString("group_name");
                group.groupName = groupName;

                // 观众数
                int audience = objGroup.optInt("audience");
                group.audience = audience;
            }

            parseLabels(group, objGroup);

        } catch (Throwable tr) {
            KgLog.printStackTrace(tr);
        }

        return group;
    }

    /**
     * Keeps only labels that have both an id and a non-empty name, packed to the front of two
     * parallel arrays of equal length. A missing label array leaves both fields null.
     */
    private static void parseLabels(FollowedGroup group, JSONObject objGroup) {
        if (group == null || objGroup == null) {
            return;
        }

        JSONArray arrLabel = objGroup.optJSONArray("label");
        if (arrLabel == null) {
            return;
        }

        int labelCount = arrLabel.length();
        int[] tempIdArr = new int[labelCount];
        String[] tempNameArr = new String[labelCount];
        int goodLabelCount = 0;
        for (int i = 0; i < labelCount; i++) {
            JSONObject objLabel = arrLabel.optJSONObject(i);
            if (objLabel == null) {
                continue;
            }
            // Integer.MIN_VALUE marks a missing labelid, so a real id with that value is also
            // rejected.
            int id = objLabel.optInt("labelid", Integer.MIN_VALUE);
            String name = objLabel.optString("name");

            // labelId 和 labelName 必须同时都有时，才认为是“有效的标签”
            if (id == Integer.MIN_VALUE || TextUtils.isEmpty(name)) {
                continue;
            }
            tempIdArr[goodLabelCount] = id;
            tempNameArr[goodLabelCount] = name;

            goodLabelCount++;
        }

        // For example, 3 entries with 1 invalid give two arrays of length 2. When all entries are
        // valid, the original arrays are used.
        if (goodLabelCount == labelCount) {
            // 无需改动，直接使用
            group.labelIds = tempIdArr;
            group.labelNames = tempNameArr;
        } else {
            // 需要重新计算 length
            int[] goodIdArr = Arrays.copyOf(tempIdArr, goodLabelCount);
            String[] goodNameArr = Arrays.copyOf(tempNameArr, goodLabelCount);

            group.labelIds = goodIdArr;
            group.labelNames = goodNameArr;
        }
    }

    private FollowListResult createResult() {
        return new FollowListResult();
    }

}
