/*
 * Keeps one process-wide record of the room the user is in: group id and group info, live mode,
 * link and manage bits, rank figures, skin maps, widget entries, recharge banner, host and game
 * state. requestGroupInfo fetches the group state for the stored groupId, so setGroupId must run
 * before it, and on success the group is saved to the message center. initGroupInfoFromNet and
 * refreshGroupInfo build on that fetch and post EventBus events, as setLiveMode does on mode
 * changes. Most boolean queries combine liveMode, linkState, categoryId, pageState and the
 * manageLinkState bits. The skin maps and widget list are synchronized collections, and multi-step
 * updates also lock on the collection.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunMembers.event.GroupInfoHolder;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunEntranceInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.ResettableCounter;
import com.zaltatro.android.kuqun.kuqunchat.event.FlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MapEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PushEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.ActivityInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupStateProtocol;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderSongRoomStatus;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusRules;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeDataViewModel;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.msgcenter.db.GroupDao;
import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.provider.cached.ConfigProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酷群状态管理器
 */
public class GroupStatusManager {

    /**
     * Read by requestGroupInfo as the id to fetch, and compared with incoming ids in
     * initGroupInfoFromNet and updateGifts; stays 0 until setGroupId is called.
     */
    private int groupId; // 自己所在的群id
    private String roomName;
    private int teamId;
    private String sessionId;
    private boolean inRoom; /// 是否进入房间了
    /**
     * These four rank fields are set together by applyRankResult, and -1 marks each as unknown;
     * getRankText reads them to build the rank line.
     */
    private int tuhaoRank = -1;
    /**
     * Also read and written through getRankUserId and setRankUserId, which share this field with
     * the coins that applyRankResult stores.
     */
    private long rankCoins = -1;
    private int gap = -1;
    private int rankStatus = -1;

    private int gameType = 0; /// 游戏类型

    private boolean gameStarted; /// 游戏是否开始了
    /**
     * Written through setPkState, which logs the old and new value, and cleared to 0 by
     * resetGameState.
     */
    private volatile int pkState; /// 对战状态
    @Deprecated
    private volatile int battleState; /// 多人交友团战状态

    /**
     * isModeSwitchBlocked answers from this flag.
     */
    private boolean stateLocked = false;

    private boolean micOn; /// 当前麦是否可用

    /**
     * Mode 1 is also tested by isLiveMode1. Change it only through setLiveMode, which compares the
     * old value with the new one to detect transitions.
     */
    private int liveMode = 0;  //直播模式：0 未直播，2 掉麦，3 直播中
    private int categoryId; /// 群分类

    private boolean enabled;

    /**
     * Values the code reads: 0 is set whenever live mode leaves 2, 4 counts as double mic only
     * during live mode 2, 5 is set on a switch from mode 3 to mode 2, and 6 lets canEnterGame
     * pass.
     */
    private int pageState = 0;  //页面状态，默认 0

    /**
     * Skin lists keyed by LR_BG, LR_ZS, LR_GCBG, LR_QPBG and KUQUN_CHAT_URL; getSkinUrls reads
     * this map while useCustomSkin is false.
     */
    private Map<String, ArrayList<String>> defaultSkinMap;

    /**
     * Filled by applySkinMap when the game skin count is 1, and read by getSkinUrls while
     * useCustomSkin is true.
     */
    private Map<String, ArrayList<String>> customSkinMap;

    /**
     * -1 and "" mean no skin is applied. parseSkinInfo compares against them to skip a skin it
     * already holds, applySkinMap records them and releaseSkinInfo resets them.
     */
    private int backgroundId = -1;
    private String customBackgroundId = "";

    private boolean useCustomSkin;  //是否使用自定义皮肤

    /**
     * Keys looked up both in the skin JSON and in the skin maps; all four must parse for a skin to
     * be accepted.
     */
    public static final String LR_BG = "lr_bg";
    public static final String LR_ZS = "lr_zs";
    public static final String LR_GCBG = "lr_gcbg";
    public static final String LR_QPBG = "lr_qpbg";
    /**
     * Map key under which the comma-separated background image URLs from "imgurl" are stored.
     */
    public static final String KUQUN_CHAT_URL = "kuqun_chat_url";


    private int linkState;  //1 主播连麦 2 副歌连麦
    private int rankType;   //排行榜显示 0 随机 1 土豪榜

    /**
     * A synchronized list; parseWidgetList rebuilds it, while removeWidget and filterWidgetList
     * remove from it under its own lock.
     */
    private List<KuqunEntranceInfo> widgetList; //游戏等组件
    private RechargeActivityBean rechargeActivity; //首冲活动banner


    private int subType;    //频道分类
    private String teamName;   //队名
    /**
     * Bit field: value 1 is the admin link switch and value 2 the link permission.
     * getManageLinkState reports 3 in an official channel whatever is stored here.
     */
    private int manageLinkState;  //管理员 连麦状态

    private boolean muteFlag;  //群禁言标识 true表示开启禁言

    private boolean playerEnabled;
    private boolean playerReady;

    /**
     * Reset whenever the host id is set to 0.
     */
    private ResettableCounter countdown;

    private boolean managePermission; //管理权限

    private boolean hostChanging; //主持人是否掉线或正在切换主持人
    /** The room's H5 game turned the off-mic link off (its "disableOffLink" parameter). */
    private boolean offLinkDisabled;

    /**
     * Starts as an empty info object and setGroupInfo refuses null, so this reference is never
     * null here; readers may still see a newer object after a concurrent setGroupInfo.
     */
    private volatile KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo(); //群状态

    private KuqunBillboardMsgContent messageCallback;
    private boolean liveOn;

    private String headerTitle;
    private String notice;
    private int pendingCount;
    private boolean ownerReady;
    private boolean hasPending;
    private int mode;
    private int heartBeatState; // 心动状态：2 开启，0 关闭

    /**
     * Double-checked locking on the volatile instance. After releaseInstance the next call builds
     * a fresh manager, so all state returns to its defaults.
     */
    public static GroupStatusManager getInstance() {
        if (instance == null) {
            synchronized (GroupStatusManager.class) {
                if (instance == null) {
                    instance = new GroupStatusManager();
                }
            }
        }
        return instance;
    }

    private volatile static GroupStatusManager instance;

    /**
     * Creates the synchronized skin maps and widget list that the rest of the class locks on, plus
     * the empty recharge bean, song queue and countdown that later calls use without null checks.
     */
    public GroupStatusManager() {
        rechargeActivity = new RechargeActivityBean();
        defaultSkinMap = Collections.synchronizedMap(new HashMap<String, ArrayList<String>>(5));
        customSkinMap = Collections.synchronizedMap(new HashMap<String, ArrayList<String>>(5));
        widgetList = Collections.synchronizedList(new ArrayList<KuqunEntranceInfo>());
        songQueue = new OrderSongRoomStatus();
        countdown = new ResettableCounter();
    }

