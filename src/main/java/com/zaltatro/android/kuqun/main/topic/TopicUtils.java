/*
 * Static helpers for the in-room topic feature. They read its config switch, decide whether the
 * topic area may show in the current room, check whether the user may manage topics, and open the
 * topic detail or issue pages as half-screen web dialogs. Room and member state come from the
 * group-status, member, battle and PK singletons. The pages are opened by posting a
 * GetCommonWebUrlEvent on the default EventBus, where a subscriber does the actual display.
 */
package com.zaltatro.android.kuqun.main.topic;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

import de.greenrobot.event.EventBus;

public class TopicUtils {
    /**
     * 是否开启话题功能
     */
    public static boolean isTopicEnabled() {
        // A missing key counts as 1, so the feature is on unless the config sets some other value.
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.TOPIC_SWITCH, 1) == 1;
    }

    /**
     * 话题开关是否打开
     */
    public static boolean isTopicOpen() {
        if (!isTopicEnabled()) {
            return false;
        }
        // Having management permission, a group or cross-group battle, a PK, or the special
        // category each hides the topic area, whatever the room name is.
        boolean avoidTopicArea = GroupStatusManager.getInstance().hasManagePermission()
                || GroupBattleUtils.isBattleOn()
                || AcrossBattleManager.instance.isGroupStatusActive()
                || PKManager.isInPk()
                || GroupStatusManager.getInstance().isSpecialCategoryF();
        if (avoidTopicArea) {
            return false;
        }
        String roomName = GroupStatusManager.getInstance().getRoomName();
        // An empty room name counts the same as the topic room, so a room with no name set also
        // shows topics.
        return "room_topic".equals(roomName) || TextUtils.isEmpty(roomName);
    }

    public static int getIntConfig(String key, int def) {
        try {
            // Any exception thrown while reading the config yields def instead of propagating.
            return AppConfig.loadCacheFile().getIntOrDefault(new ConfigKey(key), def);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 判断当前用户是否是话题运营，以及是否有权限发布、编辑、删除话题
     */
    public static boolean isTopicOperator() {
        return KuQunGroupMembersManager.getInstance().isManager(UserInfoHelper.getUserId())
                || KuQunGroupMembersManager.getInstance().isHost()
                || YSChannelManager.instance.isLiveForSelf();
    }

    /**
     * 用半弹窗打开话题详情页
     *
     * @param topicId 话题id
     */
    public static void openTopicDetail(String topicId) {
        if (TextUtils.isEmpty(topicId)) return;

        // Sent as topic_op: 1 when isTopicOperator holds, otherwise 0.
        int topPermission = isTopicOperator() ? 1 : 0;
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.TOPIC_DETAIL_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://topic.example/cterm/ys_room_topic/m/views/index.html/detail";
        }
        // Parameters are appended after a '?', so a configured URL must carry no query of its own;
        // for group 7 and topic "t1", a non-operator's URL ends in
        // &topic_op=0&group_id=7&topic_id=t1.
        url += "?gravity=bottom&width=100&height=90&type=half&topic_op=" + topPermission + "&group_id=" + GroupStatusManager.getInstance().getGroupId()
                + "&topic_id=" + topicId;
        // The dialog params are parsed from the finished URL, so the query has to be appended
        // before this call.
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    /**
     * 用半弹窗打开话题发布页
     */
    public static void openTopicIssue() {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.TOPIC_ISSUE_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://topic.example/cterm/ys_room_topic/m/views/index.html/issue";
        }
        // Only the group id is passed here; the issue page gets no topic_op flag.
        url += "?gravity=bottom&width=100&height=90&type=half&group_id=" + GroupStatusManager.getInstance().getGroupId();

        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
