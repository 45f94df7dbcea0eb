package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the anchor PK payloads (round summary, players, tasks, link prop records) into their
 * beans, keeps the PK players in step with updated member info, and builds the badge views of a
 * side. Keys are those of the PK socket messages: a player's room is "roomid", its grade
 * "level"/"step"/"star" ("level_2"/"step_2"/"star_2" once the game is under way), its PK value
 * "pk_value" and win streak "win_streak".
 */
public class LinkAnchorBean {

    /**
     * The PK round summary of the data text; null when the text is empty or not JSON.
     */
    public static PKRoundInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            PKRoundInfo info = new PKRoundInfo();
            info.grade = json.optInt("level");
            info.tierIndex = json.optInt("step");
            info.stars = json.optInt("star");
            info.imageUrl = json.optString("img");
            info.score = json.optLong("pk_value");
            return info;
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    /**
     * A player of the PK. matched is true for the player list of a match that has just been made,
     * whose grade is read from the plain keys; in a game under way it is read from the "_2" keys.
     */
    public static PKMember parseMember(JSONObject user, boolean matched) {
        PKMember member = new PKMember();
        int roomId = user.optInt("roomid");
        member.setGroupId(roomId);
        member.setRoomId(roomId);
        member.setMemberId(user.optLong("memberid"));
        member.setName(user.optString("name"));
        member.setAvatarUrl(user.optString("img"));
        member.setStreamId(user.optString("streamid"));
        member.setScore(user.optInt("pk_value"));
        member.setStreak(user.optInt("win_streak"));
        String suffix = matched ? "" : "_2";
        member.setGradeTier(user.optInt("level" + suffix));
        member.setGradeLevel(user.optInt("step" + suffix));
        member.setStarCount(user.optInt("star" + suffix));
        return member;
    }

    /**
     * A PK task; its start and duration come in seconds and are kept in ms.
     */
    public static PKTask parseTask(JSONObject task) {
        PKTask pkTask = new PKTask();
        pkTask.name = task.optString("name");
        pkTask.imageUrl = task.optString("img");
        pkTask.hintText = task.optString("tips");
        pkTask.count = task.optInt("count");
        pkTask.total = task.optInt("total");
        pkTask.timeOffset = task.optLong("start") * 1000L;
        pkTask.taskStart = task.optLong("duration") * 1000L;
        return pkTask;
    }

    /**
     * The link prop records of a side, in the order given; an empty list for a null array.
     */
    public static List<LinkAnchorInfo> parsePropInfo(JSONArray array) {
        List<LinkAnchorInfo> records = new ArrayList<>();
        if (array == null) {
            return records;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LinkAnchorInfo info = new LinkAnchorInfo();
            info.setAvatarUrl(item.optString("img"));
            info.setName(item.optString("name"));
            info.setCountdownTime(item.optLong("countdown"));
            info.setRemainTime(item.optLong("remain"));
            info.setDuration(item.optLong("duration"));
            records.add(info);
        }
        return records;
    }

    /**
     * Copies the name and avatar of an updated member onto the PK player of the same id.
     */
    public static void syncMember(KuQunMember member) {
        if (member == null) {
            return;
        }
        for (PKMember pkMember : PKManager.getInstance().getMembers()) {
            if (pkMember != null && pkMember.getMemberId() == member.getMember_id()) {
                pkMember.setName(KuQunMemberHelper.getDisplayName(member));
                pkMember.setAvatarUrl(member.getImg());
            }
        }
    }

    /**
     * Makes the side's kept badge list hold at least count views and shows the first count of
     * them; the rest are hidden. Returns the kept list.
     */
    public static List<ImageView> buildSeatViews(Context context, List<ImageView> views, int count) {
        int size = SystemUtils.dpToPx(12f);
        while (views.size() < count) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            views.add(view);
        }
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
        return views;
    }
}