    /**
     * A null argument is only logged when debug logging is on, and the held info stays unchanged.
     */
    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        if (groupInfo == null) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("torahlog", "setCurrentGroupInfo");
            }
            return;
        }
        this.groupInfo = groupInfo;
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public KunQunChatGroupInfo getGroupInfoForce(boolean hasNewGroup) {
        return getGroupInfo();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Takes a snapshot of whether the player service is bound. playerReady marks the snapshot as
     * valid, so isLiveHost uses it rather than asking the service again.
     */
    public void enablePlayer() {
        playerEnabled = PlayerCommander.isServiceBound();
        playerReady = true;
    }

    public void disablePlayer() {
        playerEnabled = false;
        playerReady = false;
    }

    /**
     * Writes into the held info object in place; no event is posted.
     */
    public void setGroupBasic(int groupId, String groupName, String groupImg) {
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        groupInfo.setGroupId(groupId);
        groupInfo.setGroupImg(groupImg);
        groupInfo.setName(groupName);
    }

    /**
     * The fetch returns its result directly, so this call waits for it. A result is applied only
     * when its group id matches getGroupId(); a result for any other id is only logged.
     */
    public void initGroupInfoFromNet() {
        GroupStateProtocol.GroupStateResult tempGroupInfo = requestGroupInfo(UserInfoHelper.getUserId());

        if (tempGroupInfo.groupInfo.getGroupId() == getGroupId()) {
            setGroupInfo(tempGroupInfo.groupInfo);

            // Marked ready before the GroupInfoHolder is posted, so handlers of that event already
            // see the info as ready.
            KuQunGroupMembersManager.setGroupInfoReady(true);

            GroupInfoHolder groupInfoHolder = new GroupInfoHolder(tempGroupInfo.groupInfo.getGroupId(),
                    tempGroupInfo.status == 1, tempGroupInfo.groupInfo);
            // The holder's unreadCount field carries the game id from the result.
            groupInfoHolder.unreadCount = tempGroupInfo.gameId;
            // For a status other than 1, the label is extraInfo when non-empty, otherwise the
            // error code when positive, otherwise "". For example, status 0 with empty extraInfo
            // and errcode 20 gives "20".
            if (tempGroupInfo.status != 1) {
                groupInfoHolder.label = TextUtils.isEmpty(tempGroupInfo.extraInfo) ?
                        (tempGroupInfo.errcode > 0 ? String.valueOf(tempGroupInfo.errcode) : "") : tempGroupInfo.extraInfo;
            }
            EventBus.getDefault().post(groupInfoHolder);
        } else {
            KgLog.logWarn("torahlog KuqunGroupStatusManager",
                    "initGroupInfo_net --- getGroupID():" + getGroupId() + " tempGroupInfo.info.getGroupId():"
                            + tempGroupInfo.groupInfo.getGroupId());
        }
    }

    /**
     * 刷新群状态
     */
    public void refreshGroupInfo() {
        GroupStateProtocol.GroupStateResult result = requestGroupInfo(UserInfoHelper.getUserId());
        applyGroupInfoResult(result);
    }

    public void applyGroupInfoResult(GroupStateProtocol.GroupStateResult result) {
        // A null result, or any status other than 1, leaves the held state unchanged.
        if (result != null && result.status == 1) {
            updateGroupStatus(result.groupInfo);
        }
    }

    /**
     * Merges a fresh info into the held one: copies song_count when it differs and refreshes the
     * member list on every call. When the owner's online flag changes, it copies that flag and
     * posts a FlagEvent with the new value.
     */
    private void updateGroupStatus(KunQunChatGroupInfo currentInfo) {
        if (currentInfo == null) {
            return;
        }
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        if (groupInfo != null) {
            if (currentInfo.song_count != groupInfo.song_count) {
                groupInfo.song_count = currentInfo.song_count;
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("torahlog KuqunGroupStatusManager", " --- 群曲库数量变化:" + currentInfo.song_count);
                }
            }

            // The old online flag is read before the held info is changed, so the comparison below
            // sees the state from before this refresh.
            boolean isOwnerOnline = groupInfo.isOwnerOnline();
            KuQunGroupMembersManager.refreshMemberList();

            if (isOwnerOnline != currentInfo.isOwnerOnline()) {
                getGroupInfo().setOwnerOnline(currentInfo.isOwnerOnline()); //刷新接口更新群主在线状态
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("torahlog KuqunGroupStatusManager", " --- 刷新接口，发现群主在线状态变化:" + groupInfo.isOwnerOnline());
                }
                EventBus.getDefault().post(new FlagEvent(getGroupInfo().isOwnerOnline()));
            }
        }
    }

    /**
     * Prefers the admin id and falls back to the group owner only when the admin id is not
     * positive and the owner id is. For example, admin 0 and owner 123 give 123; admin 0 and owner
     * 0 give 0.
     */
    public long getAnchorId() {
        long anchorId = KuQunMemberHelper.getAdminId();
        if (anchorId <= 0 && getGroupInfo().getOwnerId() > 0) {
            anchorId = getGroupInfo().getOwnerId();
        }
        return anchorId;
    }

    /**
     * The group owner's id as the group info holds it, without the admin id that getAnchorId
     * prefers.
     */
    public long getOwnerId() {
        return getGroupInfo().getOwnerId();
    }

    public String getUserInfoJsonString() {
        return buildUserInfo().toString();
    }

    public JSONObject getUserInfoJson() {
        return buildUserInfo();
    }

    /**
     * Builds imgurl, role and nickname; role falls back to 0 when no role info exists. An
     * exception stops the remaining puts but keeps those already made. Since org.json drops a key
     * put with a null value, a null display name leaves nickname absent, and the user id is then
     * used instead.
     */
    private JSONObject buildUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("imgurl", KuQunMemberHelper.getSelfAvatarUrl());
            KuQunRoles selfMemInfo = KuQunGroupMembersManager.getInstance().getRoleInfo();
            int roleId = selfMemInfo != null ? selfMemInfo.role : 0;
            userInfo.put("role", roleId);
            String selfNickName = KuQunMemberHelper.getSelfDisplayName();
            userInfo.put("nickname", selfNickName);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        if (!userInfo.has("nickname")) {
            try {
                userInfo.put("nickname", UserInfoHelper.getUserId());
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
        return userInfo;
    }

    public int getGroupId() {
        return groupId;
    }


    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    /**
     * groupInfo is never null in this class, so the info's short id is what comes back.
     */
    public int getShortGroupId() {
        if (groupInfo != null) {
            return groupInfo.getShortGroupId();
        }
        return 0;
    }

    /**
     * 设置群号
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * 请求当前群的状态，成功时把群信息存入消息中心
     */
    public GroupStateProtocol.GroupStateResult requestGroupInfo(long userId) {
        // A non-positive id only raises a logged exception in debug builds; the request is still
        // sent with that id.
        if (groupId <= 0 && KgLog.debugEnabled) {
            KgLog.logException(new Exception("groupID小于0"));
        }
        GroupStateProtocol.GroupStateResult result = new GroupStateProtocol().fetchGroupState(groupId);
        // Only a result with errcode 0 and info status 1 is saved to the message center.
        if (result.errcode == 0 && result.groupInfo.getStatus() == 1) {
            saveGroupToMsgCenter(result.groupInfo.getGroupId(), result.groupInfo.getGroupImg(), result.groupInfo.getName());
        }
        return result;
    }

    /**
     * Saves only with a positive id and a non-empty image URL and name. The save runs on the
     * background executor, so this returns before the group is written.
     */
    public static void saveGroupToMsgCenter(final int groupID, final String goupImgUrl, final String groupName) {
        if (groupID > 0 && !TextUtils.isEmpty(goupImgUrl)
                && !TextUtils.isEmpty(groupName)) {

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GroupEntity entity = new GroupEntity();
                    entity.groupId = groupID;
                    entity.url = goupImgUrl;
                    entity.name = groupName;
                    GroupDao.saveGroup(entity);
                }
            });
        }
    }



    /**
     * Always applies the same orange colour. The int argument is the start offset of the span,
     * which covers str.length() characters from there; for example, offset 0 with "第1名" colours
     * the first three characters.
     */
    private SpannableStringBuilder applySpanColor(SpannableStringBuilder ssb, String str, int color) {
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fb742a")), color, str.length() + color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * On failure all four fields return to -1, so getRankText shows the unknown text.
     */
    public void applyRankResult(GroupRankProtocol.GroupRankResult rankResult) {
        if (GroupRankProtocol.GroupRankResult.isSuccess(rankResult)) {
            tuhaoRank = rankResult.ranking;
            rankCoins = rankResult.coins;
            gap = rankResult.gap;
            rankStatus = rankResult.rankStatus;
        } else {
            tuhaoRank = -1;
            rankCoins = -1;
            gap = -1;
            rankStatus = -1;
        }
    }

    /**
     * Rank below 0 gives the unknown text. Rank 0 depends on rankStatus: 3 with a known gap shows
     * the host the gap text and everyone else the not-listed text, 4 shows not-listed, and any
     * other value shows unknown. A positive rank shows the host the gap text when the gap is
     * known, otherwise just the coloured rank.
     */
    public SpannableStringBuilder getRankText() {
        SpannableStringBuilder ssb;
        boolean isOwner = KuQunGroupMembersManager.getInstance().isHost();

        // Formatted before the branches even when gap is -1; only the branches that require gap >=
        // 0 use it.
        String gapStr = KuqunUtils.formatCount((long) gap);

        if (tuhaoRank < 0) {
            ssb = new SpannableStringBuilder("排名未知");
        } else if (tuhaoRank == 0) {
            if (rankStatus == 3 && gap >= 0) {
                if (isOwner) {
                    String temp1 = KuqunUtilsCommon
                            .getCoinString(AppContext.getContext().getResources()
                                    .getString(KuqunResources.StringRes.kuqun_rank_unlisted_gap, gapStr));
                    // 12 is the fixed character position where the gap value starts in the
                    // formatted not-listed string.
                    ssb = applySpanColor(new SpannableStringBuilder(temp1), gapStr, 12);
                } else {
                    ssb = new SpannableStringBuilder("未上榜");
                }
            } else if (rankStatus == 4) {
                ssb = new SpannableStringBuilder("未上榜");
            } else {
                ssb = new SpannableStringBuilder("排名未知");
            }
        } else if (gap >= 0 && isOwner) {
            if (tuhaoRank == 1) {
                String temp1 = KuqunUtilsCommon.getCoinString(AppContext.getContext().getResources()
                        .getString(KuqunResources.StringRes.kuqun_rank_first_gap, gapStr));
                SpannableStringBuilder tempSSB = new SpannableStringBuilder(temp1);
                tempSSB = applySpanColor(tempSSB, "第1名", 0);
                // The rank text is coloured from offset 0 and the gap from offset 9.
                ssb = applySpanColor(tempSSB, gapStr, 9);
            } else if (tuhaoRank <= 10) {
                String temp2 = "第" + tuhaoRank + "名";
                String temp1 = KuqunUtilsCommon.getCoinString(AppContext.getContext().getResources()
                        .getString(KuqunResources.StringRes.kuqun_rank_top_ten_gap, temp2, gapStr));
                SpannableStringBuilder tempSSB = new SpannableStringBuilder(temp1);
                tempSSB = applySpanColor(tempSSB, temp2, 0);
                // The gap offset grows with the rank text: rank 5 gives "第5名" of length 3, so the
                // gap is coloured from offset 11.
                ssb = applySpanColor(tempSSB, gapStr, 8 + temp2.length());
            } else {
                String temp2 = "第" + tuhaoRank + "名";
                String temp1 = KuqunUtilsCommon.getCoinString(AppContext.getContext().getResources()
                        .getString(KuqunResources.StringRes.kuqun_rank_gap, temp2, gapStr));
                SpannableStringBuilder tempSSB = new SpannableStringBuilder(temp1);
                tempSSB = applySpanColor(tempSSB, temp2, 0);
                // Same idea with a base of 9: rank 25 gives "第25名" of length 4, so the gap starts
                // at offset 13.
                ssb = applySpanColor(tempSSB, gapStr, 9 + temp2.length());
            }
        } else {
            String temp2 = "第" + tuhaoRank + "名";
            ssb = new SpannableStringBuilder(temp2);
            ssb = applySpanColor(ssb, temp2, 0);
        }
        return ssb;
    }

    public int getRank() {
        return tuhaoRank;
    }

    public void setRank(int rank) {
        this.tuhaoRank = rank;
    }

    public int getRoomTeamRank2() {
        return getGroupInfo().getRoomTeamRank();
    }

    /**
     * Returns true only when the stored value changed, which lets the caller skip a redundant
     * refresh.
     */
    public boolean updateRoomTeamRank(int roomTeamRank) {
        if (getRoomTeamRank2() != roomTeamRank) {
            getGroupInfo().setRoomTeamRank(roomTeamRank);
            return true;
        }
        return false;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * The user is the live host only when they are the anchor (getAnchorId) and live mode is
     * positive. The answer then uses the enablePlayer/disablePlayer snapshot if one exists,
     * otherwise whether the service is bound right now.
     */
    public boolean isLiveHost() {
        long selfID = UserInfoHelper.getUserId();
        long mcId = getAnchorId();
        if (mcId != selfID || !(getLiveMode() > 0)) {
            return false;
        }

        boolean enabled = playerReady ? playerEnabled : PlayerCommander.isServiceBound();// 如果还没有初始化，获取服务是否已经绑定
        return enabled;
    }

    /**
     * Same anchor and live-mode test as isLiveHost, but without the player check.
     */
    public boolean isLiveOwner() {
        long selfID = UserInfoHelper.getUserId();
        long mcId = getAnchorId();
        if (mcId != selfID || !(getLiveMode() > 0)) {
            return false;
        }
        return true;
    }

    public boolean applyGift(GiftMessage giftMsg) {
        return updateGifts(giftMsg.getGroupId(), giftMsg.getGrpCount());
    }

    /**
     * Counts for the current group only and never go down. With 100 held, an incoming 90 keeps 100
     * and returns false, while 120 stores 120 and returns true. Messages for other groups return
     * false.
     */
    private boolean updateGifts(int groupID, long totalGifts) {
        boolean isRefresh = false;
        if (groupID == groupId) {
            long oldGifts = getGroupInfo().getGifts();
            isRefresh = (totalGifts > oldGifts);

            long newGifts = isRefresh ? totalGifts : oldGifts;
            getGroupInfo().setGifts(newGifts);
        }
        return isRefresh;
    }

    public int getLiveMode() {
        return liveMode;
    }

    /**
     * Always passes bReset true, so a change into or out of mode 3 also posts the IntFlagEvent.
     */
    @Deprecated
    public void setLiveModeLegacy(int liveMode) {
        setLiveMode(liveMode, true);
    }

    /**
     * 设置直播模式
     *
     * @param bReset 直播状态切换时是否发送页面刷新事件
     */
    public void setLiveMode(int liveMode, boolean bReset) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunGroupStatusManager", "setLiveMode -- liveMode:" + liveMode);
        }
        // isApplyChange and isWillShowApply are computed before the field is assigned, because
        // isLiveMode3() reads the old mode. For example, going from 3 to 2 makes both true.
        boolean isApply = liveMode == 3;
        boolean isApplyChange = isLiveMode3() != isApply;
        boolean isWaitGame = liveMode == 2;
        boolean isWillShowApply = isLiveMode3() && isWaitGame;
        boolean isLiveMode = false;
        // Only a switch between 0 and a positive mode counts. Going from 0 to 3 posts
        // LiveStartEvent(true); going from 3 to 2 posts none.
        if ((this.liveMode > 0 && liveMode == 0)
                || (this.liveMode == 0 && liveMode > 0)) {
            isLiveMode = true; // 在直播与未直播之间切换
        }

        this.liveMode = liveMode;
        if (isLiveMode) {
            EventBus.getDefault().post(new LiveStartEvent(liveMode > 0));
        }
        if (isApplyChange && bReset) {
            EventBus.getDefault().post(new IntFlagEvent(3));
        }

        // Leaving mode 3 for mode 2 moves the page to state 5, and a host also clears their own
        // mic and link state.
        if (isWillShowApply) {
            setPageState(5);
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                long selfId = UserInfoHelper.getUserId();
                KuQunGroupMembersManager.getInstance().clearMicState(selfId);
                KuQunGroupMembersManager.getInstance().clearLinkState(selfId);
            }
        }
        // Every mode except 2 resets the page to 0. Mode 2 keeps the current page, which is 5
        // after a switch from mode 3.
        if (liveMode != 2) {
            setPageState(0);
        }

        if (isApplyChange) {
            EventBus.getDefault().post(new ManageLiveChangedEvent());
        }

        // When mode 3 is entered or left and the voice helper is active, it gets the current mic
        // members.
        if (isApplyChange && VoiceNullHelper.isLiveActive()) {
            VoiceNullHelper.getInstance().updateMicMembers(KuQunGroupMembersManager.getInstance().getMicMembers());
        }
    }

    /**
     * 设置连麦状态
     */
    public void setLinkState(int linkState) {
        this.linkState = linkState;
    }

    /**
     * 0:普通直播 1:主播连麦 2:副歌连麦
     */
    public int getLinkState() {
        return linkState;
    }

    /**
     * 1 土豪榜 0 随机榜
     */
    public int getRankType() {
        return rankType;
    }

    /**
     * 1 土豪榜 0 随机榜
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    /**
     * 获取是否连麦状态
     */
    public boolean isLinkedLive(){
        // Same test as isLiveLinkTwo: mode 3 with link state 2.
        return isLiveMode3() && getLinkState() == 2;
    }

    /**
     * 是否连麦态主播
     */
    public boolean isLinkAnchor() {
        // Also needs the managePermission flag set through setManagePermission.
        return isLinkedLive() && managePermission;
    }

    /**
     * 是否允许进入PK模块
     */
    public boolean canEnterPk() {
        // Needs a linked live, a category that GameStatusRules counts as link or match, and in the
        // end a match category.
        return canManageCategory() && isSpecialCategory();
    }

    public boolean isSpecialCategory() {
        return GameStatusRules.isMatchStatus(getCategoryId());
    }

    public boolean canManageCategory() {

        return isLinkedLive() && isCategoryHOrI();
    }

    public boolean isCategoryHOrI() {
        return GameStatusRules.isLinkStatus(getCategoryId())
                || GameStatusRules.isMatchStatus(getCategoryId());
    }

    public boolean isSpecialCategoryB() {
        return GameStatusRules.isMatchStatus(getCategoryId());
    }

    /**
     * 是否单主播连麦状态
     */
    public boolean isLiveLinkOne() {
        return isLiveMode3() && getLinkState() == 1;
    }

    /**
     * Whether the room runs the new single-mic live: a single-anchor live while the new single-mic
     * live is switched on.
     */
    public boolean isNewSingleLive() {
        return isLiveLinkOne() && NewSingLiveConfigManager.isEnabled();
    }

    /**
     * Whether seats are ranked by the sync time the seat list carries rather than by glamour or
     * join time: the new single-mic live with its new seat rules switched on.
     */
    public boolean isSyncTimeMode() {
        return isNewSingleLive() && NewSingLiveConfigManager.isNewSingleMode();
    }

    /**
     * 是否双主播连麦状态
     */
    public boolean isLiveLinkTwo() {
        return isLiveMode3() && getLinkState() == 2;
    }

    /**
     * 是否处于掉麦（断流）状态
     */
    public boolean isLiveMode2() {
        return liveMode == 2;
    }

    public boolean isLiveModeAtLeast2() {
        return liveMode >= 2;
    }

    /**
     * 是否处于直播状态
     */
    public boolean isLiveMode3() {
        return liveMode == 3;
    }

    /**
     * Needs page state 6, no PK in progress and a room that is not an official channel.
     */
    public boolean canEnterGame() {
        return pageState == 6 && !PKManager.isInPk()&&!YSChannelManager.OfficialChannelChecker.isOfficialChannel();
    }

    public boolean isNotLive() {
        return liveMode == 0;
    }

    public boolean isLiveMode1() {
        return liveMode == 1;
    }

    public void setMicOn(boolean mic) {
        micOn = mic;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    /**
     * Page state 4 counts only while live mode is 2.
     */
    public boolean isPageFour() {
        return pageState == 4 && isLiveMode2();
    }

    public boolean isLiveOrPage() {
        return isLiveMode3() || isPageFour();
    }

    /**
     * Sends the activity request with the current group id and returns its result directly;
     * returns null without a request when no positive group id is set.
     */
    public ActivityInfoProtocol.ActivityInfoResult getActivityInfo() {
        if (getGroupId() > 0) {
            return new ActivityInfoProtocol().fetchActivityInfo(getGroupId());
        }
        return null;
    }

    /**
     * 初始化皮肤信息
     *
     * @param useSystemSkin 是否从 lr_colors 中读取颜色
     */
    public MapEvent parseSkinInfo(JSONObject cmdData, int backgroundId, String customBackgroundId, int type, boolean useSystemSkin) {
        // Type 0 skips a skin whose backgroundId is already held, and type 1 skips one whose
        // customBackgroundId is already held; any other type always parses. The four colour keys
        // must all parse, or null is returned. Parsing holds the defaultSkinMap lock, and
        // applySkinMap with game count 1 takes the customSkinMap lock inside it, so the lock order
        // here is default map, then custom map.
        MapEvent mapEvent = null;
        if (cmdData == null) {
            return null;
        }
        synchronized (defaultSkinMap) {
            try {
                if (KgLog.isLogEnabled()) {
                    String tip = "parseSkinInfo \nbackgroundId:" + backgroundId + " curbackgroundId:" + this.customBackgroundId
                            + "\ncustomBackgroundId:" + customBackgroundId + " curCustomBackgroundId:" + this.customBackgroundId
                            + "\nskinType:" + type;

                    KgLog.logDebugWithTag("KuqunUpdateSkinInfo", tip);
                }
                if (type == 0) {
                    if (backgroundId == this.backgroundId) {
                        return null;
                    }
                } else if (type == 1) {
                    // A null customBackgroundId with type 1 throws here; the catch below turns
                    // that into a null return.
                    if (customBackgroundId.equals(this.customBackgroundId)) {
                        return null;
                    }
                }
                Map<String, ArrayList<String>> skinMap = new HashMap<>();
                String[] skinTypes = {LR_BG, LR_ZS, LR_GCBG, LR_QPBG};
                JSONObject skinJSON = cmdData;
                // With useSystemSkin the colours come from the nested "lr_colors" object; a
                // missing object ends parsing with null.
                if (useSystemSkin) {
                    skinJSON = cmdData.optJSONObject("lr_colors");
                }
                if (skinJSON == null) {
                    return null;
                }
                for (int i = 0; i < skinTypes.length; i++) {
                    // An empty value becomes null here for colour keys, so any missing key aborts
                    // the whole skin.
                    ArrayList<String> skinArr = splitToList(skinJSON.optString(skinTypes[i], ""), false);
                    if (skinArr == null) {//尝试解析系统皮肤无果，提前结束
                        return null;
                    }
                    skinMap.put(skinTypes[i], skinArr);
                }
                //背景图解析
                String bigCarImgUrl = cmdData.optString("imgurl", "");
                // Image URLs are split without colour conversion; an empty "imgurl" gives an empty
                // list rather than null.
                ArrayList<String> bigCarImgUrlArr = splitToList(bigCarImgUrl, true);
                skinMap.put(KUQUN_CHAT_URL, bigCarImgUrlArr);
                int gameCount = cmdData.optInt("game_skin", 0);
                // The held maps are replaced only when no background image URL is present. With an
                // image, the parsed map reaches the caller only through the returned event.
                if (!ListUtils.isNotEmpty(bigCarImgUrlArr) || TextUtils.isEmpty(bigCarImgUrlArr.get(0))) {
                    applySkinMap(backgroundId, customBackgroundId, skinMap, gameCount);
                }

                // The event carries the game_skin count (0 when absent) so the receiver can tell
                // the custom skin from the default one.
                mapEvent = new MapEvent(backgroundId, customBackgroundId, type,skinMap);
                mapEvent.setCount(gameCount);

            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
                return null;
            }
        }
        return mapEvent;
    }

    /**
     * Wraps the held custom map object (not a copy) in an event of type 0 with count 1, together
     * with the current background ids.
     */
    public MapEvent buildCustomSkin() {
        if (customSkinMap != null) {
            MapEvent mapEvent = new MapEvent(backgroundId, customBackgroundId, 0,customSkinMap);
            mapEvent.setCount(1);
            return mapEvent;
        }
        return null;
    }

    /**
     * Clears the list first, so a null or empty array leaves it empty. In the Dorvatia app the
     * entry gets sort order 0, type 0 and display state 1. The lock is held across the rebuild, so
     * readers that also lock the list never see it half built.
     */
    public void parseWidgetList(JSONArray cmdJsonArr) {
        synchronized (widgetList) {
            widgetList.clear();
            // In the Dorvatia app the server list is ignored, and one fixed entry is used with the
            // configured URL or the default H5 page.
            if (AppRuntime.isDorvatiaApp()) {

                String showIconString = ConfigProvider.INSTANCE.getWidgetUrl();

                String htmlUrl = TextUtils.isEmpty(showIconString) ?
                        AppConfig.getH5Host() + "/cterm/widget/m/views/index.html" : showIconString;

                KuqunEntranceInfo kuqunEntranceInfo = new KuqunEntranceInfo();
                kuqunEntranceInfo.setSortOrder(0);
                kuqunEntranceInfo.setType(0);
                kuqunEntranceInfo.setLinkUrl(htmlUrl);
                kuqunEntranceInfo.setDisplayState(1);
                widgetList.add(kuqunEntranceInfo);
                return;
            }
            if (cmdJsonArr == null || cmdJsonArr.length() == 0) {
                return;
            }
            try {
                for (int i = 0; i < cmdJsonArr.length(); i++) {
                    JSONObject tempJson = cmdJsonArr.optJSONObject(i);
                    if (tempJson != null) {
                        KuqunEntranceInfo entranceInfo = new KuqunEntranceInfo();
                        // Each server entry takes its type from "number", its URL from "url", and
                        // needs recharge when "type" is 1.
                        entranceInfo.setType(tempJson.optInt("number"));
                        entranceInfo.setDisplayState(1);
                        entranceInfo.setLinkUrl(tempJson.optString("url", ""));
                        entranceInfo.setRequiresRecharge(tempJson.optInt("type") == 1);
                        // Entries that are not available or whose sign is skipped are dropped. The
                        // sort order is the index in the server array, so gaps remain: keeping
                        // items 0 and 2 gives orders 0 and 2.
                        if (entranceInfo.isAvailable() && !isSkipGame(tempJson.optString("sign"), entranceInfo.getType())) {
                            entranceInfo.setSortOrder(i);
                            widgetList.add(entranceInfo);
                        }
                    }
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Only the three listed signs are skipped; an empty sign never is.
     */
    private boolean isSkipGame(String signStr, int type) {
        if (TextUtils.isEmpty(signStr)) {
            return false;
        }
        switch (signStr) {
            case "tower_defend":
            case "sunshine_farm":
            case "Xiaoxiaole":
                return true;
        }
        return false;
    }

    /**
     * Removes every entry of the given type, not just the first, through the iterator so the list
     * can shrink while it is walked.
     */
    public void removeWidget(int type) {
        synchronized (widgetList) {
            if (!ListUtils.isNotEmpty(widgetList)) {
                return;
            }
            Iterator<KuqunEntranceInfo> iterator = widgetList.iterator();
            while (iterator.hasNext()) {
                KuqunEntranceInfo entranceInfo = iterator.next();
                if (entranceInfo != null && entranceInfo.getType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the sort order of the first entry with this type, or Integer.MAX_VALUE when the list
     * is empty or holds no such entry, so a missing widget orders after any real one.
     */
    public int getWidgetValue(int type) {
        synchronized (widgetList) {
            if (!ListUtils.isNotEmpty(widgetList)) {
                return Integer.MAX_VALUE;
            }
            for (KuqunEntranceInfo entranceInfo : widgetList) {
                if (entranceInfo != null && entranceInfo.getType() == type) {
                    return entranceInfo.getSortOrder();
                }
            }
            return Integer.MAX_VALUE;
        }
    }

    /**
     * The banner is kept only for show type 1 and a first-recharge user; any other call clears it
     * through releaseRecharge.
     */
    public void setActivityBanner(String jumpUrl, String button, int showType) {
        if (showType == 1 && KuqunRechargeDataViewModel.isFirstRechargeUser()) {
            rechargeActivity.setBanner(jumpUrl);
            rechargeActivity.setPopupUrl(button);
            rechargeActivity.setType(showType);
        } else {
            releaseRecharge();
        }
    }

    public RechargeActivityBean getRechargeActivity() {
        return rechargeActivity;
    }

    public void releaseRecharge() {
        rechargeActivity.release();
    }

    /**
     * An empty string gives an empty list for background images and null for colours. Empty pieces
     * are skipped, so "a,,b" yields two items. Any colour that formatColor cannot convert makes
     * the whole result null.
     */
    public static ArrayList<String> splitToList(String skin, boolean isGroupBg) {
        ArrayList<String> skinArr = new ArrayList<>();
        if (!TextUtils.isEmpty(skin)) {
            String[] colorHexs = skin.split(",");
            // String.split drops trailing empty strings, so an input such as "," gives an empty
            // array and this returns null.
            if (colorHexs.length <= 0) {
                return null;
            }
            for (String colorHex : colorHexs) {
                if (!TextUtils.isEmpty(colorHex)) {
                    if (isGroupBg) {//群背景图无需转换
                        skinArr.add(colorHex);
                    } else {
                        String hex = KuqunUtils.formatColor(colorHex);
                        if (!TextUtils.isEmpty(hex)) {
                            skinArr.add(hex);
                        } else {
                            return null;
                        }
                    }
                }
            }
        } else {
            if (!isGroupBg) {
                return null;
            }
        }

        return skinArr;
    }

    /**
     * Picks the map by useCustomSkin, without falling back to the other map when the chosen one is
     * empty; an empty key gives null.
     */
    public ArrayList<String> getSkinUrls(String skinKey) {
        if (TextUtils.isEmpty(skinKey)) {
            return null;
        }
        if (useCustomSkin) {
            if (ListUtils.isNotEmpty(customSkinMap)) {
                return customSkinMap.get(skinKey);
            }
        } else {
            if (ListUtils.isNotEmpty(defaultSkinMap)) {
                return defaultSkinMap.get(skinKey);
            }
        }
        return null;
    }

    /**
     * A game count of 1 replaces the custom map and any other count replaces the default map.
     * Either way the map is replaced whole and both background ids are recorded.
     */
    public void applySkinMap(int backgroundId, String customBackgroundId,
                             Map<String, ArrayList<String>> map, int gameCount) {
        if (gameCount == 1) {
            synchronized (customSkinMap) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunUpdateSkinInfo", "backgroundId:" + backgroundId + " customBackgroundId:" + customBackgroundId);
                }
                customSkinMap.clear();
                customSkinMap.putAll(map);
                this.backgroundId = backgroundId;
                this.customBackgroundId = customBackgroundId;
            }
        } else {
            synchronized (defaultSkinMap) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunUpdateSkinInfo", "backgroundId:" + backgroundId + " customBackgroundId:" + customBackgroundId);
                }
                defaultSkinMap.clear();
                defaultSkinMap.putAll(map);
                this.backgroundId = backgroundId;
                this.customBackgroundId = customBackgroundId;
            }
        }
    }

    /**
     * The background ids are reset only under the default map's lock, which is the lock
     * parseSkinInfo holds while it compares them.
     */
    public void releaseSkinInfo() {
        synchronized (defaultSkinMap) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunUpdateSkinInfo", "releaseSkinInfo");
            }
            backgroundId = -1;
            customBackgroundId = "";
            defaultSkinMap.clear();
        }
        synchronized (customSkinMap) {
            customSkinMap.clear();
        }
    }

    public boolean hasSkinInfo() {
        return ListUtils.isNotEmpty(defaultSkinMap) || ListUtils.isNotEmpty(customSkinMap);
    }

    public List<KuqunEntranceInfo> getWidgetList() {
        return widgetList;
    }

    /**
     * Removes null and unavailable entries from the held list itself and returns that same list,
     * or null when the list is empty at the start.
     */
    public List<KuqunEntranceInfo> filterWidgetList() {
        synchronized (widgetList) {
            if (!ListUtils.isNotEmpty(widgetList)) {
                return null;
            }
            for (Iterator<KuqunEntranceInfo> iterator = widgetList.iterator(); iterator.hasNext(); ) {
                KuqunEntranceInfo entrance = iterator.next();
                if (entrance == null || !entrance.isAvailable()) {
                    iterator.remove();
                }
            }
            return widgetList;
        }
    }

    /**
     * Skins, widgets and the recharge banner are cleared independently; the list's clear is
     * synchronized by the wrapper list.
     */
    public void resetWidgets() {
        releaseSkinInfo();
        widgetList.clear();
        releaseRecharge();
    }

    /**
     * An official channel always reports 3, both bits set.
     */
    public int getManageLinkState() {
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            return 3;
        }
        return manageLinkState;
    }

    public void setManageLinkState(int curState) {
        manageLinkState = curState;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_manage_link", "setManageLinkState : mManageLinkState = " + manageLinkState);
        }
    }

    /**
     * 2 表示开启连麦权限
     */
    public boolean isManageLinkEnabled() {
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            return true;
        }
        // Tests bit 1 (value 2); in an official channel this is always true.
        return (manageLinkState & 2) > 0;
    }

    /**
     * Bit 0 (value 1), the admin link switch that updateManageLinkBit sets and clears.
     */
    public boolean isAdminManageEnabled() {
        return (manageLinkState & 1) == 1;
    }

    /**
     * 设置连麦权限开关 bit 1
     */
    public void setManageLinkFlag(boolean enabled) {
        // Overwrites the whole state, so bit 0 is lost: state 3 with true becomes 2, and false
        // becomes 0.
        manageLinkState = enabled ? 2 : 0;
    }

    /**
     * 是否需要进行连麦确认请求
     *
     * @param isBeforeUI 为 true 时要求 bit 0 和 bit 1 同时开启
     */
    public boolean checkManageLink(boolean isBeforeUI) {
        // In an official channel a user with manage permission always passes.
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel() && YSChannelManager.OfficialChannelChecker.hasManagePermission())
            return true;

        if (isBeforeUI) {
            // Before the UI both bits must be set. State 1, for example, fails here but passes the
            // bit-0-only check below.
            return (manageLinkState & 3) == 3;
        }
        return (manageLinkState & 1) == 1;
    }

    /**
     * 是否启用管理员连麦
     */
    public void updateManageLinkBit(boolean isEnabled) {
        if (isEnabled) {
            manageLinkState = manageLinkState | 1;  //bit 0
        } else {
            // Clearing keeps only bit 1: state 3 becomes 2 and state 1 becomes 0.
            manageLinkState = manageLinkState & 2;
        }
    }

    /**
     * 用户是否拥有管理能力，用于判断是否显示管理按钮
     */
    public boolean canManage() {
        // checkManageLink(true) passes only when both manage bits are set, or in an official
        // channel for a user with manage permission; beyond that the room must be live mode 3 or
        // an official channel.
        return checkManageLink(true) && (isLiveMode3() || YSChannelManager.OfficialChannelChecker.isOfficialChannel());
    }

    /**
     * 用户在连麦房间是否具有管理能力，或处于房主房
     */
    public boolean canManageOrHost() {
        return canManage() || isHostRoom();
    }

    /**
     * "鱼团" is returned while no team name is set or the name is empty.
     */
    public String getTeamName() {
        return !TextUtils.isEmpty(teamName) ? teamName : "鱼团";
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setMessageCallback(KuqunBillboardMsgContent msgCallback) {
        messageCallback = msgCallback;
    }

    public KuqunBillboardMsgContent getMessageCallback() {
        return messageCallback;
    }

    /**
     * 是否有多人交友群的身份
     */
    public boolean canBattle() {
        // groupInfo is never null here, so the answer rests on the info's battle permission.
        return groupInfo != null && groupInfo.hasBattlePermission();
    }

    public boolean canSendHeartbeat() {
        return isGroupOpen();
    }


    public void setHeartBeatPermission(boolean flag) {
        // Writes into the held info object, so a later setGroupInfo with a new object drops this
        // flag.
        groupInfo.updateHeartBeatPermission(flag);
    }

    // 是否有心跳的身份
    public boolean canHeartBeat() {
        return groupInfo != null && groupInfo.hasHeartBeatPermission();
    }

    public boolean isGroupActive() {
        return isGroupOpen();
    }

    public boolean isGroupActiveAlt() {
        return isGroupOpen();
    }

    /**
     * Needs a positive live mode and membership of the group.
     */
    public boolean isGroupOpen() {
        return liveMode > 0 && KuQunGroupMembersManager.getInstance().isInGroup();
    }


    public boolean hasManagePermission() {
        return managePermission;
    }

    public void setManagePermission(boolean has) {
        managePermission = has;
    }

    public boolean hasHostPermission2() {
        return getGroupInfo().hasHostPermission();
    }

    public void setHostPermission2(boolean hostPermission) {
        getGroupInfo().setHostPermission(hostPermission);
    }

    public boolean isHostMode2() {
        return getGroupInfo().isHostMode();
    }

    public void setHostMode2(boolean hostMode) {
        getGroupInfo().setHostMode(hostMode);
    }

    /**
     * Setting 0 also resets the countdown. Every call clears the member manager's host-checked
     * flag, so the host is checked again.
     */
    public void setHostId2(long hostId) {
        getGroupInfo().setHostId(hostId);
        if (hostId == 0) {
            resetCountdown();
        }
        KuQunGroupMembersManager.getInstance().setHostChecked(false);
    }

    public long getHostId2() {
        return getGroupInfo().getHostId();
    }

    /**
     * Needs the host permission, host mode and a positive live mode.
     */
    public boolean isHostActive() {
        return hasHostPermission2() && isHostMode2() && getLiveMode() > 0;
    }

    /**
     * 是否房主房
     */
    public boolean isHostRoom() {
        // On top of isHostActive, a host id must be set.
        if (!isHostActive()) {
            return false;
        }
        return getHostId2() > 0;
    }

    /**
     * 是否是该用户主持的房间
     */
    public boolean isCurrentHost(long userId) {
        if (!isHostRoom()) {
            return false;
        }
        return getHostId2() == userId;
    }

    /**
     * Clears along the chain: set the permission, turn host mode off, set the host id to 0, which
     * in turn resets the countdown.
     */
    public void resetHostPermission(boolean enabled) {
        setHostPermission2(enabled);
        resetHostMode(false);
    }

    public void resetHostMode(boolean enabled) {
        setHostMode2(enabled);
        resetHostId();
    }

    public void resetHostId() {
        setHostId2(0);
    }

    public int getCountdown() {
        return countdown.getCount();
    }

    public void resetCountdown() {
        countdown.reset();
    }

    public void setBattleState(int state) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("zhenweiyu", "设置当前多人交友团战状态:" + state + " " + GroupBattleUtils.describeStatus(state));
        }
        battleState = state;
    }

    public int getBattleState() {
        return battleState;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public String getCustomBackgroundId() {
        return customBackgroundId;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    /**
     * 是否宣布开始游戏
     */
    public boolean isGameStarted() {
        return gameStarted;
    }

    /**
     * 游戏类型设置
     */
    public void setGameType(int gameType) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunGroupStatusManager", "设置游戏类型状态 设置前=" + this.gameType + ", 设置后=" + gameType);
        }
        this.gameType = gameType;
    }

    public int getGameType() {
        return gameType;
    }

    /**
     * Game type 8 counts only in live mode 3.
     */
    public boolean isGameType8(){
        return isLiveMode3() && gameType == 8;
    }

    /**
     * Heart-beat mode is game type 1, which, like game type 8, counts only while live mode is 3.
     */
    public boolean isHeartBeatMode() {
        return isLiveMode3() && gameType == 1;
    }

    /**
     * Whether a KTV chorus is running in the room.
     */
    public boolean isChorusMode() {
        return com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager.getInstance().isChorusEnabled();
    }

    public int getPkState() {
        return pkState;
    }

    public void setPkState(int pkState) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunGroupStatusManager", "设置对战状态 设置前=" + this.pkState + ", 设置后=" + pkState);
        }
        this.pkState = pkState;
    }

    /**
     * Clears the PK state and game type through their setters, so both changes are logged.
     */
    public void resetGameState() {
        setPkState(0);
        setGameType(0);
    }

    public boolean isStateLocked() {
        return stateLocked;
    }

    public void setStateLocked(boolean stateLocked) {
        this.stateLocked = stateLocked;
    }

    public long getRankUserId() {
        return rankCoins;
    }

    public void setRankUserId(long rankUserId) {
        this.rankCoins = rankUserId;
    }

    public void setUseCustomSkin(boolean useCustom) {
        useCustomSkin = useCustom;
    }

    public boolean isHostChanging() {
        return hostChanging;
    }

    public boolean isOffLinkDisabled() {
        return offLinkDisabled;
    }

    public void setOffLinkDisabled(boolean offLinkDisabled) {
        this.offLinkDisabled = offLinkDisabled;
    }

    public void setHostChanging(boolean hostChanging) {
        this.hostChanging = hostChanging;
    }


    public boolean isMuteFlag() {
        return muteFlag;
    }

    public void setMuteFlag(boolean muteFlag) {
        this.muteFlag = muteFlag;
    }

    public void setCategoryId(int catId) {
        categoryId = catId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean hasCategory() {
        return getCategoryId() > 0;
    }

    public boolean isCategoryAllowed() {
        // Requires a positive category other than 113, 115 and 116.
        return getCategoryId() != 115 && getCategoryId() != 116 && getCategoryId() > 0&&getCategoryId()!=113;
    }

    public boolean isCategoryValid() {
        int categoryId = getCategoryId();
        // Same test as isCategoryAllowed, with 103 excluded as well.
        return categoryId > 0 && categoryId != 103 && categoryId != 113 && categoryId != 115 && categoryId != 116;
    }

    public boolean isCategorySet() {
        return getCategoryId() > 0;
    }

    public boolean isSpecialCategoryE() {
        return GameStatusRules.isWaitingStatus(getCategoryId());
    }

    public boolean isSpecialCategoryF() {
        return GameStatusRules.isLiveStatus(getCategoryId());
    }

    public boolean isSpecialCategoryG() {
        return GameStatusRules.isGameStatus(getCategoryId());
    }

    public boolean isFeatureEnabled() {
        // Also true for a category that GameStatusRules counts as live, even when no game is open.
        return GameStatusManager.getInstance().isGameOpen() || isSpecialCategoryF();
    }

    public boolean isLiveOn() {
        return liveOn;
    }

    public void setLiveOn(boolean mLiveOn) {
        liveOn = mLiveOn;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setNotice(String mNotice) {
        notice = mNotice;
    }

    public String getNotice() {
        return notice;
    }

    public boolean isOwnerReady() {
        return ownerReady;
    }

    public void setOwnerReady(boolean ownerReady) {
        this.ownerReady = ownerReady;
    }

    public boolean hasPending() {
        return hasPending;
    }

    public void setHasPending(boolean pendingFlag) {
        hasPending = pendingFlag;
    }

    /**
     * Heart-beat state: 2 while heart-beat is open, 0 once it is closed.
     */
    public void setHeartBeatState(int heartBeatState) {
        this.heartBeatState = heartBeatState;
    }

    public int getHeartBeatState() {
        return heartBeatState;
    }

    /**
     * Whether linking on the mic is open in the room (link permission on).
     */
    public boolean isLinkLiveOpen() {
        return isManageLinkEnabled();
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A PushEvent is posted on every call, even when the value does not change.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        PushEvent event = new PushEvent(enabled);
        EventBus.getDefault().post(event);
    }

    /**
     * 主播是否在直播：直播模式 3 时查连麦主播列表和心跳用户，否则取 ownerReady
     */
    public boolean isLiveHostOrAnchor() {
        // Not live, or no anchor, gives false. In mode 3 the anchor must be among the link anchors
        // or be the heart-beat manager's current user. In any other live mode the answer is
        // ownerReady.
        long anchorId = getAnchorId();
        if (isNotLive() || anchorId <= 0) {
            return false;
        }

        if (isLiveMode3()) {
            // Iterates a copy of the link anchor ids, so the member manager's list can change
            // while this loop runs.
            List<Long> memberIds = new ArrayList<>(KuQunGroupMembersManager.getInstance().getLinkAnchorIds());
            for (Long memberId : memberIds) {
                if (anchorId == memberId) {
                    return true;
                }
            }
            return anchorId == HeartBeatManager.instance.getCurrentUserId();
        }
        return ownerReady;
    }

    private OrderSongRoomStatus songQueue;

    public OrderSongRoomStatus getSongQueue() {
        return songQueue;
    }

    public boolean hasSongs() {
        // songQueue is set in the constructor and never replaced, so this rests on song mode
        // alone.
        return songQueue != null && songQueue.getInSongMode();
    }

    public boolean isSongOwner() {
        // Compares the singer id with the logged-in user's id.
        return hasSongs() && songQueue.getSingUserId() == UserInfoHelper.getUserId();
    }

    /**
     * True while the room plays its KTV sing game, that is while song mode is on.
     */
    public boolean isKtvGame() {
        return hasSongs();
    }

    /**
     * True in the multi-seat live mode (live mode 3), where the seats come from the group info
     * message.
     */
    public boolean isMultiLiveMode() {
        return isLiveMode3();
    }

    /**
     * True when the group's category is the fellow room category.
     */
    public boolean isFellowRoom() {
        // Compares with the fellow room category id from KuqunRoomCategoryEntity.
        return getCategoryId() == com.zaltatro.android.kuqun.main.ugc.entity.KuqunRoomCategoryEntity.SubCategory.FELLOW_CATEGORY_ID;
    }

    /**
     * Whether the seats are shown as a seat list, which the multi-seat live mode does.
     */
    public boolean isSeatListMode() {
        return isMultiLiveMode();
    }

    /**
     * Whether the live area is shown: any live mode but "not live".
     */
    public boolean isLiveAreaVisible() {
        // True for live modes 1, 2 and 3.
        return !isNotLive();
    }

    /**
     * Whether the room is in KTV mode, that is while its KTV sing game runs.
     */
    public boolean isKtvMode() {
        return isKtvGame();
    }

    /**
     * Whether the current user is on a mic of the room.
     */
    public boolean isSelfOnMic() {
        return KuQunGroupMembersManager.getInstance().isSelfOnMic();
    }

    /** Set while the anchor speaks, as reported by the mic volume callback. */
    private boolean ownerSpeaking;

    public void setOwnerSpeaking(boolean speaking) {
        ownerSpeaking = speaking;
    }

    /** True while push music plays in the room (the song-playing permission is held). */
    private boolean pushMusicPlaying;

    public boolean isPushMusicPlaying() {
        return pushMusicPlaying;
    }

    public void setPushMusicPlaying(boolean playing) {
        pushMusicPlaying = playing;
    }

    /*
     * Room state that the chat screen, the slide bar and the link views read. Each
     * answer is read from the state this manager holds; what nothing here sets answers its default
     * until a setter is called.
     */

    /** Audio of the room muted by the user from the slide bar. */
    private boolean audioMuted;
    /** The "showStatus" of the party relation request. */
    private boolean showStatus;
    /** Id of the link manager of the room, 0 when there is none. */
    private long linkManagerId;
    /** Id of the link request that waits for an answer, 0 when none waits. */
    private long pendingLinkId;
    /** The room background is switched off. */
    private boolean backgroundDisabled;
    /** The room is in radio mode. */
    private boolean radioMode;
    /** The room is a party room. */
    private boolean partyRoom;

    /** Inviting to link needs the link permission of the room. */
    public boolean canInviteLink() {
        return isManageLinkEnabled();
    }

    /** Whether the room may have its host set: the group holds the host permission. */
    public boolean canSetGroupHost() {
        return hasHostPermission2();
    }

    /** The activity entry shows while an activity banner is set. */
    public boolean canShowActivityEntry() {
        return rechargeActivity != null;
    }

    /** The game entry shows while the room has game widgets. */
    public boolean canShowGameEntry() {
        return ListUtils.isNotEmpty(widgetList);
    }

    /** The play entry shows while a play can run (a game is open or the category is a live one). */
    public boolean canShowPlayEntry() {
        return isFeatureEnabled();
    }

    public long getLinkManagerId() {
        return linkManagerId;
    }

    public boolean hasLinkManager() {
        return linkManagerId > 0;
    }

    public long getPendingLinkId() {
        return pendingLinkId;
    }

    public boolean isAltSeatMode() {
        return isSeatListMode();
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    public boolean isBackgroundDisabled() {
        return backgroundDisabled;
    }

    /** A group battle has its play set once its state left "none". */
    public boolean isBattleConfigured() {
        // Any battle state other than STATUS_NONE counts, including values set through the
        // deprecated setBattleState.
        return battleState != GroupBattleUtils.STATUS_NONE;
    }

    /** The room is a group battle room: it holds the battle permission. */
    public boolean isGroupBattle() {
        return canBattle();
    }

    /** Charm friend mode: a heart-beat round runs. */
    public boolean isCharmFriendMode() {
        return isHeartBeatMode();
    }

    /** Normal friend mode: the single anchor link. */
    public boolean isNormalFriendMode() {
        return isLiveLinkOne();
    }

    /** Double mic: page state 4 (see isPageFour). */
    public boolean isDoubleMicMode() {
        return isPageFour();
    }

    /** The cross-room battle runs. */
    public boolean isCrossBattleOn() {
        return com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager.instance.isGroupStatusActive();
    }

    public boolean isKtvChorusMode() {
        return isChorusMode();
    }

    public boolean isKtvSoloMode() {
        return isKtvMode();
    }

    public boolean isKtvRoomEnabled() {
        return isKtvMode();
    }

    /** Applying to link is open while the link permission is on. */
    public boolean isLinkApplyAllowed() {
        return isManageLinkEnabled();
    }

    public boolean isLinkMicEnabled() {
        return isManageLinkEnabled();
    }

    /** Link (multi-seat) mode is on while live mode is 3. */
    public boolean isLinkModeOn() {
        return isLiveMode3();
    }

    /** A mode switch is blocked while the play is locked. */
    public boolean isModeSwitchBlocked() {
        return isStateLocked();
    }

    public boolean isRadioMode() {
        return radioMode;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    public boolean isSeatMode() {
        return isSeatListMode();
    }

    /** The current user waits for a mic: it applied for a seat. */
    public boolean isSelfWaitingMic() {
        // Answers from the member manager's pending seat application, not from state held here.
        return KuQunGroupMembersManager.getInstance().isApplyPending();
    }

    public boolean isSingleLiveEnabled() {
        return NewSingLiveConfigManager.isEnabled();
    }

    /** Sets the page state the link answer moves to (4: double mic). */
    public void setLiveStatus(int status) {
        // Only changes the page state; live mode and events are left alone.
        setPageState(status);
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }
}
