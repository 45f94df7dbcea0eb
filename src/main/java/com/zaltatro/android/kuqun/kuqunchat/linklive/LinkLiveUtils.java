/*
 * Turns link-live room config JSON into seat models and builds the seat status JSON sent back.
 * parseLinkLiveState writes several room flags into GroupStatusManager as a side effect, then uses
 * parseSeats to build a LinkLiveState; isLinkLiveMode only checks the live mode.
 * buildSeatStatusJson goes the other way, reading the seats from KuQunGroupMembersManager and the
 * anchor's mic state.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦直播 - 数据处理类
 */
public class LinkLiveUtils {

    public static LinkLiveState parseLinkLiveState(String config) {
        if (TextUtils.isEmpty(config)) {
            // Returns null for an empty or unparseable config; missing keys read as 0.
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            int playMode = json.optInt("play_mode");
            // Play mode 6 turns manage permission on; nothing here turns it off.
            if (playMode == 6) {
                GroupStatusManager.getInstance().setManagePermission(true);
            }
            GroupStatusManager.getInstance().setLiveModeLegacy(json.optInt("live_mode"));
            GroupStatusManager.getInstance().setLinkState(json.optInt("frd_mode"));
            int liveStyle = json.optInt("live_style");
            GroupStatusManager.getInstance().setManageLinkState(json.optInt("manage_link"));

            List<KuQunLiveSeat> seats = parseSeats(json);
            // The state holds the very list that parseSeats returned.
            LinkLiveState linkLiveState = new LinkLiveState(liveStyle, seats);
            linkLiveState.setPlayMode(playMode);
            linkLiveState.setPlayType(json.optInt("playType"));
            // captain_id is read as a long into the long field.
            linkLiveState.captainId = json.optLong("captain_id");
            return linkLiveState;
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    public static boolean isLinkLiveMode(String config) {
        if (TextUtils.isEmpty(config))
            return false;
        try {
            JSONObject json = new JSONObject(config);
            int liveMode = json.optInt("live_mode");
            // Live mode 2 or higher counts as link mode; a missing key reads as 0 and gives false,
            // as does bad JSON.
            return liveMode >= 2;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<KuQunLiveSeat> parseSeats(JSONObject jsonObject) {
        List<KuQunLiveSeat> seats = new ArrayList<>();
        JSONArray linkLiveSeats = jsonObject.optJSONArray("seats");
        if (linkLiveSeats != null && linkLiveSeats.length() > 0) {
            for (int i = 0; i < linkLiveSeats.length(); i++) {
                JSONObject seatInfo = linkLiveSeats.optJSONObject(i);
                // Null entries and entries with clientUse 0 are skipped; a missing clientUse
                // defaults to 1, so that seat is kept.
                if (seatInfo != null && seatInfo.optInt("clientUse", 1) != 0) {
                    // The option flag is read for each entry and picks the key names: location and
                    // kugouId when it is set, seatnum and member_id otherwise.
                    boolean isGi = NewSingLiveConfigManager.INSTANCE.isOptionGi();
                    KuQunLiveSeat seat = new KuQunLiveSeat();
                    seat.seatNum = seatInfo.optInt(isGi ? "location" : "seatnum");
                    String nickName = seatInfo.optString("nickname");
                    String userName = seatInfo.optString("userName");
                    // An empty nickname falls back to userName, and the result is stored in frame.
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = userName;
                    }
                    seat.frame = nickName;
                    if (isGi) {
                        // Bit 0 is set when micStatus is not 1, so micStatus 1 with lockStatus 1
                        // gives 2 and micStatus 0 with lockStatus 0 gives 1; a lockStatus above 1
                        // spills into higher bits.
                        int micStatus = seatInfo.optInt("micStatus") == 1 ? 0 : 1;
                        int lockStatus = seatInfo.optInt("lockStatus");
                        // 最低位为麦克风状态，第二位为锁定状态
                        seat.status = micStatus | (lockStatus << 1);
                    } else {
                        seat.status = seatInfo.optInt("status");
                    }
                    seat.nickname = seatInfo.optString("locInfo");
                    seat.extra = seatInfo.optInt("locationStatus");
                    String img1 = seatInfo.optString("img");
                    String img2 = seatInfo.optString("userLogo");
                    // An empty img falls back to userLogo before both URL normalizers run.
                    if (TextUtils.isEmpty(img1)) {
                        img1 = img2;
                    }
                    seat.img = ImageUrls.normalizeUrl(UrlUtil.normalizeUrl(img1));
                    seat.gender = seatInfo.optInt("gender");
                    seat.memberId = seatInfo.optLong(isGi ? "kugouId" : "member_id");
                    seat.glamour = seatInfo.optInt("glamour");
                    seat.joinTime = seatInfo.optLong("coins");
                    seat.headwear = seatInfo.optString("headwear");
                    seat.hatUrl = seatInfo.optString("gif_url");
                    seat.staticHatUrl = seatInfo.optString("hat_url");
                    // An empty gif_url falls back to the static hat_url.
                    if (TextUtils.isEmpty(seat.hatUrl)) {
                        seat.hatUrl = seat.staticHatUrl;
                    }
                    seats.add(seat);
                }
            }
        }
        return seats;
    }


    /**
     * Plain holder for the parsed room config; captainId is assigned directly by
     * parseLinkLiveState, while play mode and type go through setters.
     */
    public static class LinkLiveState {

        public int liveStyle;
        public List<KuQunLiveSeat> seats;
        public long captainId;
        private int playMode;
        private int playType;

        public LinkLiveState(int liveStyle, List<KuQunLiveSeat> seats) {
            this.liveStyle = liveStyle;
            this.seats = seats;
        }

        public void setPlayMode(int playMode) {
            this.playMode = playMode;
        }

        public int getPlayMode() {
            return playMode;
        }

        public int getPlayType() {
            return playType;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }
    }

    public static String buildSeatStatusJson() {
        JSONObject json = new JSONObject();
        KuQunMultiLiveSeatInfo[] seats = KuQunGroupMembersManager.getInstance().getSeats();
        // With page four active and exactly one linked member, slot 0 is replaced by a new seat
        // holding that member, written into the array returned by getSeats.
        if (GroupStatusManager.getInstance().isPageFour()
                && KuQunGroupMembersManager.getInstance().getLinkedMemberIds().size() == 1) {
            final long uid = KuQunGroupMembersManager.getInstance().getLinkedMemberIds().get(0);
            KuQunMultiLiveSeatInfo seat = new KuQunMultiLiveSeatInfo();
            seat.updateMember(uid, null);
            seats[0] = seat;
        }
        try {
            JSONArray array = new JSONArray();
            // Slot i becomes location i + 1 with personStatus 2; an empty slot reports kugouId 0
            // and an open mic.
            for (int i = 0; i < seats.length; i++) {
                JSONObject seat = new JSONObject();
                seat.put("location", i + 1);
                if (seats[i] != null) {
                    seat.put("kugouId", seats[i].getMemberId());
                    // 0:禁麦 1:正常
                    seat.put("micStatus", seats[i].isQuiet() ? 0 : 1);
                } else {
                    seat.put("kugouId", 0);
                    seat.put("micStatus", 1);
                }
                seat.put("personStatus", 2);
                array.put(seat);
            }
            // The anchor is appended as location 9 with personStatus 1; its mic state is read from
            // the player only when the current user is the host, otherwise it is reported as open.
            JSONObject seat = new JSONObject();
            seat.put("location", 9);
            seat.put("kugouId", GroupStatusManager.getInstance().getAnchorId());
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                boolean isMuted = PlayerCommander.isMicMuted();
                seat.put("micStatus", !isMuted ? 1 : 0);
            } else {
                seat.put("micStatus", 1);
            }
            seat.put("personStatus", 1);
            array.put(seat);
            json.put("locationList", array);
            json.put("roomId", GroupStatusManager.getInstance().getTeamId());
        } catch (Exception e) {
            // A failure is only printed, and whatever was added to the object before it is still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
