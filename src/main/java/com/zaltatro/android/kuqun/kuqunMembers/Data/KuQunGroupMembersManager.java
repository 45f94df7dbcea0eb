/*
 * Keeps one shared view of a group room's members, seats and mic-link state, built from
 * member-list fetches and kept current by pushed messages. startGroupLoad (through loadGroupData
 * or updateSelfSeatRole) combines the member list, the self noble data and the team rank list. It
 * fills three member lists and the static memberCache keyed by member id. KuqunMemberMsgHandler
 * passes each message batch, under a shared lock, to handleMessages, which patches the same lists
 * and cache and reposts the results on the EventBus. An eight-slot seat array and a four-slot
 * priority array rank seats by glamour, join time or sync time, while watch, mic, request and link
 * id lists track who is queued or linked. Most work runs on rx io threads, so the lists are
 * copy-on-write or synchronized, and the list-filling paths drop results whose group id no longer
 * matches the current one.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuQunPrefs;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData;
import com.zaltatro.android.kuqun.kuqunMembers.event.Flags;
import com.zaltatro.android.kuqun.kuqunMembers.event.Marker;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberPosition;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberRequest;
import com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch;
import com.zaltatro.android.kuqun.kuqunMembers.event.MultiSeatInitEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunMembers.event.Options;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunMembers.event.ToggleState;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.KuqunMySettingProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.TeamProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.dao.MemberValues;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberInfoMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserChangeMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.FlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberListEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberMapEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.OwnerNameChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.TypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.m.HatEventMessage;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.RankMemberData;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuQunMultiLiveSeatDelegate;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberInfoListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleMineBean;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.android.kuqun.richlevel.tips.KuqunWealthLevelTipInfo;
import com.zaltatro.android.kuqun.richlevel.tips.TipInfoHolder;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.util.UrlUtil;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * One instance is shared through getInstance. memberCache, lock and groupInfoReady are static
 * fields, and the static message handlers reach the instance state only through getInstance.
 */
public class KuQunGroupMembersManager {
    /**
     * Monitor for message batches. checkMessages holds it around handleMessages, so batches
     * delivered on different threads are applied one after the other instead of interleaving their
     * list and cache edits. The zero-length array serves only as a lock object.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Message-center callback. checkMessages returns 1 when handleMessages reports that at least
     * one member-type message passed its checks, and 0 for a null or empty array or a batch with
     * none. The flag and count arguments are not read.
     */
    public static class KuqunMemberMsgHandler extends MsgReceiveCallback {
        @Override
        public int checkMessages(MsgEntity[] messages, boolean flag, int count) throws RemoteException {
            if (ListUtils.isNotEmpty(messages)) {
                synchronized (lock) {
                    // handleMessages posts its sticky batch event even when it returns false, so
                    // listeners see one batch for every non-empty delivery.
                    if (handleMessages(messages)) {
                        return 1;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Role codes for a user in a linked live room. getRoleType and getRoleLabel answer with the
     * same numbers: 2 for an admin self role, 1 for an id on the watch list, 0 otherwise.
     */
    public @interface LinkState {
        int LinkUser = 1;
        int Listener = 0;
        int Owner = 2;
    }

    private String groupKey;
    private int manageLevel;
    /**
     * Set from the settings response (groupHost == 1) and read by isHostModeEnabled; resetState
     * turns it off.
     */
    private boolean manageEnabled;
    /**
     * Compared with user ids, not group ids: removeHatItem, containsHatMember and getDisplayName
     * treat the id equal to it as the identity hat holder, with groupName and groupDisplayName as
     * that holder's names. It is 0 after resetGroup.
     */
    private long groupId;
    private String groupName;
    private String groupDisplayName;
    /**
     * Synchronized list. Code that walks it either holds its monitor (getMyHatUrl, setMemberHat)
     * or copies it first, because iterating a Collections.synchronizedList is not covered by its
     * own locking.
     */
    private final List<HatEventMessage.HatItem> hatItems = Collections.synchronizedList(new ArrayList<HatEventMessage.HatItem>());
    /**
     * Members whose role KuqunUtilsCommon.isKuqunTypeSupported rejects; findManager, isRoomMember
     * and getHostMember search this list. loadGroupMembers rebuilds it, mergeMembers replaces it
     * only when new ids arrive, and the message handlers edit it one entry at a time.
     */
    private CopyOnWriteArrayList<KuQunMember> roomMembers = new CopyOnWriteArrayList();
    /**
     * Members with status 1. The self member is forced to 1 on load, and enter and leave messages
     * add and drop entries. Its size is a floor for getMemberCount, and its special roles decide
     * the online flag in updateDjStatus.
     */
    private CopyOnWriteArrayList<KuQunMember> activeMembers = new CopyOnWriteArrayList();
    /**
     * Every member known for the current group, including those outside roomMembers. The same
     * objects often sit in the other lists and the cache, so a setter called on one entry shows in
     * all of them.
     */
    private CopyOnWriteArrayList<KuQunMember> allMembers = new CopyOnWriteArrayList();
    /**
     * Member id to member. It is static so the static message handlers and cacheMember can reach
     * it. It keeps the first object stored for an id unless cacheMembers, refreshMember or the
     * one-argument cacheMember replace it; clearAll empties it.
     */
    private static volatile Map<Long, KuQunMember> memberCache = Collections.synchronizedMap(new HashMap<Long, KuQunMember>());
    /**
     * Members queued for a mic, unique by member id (see addCandidateMember); getVisibleCandidates
     * filters them for display.
     */
    private final CopyOnWriteArrayList<KuQunMember> candidateMembers = new CopyOnWriteArrayList();
    /**
     * User ids on the watch list, kept unique by addWatchId. getRoleType treats a listed id as
     * role 1, and collectRenamed reports renames of listed users.
     */
    private final CopyOnWriteArrayList<Long> watchIds = new CopyOnWriteArrayList();
    /** Member id to the group id a mic requester came from (live mode 3); emptied by clearAll. */
    private final Map<Long, Integer> entryGroupIds = new java.util.concurrent.ConcurrentHashMap<Long, Integer>();
    /**
     * Self role as last loaded. It is volatile because fetchMySettings sets it on an io thread
     * while UI code reads it. It is null until the first settings result or updateSelfSeatRole,
     * and most checks below answer false, or guest, while it is null.
     */
    private volatile KuQunRoles roleInfo;
    /**
     * Seat rank per member id, written by putSeatRank and emptied by clearSeatRanks and
     * resetState.
     */
    private LongSparseArray<Integer> seatRankMap;
    /**
     * Seat picked in the panel, -1 for none; isHighlightSeat compares it with a seat index.
     */
    private int selectedSeat;
    /**
     * Eight seats, indexed 0 to 7 here and reported to callers as positions 1 to 8. Entries start
     * null and getOrCreateSeat fills them on demand, so most readers skip null entries. The
     * synchronized methods lock on this manager.
     */
    private KuQunMultiLiveSeatInfo[] seats;
    /**
     * Kept copy of the seats read by getRewardSeat. It is null unless setSeatBackup supplies one,
     * and resetState sets it back to null.
     */
    private KuQunMultiLiveSeatInfo[] seatBackup;
    /**
     * Online count from the last list fetch or enter/leave message; getMemberCount never lets it
     * fall below the size of the active list.
     */
    private int memberCount;
    /**
     * Added to the online count by getMemberTotal. It comes from the list result's v count or from
     * the v_count field of message 178.
     */
    private int memberOffset;
    /**
     * Ids queued for the mics, kept unique. It is changed only under its own monitor, through
     * addUnique and removeFromList.
     */
    private final CopyOnWriteArrayList<Long> micIds;
    /**
     * Self noble data, also used as a lock by applyNobleInfo and startGroupLoad. applyNobleInfo
     * copies its level and name only onto the member whose id it carries.
     */
    private NobleMineBean nobleMine;
    private String selfDisplayName;
    /**
     * One-shot flag: the first applyRoleInfo after construction or resetState posts its state
     * locked.
     */
    private boolean firstLoad;
    /**
     * One-shot flag: the first applyRoleInfo while logged in posts its state muted.
     */
    private boolean firstCheck;
    private static volatile KuQunGroupMembersManager instance;
    /**
     * Set by the load methods before any network work starts. isLoaded reads it, and the level and
     * user-change handlers change nothing until it is true.
     */
    private boolean initialized;
    /**
     * Four 1-based seat positions, 0 meaning none. Slots [0] and [1] are the leading seats of the
     * two seat groups ranked by recalcSeatPriority; [2] and [3] hold the previous [0] and [1]
     * while it runs. isSeatAllowed reads [0] and [1].
     */
    private int[] seatPriority;
    private int chatMode;
    /**
     * Muted user ids. Only setMuteUser changes the list, and only while the self role is an admin
     * role.
     */
    private final CopyOnWriteArrayList<Long> muteIds;
    /** Whether the host of the room has been checked since the host last changed. */
    private volatile boolean hostChecked;

    /**
     * Builds the empty state that resetState also returns to: eight null seats, no selection (-1),
     * zeroed priority, and both one-shot flags armed for the first role result.
     */
    public KuQunGroupMembersManager() {
        this.seatRankMap = new LongSparseArray();
        this.seats = new KuQunMultiLiveSeatInfo[8];
        this.seatBackup = null;
        this.micIds = new CopyOnWriteArrayList();
        this.nobleMine = new NobleMineBean();
        this.chatMode = 0;
        this.muteIds = new CopyOnWriteArrayList();
        this.selectedSeat = -1;
        this.selfDisplayName = "";
        this.firstLoad = true;
        this.firstCheck = true;
        this.seatPriority = new int[4];
    }

    /**
     * An id equal to the identity id also clears groupId and both names. The hat entry is then
     * removed through a HatItem built from the id alone, so the match depends on HatItem's
     * equality.
     */
    public void removeHatItem(long id) {
        if (groupId == id) {
            setGroupIdentity(0, null, null);
        }
        hatItems.remove(new HatEventMessage.HatItem(id));
    }

    /** Stores the group a member's mic request came from (the id suffix of the request's entry info). */
    public void setEntryGroupInfo(long memberId, int entryGroupId) {
        entryGroupIds.put(memberId, entryGroupId);
    }

    /**
     * Clears the identity id, both names and every hat item. resetAllSeats and clearAllSeats call
     * it, so seat resets also drop hats.
     */
    public void resetGroup() {
        setGroupIdentity(0, null, null);
        hatItems.clear();
    }

    public void setGroupIdentity(long groupId, String groupName, String displayName) {
        this.groupId = groupId;
        this.groupName = groupName;
        groupDisplayName = displayName;
    }

    /**
     * Replaces the list with the given items; null or an empty list leaves it empty. The item
     * objects are added as they are, not copied.
     */
    public void setHatItems(List<HatEventMessage.HatItem> tmp) {
        hatItems.clear();
        if (tmp != null && tmp.size() > 0) {
            hatItems.addAll(tmp);
        }
    }

    /**
     * Replaces the member's hat entry; num is the member's 1-based seat (-1 while not seated).
     */
    public void setMemberHat(long memberId, String hatUrl, String staticHatUrl) {
        HatEventMessage.HatItem item = new HatEventMessage.HatItem(findSeatIndexByMember(memberId), memberId, hatUrl, staticHatUrl);
        // Remove and add under the list's monitor, so a reader that also locks it never sees the
        // member without a hat. The entry moves to the end of the list, and removing the old entry
        // depends on HatItem's equality.
        synchronized (hatItems) {
            hatItems.remove(item);
            hatItems.add(item);
        }
    }

    /**
     * The hat (gif url) of the self user from the hat list, or null when the list has none.
     */
    public String getMyHatUrl() {
        long selfId = UserInfoHelper.getUserId();
        // Walking a synchronized list needs its monitor held; the first item with the self id
        // wins.
        synchronized (hatItems) {
            for (HatEventMessage.HatItem item : hatItems) {
                if (item != null && item.userId == selfId) {
                    return item.gifUrl;
                }
            }
        }
        return null;
    }

    public List<HatEventMessage.HatItem> getHatItems() {
        return hatItems;
    }

    public boolean containsHatMember(long id) {
        // Id 0 never matches, which also keeps a cleared identity (groupId 0) from matching.
        if (id == 0L) {
            return false;
        }
        boolean ret;

        boolean matchManage = (groupId == id);
        boolean matchHatItem = false;
        List<HatEventMessage.HatItem> tempArray = new ArrayList<>(hatItems);

        // Other ids match a hat item only while GroupStatusManager reports a link anchor and the
        // list is not empty; otherwise only the identity id gives true.
        if (!matchManage && GroupStatusManager.getInstance().isLinkAnchor() && tempArray.size() > 0) {
            matchHatItem = hatItems.contains(new HatEventMessage.HatItem(id));
        }

        ret = matchManage || matchHatItem;

        return ret;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDisplayName(long id) {
        // Ids of 0 or below give an empty name.
        if (id <= 0) return "";

        if (groupId == id) {
            // The identity holder shows its display name, or groupName when the display name is
            // empty.
            return TextUtils.isEmpty(groupDisplayName) ? groupName : groupDisplayName;
        }


        // Searching a copy keeps indexOf and get on the same contents while other threads edit the
        // list. A member with no hat and no identity match gets an empty string.
        List<HatEventMessage.HatItem> tempHats = new ArrayList<>(hatItems);
        int index = tempHats.indexOf(new HatEventMessage.HatItem(id));
        if (index >= 0 && index < tempHats.size()) {
            HatEventMessage.HatItem item = tempHats.get(index);
            if (item != null) {
                return TextUtils.isEmpty(item.displayName) ? item.name : item.displayName;
            }
        }

        return "";
    }

    /**
     * Double-checked locking on the volatile field. The unsynchronized read is the fast path once
     * the instance exists, and the class lock ensures only one instance is built.
     */
    public static KuQunGroupMembersManager getInstance() {
        if (instance == null) {
            synchronized (KuQunGroupMembersManager.class) {
                if (instance == null) {
                    instance = new KuQunGroupMembersManager();
                }
            }
        }

        return instance;
    }

    /**
     * False before any load method has run and again after resetState. The static handlers use it
     * to skip updates while nothing is loaded.
     */
    public static boolean isLoaded() {
        return instance != null && instance.initialized;
    }

    public Subscription subscribeMembers(final int groupId) {
        // The list passed to just only triggers the chain; the fetch uses the groupId argument and
        // runs on an io thread. With no observeOn, the result handler also runs on that thread.
        return Observable.just((Object) roomMembers)
                .subscribeOn(Schedulers.io())

                .map(new rx.functions.Func1() {
                    @Override
                    public GroupMemberListProtocol.MemberListResult call(Object list) {
                        return fetchRoomMembers(list);
                    }

                    private GroupMemberListProtocol.MemberListResult fetchRoomMembers(Object list) {
                        return new GroupMemberListProtocol().fetchMembers(groupId, true);
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        onMembersLoaded((GroupMemberListProtocol.MemberListResult) result);
                    }

                    private void onMembersLoaded(GroupMemberListProtocol.MemberListResult result) {
                        // The self member takes the stored noble level and name before the lists
                        // are rebuilt.
                        applyNobleInfo(result.members);

                        // Snapshot taken before loadGroupMembers clears roomMembers. Team levels
                        // of the members now in the room are copied onto the fetched objects, so a
                        // refresh keeps them.
                        List<KuQunMember> currentMembers = new ArrayList<>(roomMembers);
                        updateTeamLevels(result.members, currentMembers);
                        // Nothing changes here if the user switched groups meanwhile, but the
                        // counts and the sticky event below still go out.
                        loadGroupMembers(result.members, groupId);

                        setMemberCount(result.getOnlineCount());
                        setMemberOffset(result.getVCount());

                        refreshDjStatus();

                        // Flags 7 is 1 | 2 | 4, the three bits handleMessages sets for
                        // enter/leave, role and count changes, so listeners refresh all three.
                        EventBus.getDefault().postSticky(new MessageBatch(groupId, 7));
                    }
                }, new ErrorLoggingAction());
    }

    /**
     * Live map, not a copy; writes through it change what every lookup sees.
     */
    public Map<Long, KuQunMember> getMemberCache() {
        return memberCache;
    }

    @Deprecated
    public CopyOnWriteArrayList<KuQunMember> getAllMembers() {
        return allMembers;
    }

    /**
     * These getters return the live copy-on-write lists. Iterating one sees a fixed snapshot while
     * other threads edit it, but writes by a caller change this manager's state.
     */
    public CopyOnWriteArrayList<KuQunMember> getRoomMembers() {
        return roomMembers;
    }

    public CopyOnWriteArrayList<KuQunMember> getActiveMembers() {
        return activeMembers;
    }

    /**
     * The group the room is on now, from GroupStatusManager. Asynchronous paths compare the id
     * they started with against it to drop stale results.
     */
    private static int getCurrentGroupId() {
        return GroupStatusManager.getInstance().getGroupId();
    }

    public void loadGroupMembers(ArrayList<KuQunMember> members, int groupId) {
        // A null or empty fetch, or a result for another group, leaves the lists as they are, so a
        // failed refresh does not empty the room.
        if (!ListUtils.isNotEmpty(members)) {
            return;
        }

        if (groupId != getCurrentGroupId()) {
            return;
        }

        // From here on, the three lists are rebuilt from the fetched objects.
        clearMemberLists();

        allMembers.addAll(members);
        // The fetched objects replace cache entries outright, so older objects for the same ids
        // are no longer the cached ones.
        cacheMembers(members);

        for (KuQunMember member : allMembers) {
            if (member == null) {
                continue;
            }

            // A role accepted by isKuqunTypeSupported keeps the member out of roomMembers;
            // updateSelfRole applies the same rule.
            if (!KuqunUtilsCommon.isKuqunTypeSupported(member.getRole())) {
                roomMembers.add(member);
            }

            // The self user counts as online here whatever the server sent, so it always lands in
            // activeMembers.
            if (member.getMember_id() == UserInfoHelper.getUserId()) {
                member.setStatus(1);
            }

            if (member.getStatus() == 1) {
                activeMembers.add(member);
            }
        }
    }

    public void mergeMembers(List<KuQunMember> newMembers) {
        // Merges a fetched list into the current one without clearing it. A known member takes
        // only the new team level, and an unknown one is appended to allMembers. Each fetched
        // member found in the room takes the room entry's role, wealth level and rich level.
        if (!ListUtils.isNotEmpty(newMembers)) {
            return;
        }

        List<KuQunMember> updatedRoom = new ArrayList<>();
        boolean hasNewRoomMembers = false;

        for (KuQunMember newMember : newMembers) {
            boolean found = false;

            for (KuQunMember existing : allMembers) {
                if (newMember.getMember_id() == existing.getMember_id()) {
                    existing.setTeamLevel(newMember.getTeamLevel());
                    cacheMember(existing, 5);
                    found = true;
                    break;
                }
            }

            if (!found) {
                allMembers.add(newMember);
                cacheMember(newMember, 5);
            }

            boolean foundInRoom = false;
            for (KuQunMember room : roomMembers) {
                if (newMember.getMember_id() == room.getMember_id()) {
                    room.setTeamLevel(newMember.getTeamLevel());
                    updatedRoom.add(room);

                    newMember.setRole(room.getRole());
                    newMember.setWealthLevel(room.getWealthLevel());
                    newMember.setRichLevelBean(room.getRichLevelBean());

                    foundInRoom = true;
                    break;
                }
            }

            if (!foundInRoom) {
                updatedRoom.add(newMember);
                hasNewRoomMembers = true;
            }
        }

        // The room list is replaced only when some fetched member is not yet in the room, and it
        // then holds only the fetched members. Example: room {A, B} with fetched {A, C} becomes
        // {A, C}, while fetched {A} leaves {A, B}.
        if (hasNewRoomMembers) {
            roomMembers.clear();
            roomMembers.addAll(updatedRoom);
        }
    }

    private void applyNobleInfo(ArrayList<KuQunMember> members) {
        // Only entries with the self id are touched, and only when the stored noble data carries
        // the same id.
        if (!ListUtils.isNotEmpty(members)) return;

        for (KuQunMember member : members) {
            if (member.getMember_id() == UserInfoHelper.getUserId()) {
                NobleMineBean mine = nobleMine;
                if (mine != null) {
                    // Locked on the same object that startGroupLoad locks while it writes the
                    // noble fields.
                    synchronized (mine) {
                        if (nobleMine.getKgId() == member.getMember_id()) {
                            YSNobleLevel level = member.getNobleLevelBean();
                            level.setNobleLevel(nobleMine.getLevel());
                            level.setNobleName(nobleMine.getName());
                        }
                    }
                }
            }
        }
    }

    private void updateTeamLevels(ArrayList<KuQunMember> newMembers, List<KuQunMember> existingMembers) {
        // Copies team levels from existingMembers onto the matching newMembers, the opposite
        // direction from mergeMembers. Nothing happens when either list is empty, and the first
        // match per id is used.
        if (!ListUtils.isNotEmpty(newMembers)) {
            return;
        }

        if (!ListUtils.isNotEmpty(existingMembers)) {
            return;
        }

        for (KuQunMember existing : existingMembers) {
            for (KuQunMember newMember : newMembers) {
                if (existing.getMember_id() == newMember.getMember_id()) {
                    newMember.setTeamLevel(existing.getTeamLevel());
                    break;
                }
            }
        }
    }

    public static void cacheMember(KuQunMember member) {
        // Replaces any cached object for the id, unlike the two-argument form, which merges into
        // the existing object.
        memberCache.put(member.getMember_id(), member);
    }

    /**
     * Records the gift holder of message 166 in the member cache: a new id is cached as given, a
     * known one takes the holder's non-empty nick name and avatar.
     */
    public void updateGiftHolder(long holderId, KuQunMember holder) {
        if (holder == null) {
            return;
        }
        KuQunMember cached = memberCache.get(holderId);
        if (cached == null) {
            memberCache.put(holderId, holder);
            return;
        }
        if (!TextUtils.isEmpty(holder.getNick_name())) {
            cached.setNick_name(holder.getNick_name());
        }
        if (!TextUtils.isEmpty(holder.getImg())) {
            cached.setImg(holder.getImg());
        }
    }

    public static void cacheMember(KuQunMember newMember, int updateFlags) {
        // A first sighting stores the given object itself, so later setters on it show in the
        // cache. For a known id the cached object stays and getDetilFrom copies from the new one,
        // with updateFlags passed through; this class uses 1, 3, 4 and 5.
        KuQunMember existing = memberCache.get(newMember.getMember_id());
        if (existing == null) {
            memberCache.put(newMember.getMember_id(), newMember);
        } else {
            existing.getDetilFrom(newMember, updateFlags);
        }
    }

    private static void cacheMembers(List<KuQunMember> members) {
        // Plain puts, so each member replaces the cached object for its id.
        for (KuQunMember m : members) {
            memberCache.put(m.getMember_id(), m);
        }
    }

    private void clearMemberLists() {
        if (allMembers != null) {
            allMembers.clear();
        }
        if (activeMembers != null) {
            activeMembers.clear();
        }
        if (roomMembers != null) {
            roomMembers.clear();
        }
    }

    public void clearAll() {
        // Besides the three lists, this clears the mic-request entry groups and the static cache
        // that every caller of cacheMember shares.
        clearMemberLists();
        entryGroupIds.clear();

        if (memberCache != null) {
            memberCache.clear();
        }
    }

    private void promoteMember(int groupId, KuQunMember member) {
        // Handles messages 108 and 109. A member found in the room is copied into the given object
        // (flag 1), given role 3, taken out of roomMembers and merged into the cache with flag 3.
        // A member not in the room is left alone, and stale groups are ignored.
        if (groupId != getCurrentGroupId()) return;

        if (member == null) return;

        if (roomMembers == null) return;

        for (KuQunMember item : roomMembers) {
            if (item.getMember_id() == member.getMember_id()) {
                member.getDetilFrom(item, 1);
                member.setRole(3);
                // Removal goes by the passed object, so it relies on KuQunMember's equality to
                // match the room entry by id.
                roomMembers.remove(member);
                cacheMember(member, 3);
                break;
            }
        }
    }

    public KuQunMember findManager() {

        for (KuQunMember item : roomMembers) {
            if (item == null) continue;

            if (KuQunRoles.isAdmin(item.getRole())) {
                return item;
            }
        }

        return null;
    }

    public String getSelfDisplayName() {
        return selfDisplayName;
    }

    public void setSelfDisplayName(String name) {
        selfDisplayName = name;
    }

    /**
     * Drops the member with this id from the active members of the current group.
     */
    public void remove(long memberId) {
        removeFromActive(getCurrentGroupId(), new KuQunMember(memberId));
    }

    private void removeFromActive(int groupId, KuQunMember member) {
        // Stale groups, null, and an id not in the list change nothing. The loop only checks
        // presence; the removal itself goes by the passed object's equality.
        if (groupId != getCurrentGroupId()) return;

        if (member == null) return;

        if (activeMembers == null) return;

        for (KuQunMember item : activeMembers) {
            if (item.getMember_id() == member.getMember_id()) {
                activeMembers.remove(member);
                break;
            }
        }
    }

    private void upsertRoomMember(int groupId, KuQunMember member) {
        // Inserts a locally built member (see addLocalMember). The room list gains it if absent.
        // An allMembers entry with the same id takes its role, and the avatar goes to whichever
        // side lacks one, with the existing avatar winning when both have one. An unknown id is
        // appended.
        if (groupId != getCurrentGroupId()) return;

        if (member == null) return;

        if (roomMembers != null && !roomMembers.contains(member)) {
            roomMembers.add(member);
        }

        boolean memberExists = false;
        for (KuQunMember item : allMembers) {
            if (item.getMember_id() == member.getMember_id()) {
                memberExists = true;
                item.setRole(member.getRole());
                if (TextUtils.isEmpty(item.getImg())) {
                    if (!TextUtils.isEmpty(member.getImg())) {
                        item.setImg(member.getImg());
                    }
                } else {
                    member.setImg(item.getImg());
                }
                break;
            }
        }

        if (!memberExists) {
            allMembers.add(member);
        }

        long id = member.getMember_id();

        for (KuQunMember activeMember : activeMembers) {
            // Active entries for this id drop to role 0, whatever role the new member has.
            if (id == activeMember.getMember_id()) {
                activeMember.setRole(0);
            }
        }

        // Merged with flag 4, so an already cached object stays the cached one.
        cacheMember(member, 4);
    }

    private void refreshMember(int groupId, KuQunMember member) {
        // Applies an enter message. An existing entry in activeMembers or allMembers stays unless
        // it was created locally. A missing or locally created entry is replaced by the given
        // member, which is marked online (status 1) in the active list.
        if (groupId != getCurrentGroupId()) return;

        if (member == null) return;

        KuQunMember existingActiveMember = null;
        if (activeMembers != null) {
            for (KuQunMember activeMember : activeMembers) {
                if (activeMember.getMember_id() == member.getMember_id()) {
                    existingActiveMember = activeMember;
                    break;
                }
            }

            if (existingActiveMember != null && existingActiveMember.isCreateFromLocal()) {
                activeMembers.remove(existingActiveMember);
            }

            if (existingActiveMember == null || existingActiveMember.isCreateFromLocal()) {
                member.setStatus(1);
                activeMembers.add(member);
            }
        }

        KuQunMember existingInAll = null;
        if (allMembers != null) {
            for (KuQunMember allMember : allMembers) {
                if (allMember.getMember_id() == member.getMember_id()) {
                    existingInAll = allMember;
                    break;
                }
            }

            if (existingInAll != null && existingInAll.isCreateFromLocal()) {
                allMembers.remove(existingInAll);
            }

            if (existingInAll == null || existingInAll.isCreateFromLocal()) {
                allMembers.add(member);
            }
        }

        // The cache gets the new object outright, even when the lists kept an older server entry.
        cacheMember(member);
    }

    private void updateRole(int groupId, int action, long userId) {
        // Applies message 117. Action 0 sets role 0 and action 1 sets role 2; any other action
        // leaves the role unchanged but still caches and notifies. Only the first room entry with
        // the id is changed, then the first active entry.
        if (groupId != getCurrentGroupId()) return;

        for (KuQunMember item : roomMembers) {
            if (item.getMember_id() != userId) continue;

            if (action == 0) {
                item.setRole(0);
                // When the self user loses the role, queued candidates and mic ids are cleared
                // unless a mic mode is still active for the self user.
                if (userId == UserInfoHelper.getUserId()) {
                    resetCandidatesIfIdle(false);
                }
            } else if (action == 1) {
                item.setRole(2);
            }

            cacheMember(item, 3);
            notifyIfSelf(item);
            break;
        }

        for (KuQunMember item : activeMembers) {
            if (item.getMember_id() == userId) {
                if (action == 0) {
                    item.setRole(0);
                } else if (action == 1) {
                    item.setRole(2);
                }
                break;
            }
        }
    }

    private void notifyIfSelf(KuQunMember member) {
        // Only the self member matters: its role goes into roleInfo, and a TimedValue with role
        // and id is posted. handleEntityMessage posts the same event with role 0.
        if (member == null) return;

        if (member.getMember_id() == UserInfoHelper.getUserId()) {
            KuQunRoles roleInfo = getRoleInfo();
            if (roleInfo != null) {
                roleInfo.role = member.getRole();
            }

            EventBus.getDefault().post(new TimedValue(member.getRole(), member.getMember_id()));
        }
    }

    public int getMemberCount() {
        // Never below the active list size, and the larger value is kept. Example: the server said
        // 3 but 5 members are active, so 5 is returned and stored.
        if (memberCount < activeMembers.size()) {
            memberCount = activeMembers.size();
        }

        return memberCount;
    }

    private void setMemberCount(int count) {
        memberCount = count;
    }

    public int getMemberTotal() {
        // Online count plus the offset, at least 1. Example: 4 online with offset 10 gives 14; 0
        // and 0 give 1.
        int count = getMemberCount() + memberOffset;
        return Math.max(count, 1);
    }

    public void setMemberOffset(int offset) {
        memberOffset = offset;
    }

    public KuQunRoles getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(KuQunRoles roleInfo) {
        this.roleInfo = roleInfo;
    }

    /** The current user's role in the group; guest (3) while no role info has been loaded. */
    public int getMyRole() {
        KuQunRoles info = roleInfo;
        return info != null ? info.role : KuQunRoles.ROLE_GUEST;
    }

    public boolean isAdminRole() {
        // False while no role is loaded.
        return roleInfo != null && KuQunRoles.isAdmin(roleInfo.role);
    }

    public boolean isRoomMember(long userId) {
        // Despite its name, this is true only when the first room entry with this id has a host
        // role. Any other role, an id of 0 or below, an empty room list or an unknown id gives
        // false.
        if (!ListUtils.isNotEmpty(roomMembers) || userId <= 0) {
            return false;
        }

        for (KuQunMember member : roomMembers) {
            if (member != null && member.getMember_id() == userId) {
                return KuQunRoles.isHost(member.getRole());
            }
        }

        return false;
    }

    /**
     * The join tip invites a user who is not in the team yet: shown only while the self role is
     * known and is guest.
     */
    public boolean canShowJoinTip() {
        return roleInfo != null && KuQunRoles.isGuest(roleInfo.role);
    }

    /**
     * Whether the self role is one that is not shown in the room (outside the known role codes).
     */
    public boolean isSelfHidden() {
        return roleInfo != null && KuQunRoles.isHiddenRole(roleInfo.role);
    }

    public boolean isHostOrGuest() {
        return roleInfo != null && (KuQunRoles.isHost(roleInfo.role) || KuQunRoles.isGuest(roleInfo.role));
    }

    public boolean isCoHostRole() {
        return roleInfo != null && KuQunRoles.isCoHost(roleInfo.role);
    }

    public boolean canManageRoom() {
        // The channel live check lets a self user who is live on the official channel manage the
        // room without an admin role.
        return isAdminRole() || YSChannelManager.instance.isLiveForSelf();
    }

    public boolean canManageRole(int role) {
        // Same as canManageRoom, but tests the given role instead of the self role.
        return KuQunRoles.isAdmin(role) || YSChannelManager.instance.isLiveForSelf();
    }

    public boolean isSpecialRoleNow() {
        int role = getCurrentRole();
        return KuQunRoles.isSpecialRole(role);
    }

    public int getCurrentRole() {
        // No role loaded and role -1 both count as 3, the guest value that getMyRole also uses.
        return (roleInfo == null || roleInfo.role == -1) ? 3 : roleInfo.role;
    }

    /**
     * The current user's member status in this room (1 while active); 0 when the user is not in
     * the member cache.
     */
    public int getRoomStatus() {
        KuQunMember self = memberCache.get(UserInfoHelper.getUserId());
        return self == null ? 0 : self.getStatus();
    }

    public boolean canAccessMember(long userId) {
        // True for a room member with a host role or for the current host per GroupStatusManager.
        return isRoomMember(userId) || GroupStatusManager.getInstance().isCurrentHost(userId);
    }

    /**
     * Audience is the guest role, the one of users not in the team (also when the role is unknown).
     */
    public boolean isAudience() {
        return KuQunRoles.isGuest(getCurrentRole());
    }

    /**
     * Whether the self user belongs to the group (team): a known role other than guest.
     */
    public boolean isInGroup() {
        return roleInfo != null && !KuQunRoles.isGuest(roleInfo.role);
    }

    /**
     * The vip type of the self member; 0 while the self member is not known.
     */
    public int getVipType() {
        KuQunMember self = getSelfMember();
        return self != null ? self.getVipType() : 0;
    }

    /**
     * The group id as the statistics send it.
     */
    public String getStatGroupId() {
        return String.valueOf(GroupStatusManager.getInstance().getGroupId());
    }

    public boolean isSpecialMember() {
        // False while no role is loaded, even when isSelfHost would be true.
        KuQunRoles info = getRoleInfo();
        if (info == null) {
            return false;
        }

        return KuQunRoles.isSpecialRole(getRoleInfo().role) || isSelfHost();
    }

    /*======================================= MESSAGE HANDLING =======================================*/

    private static boolean handleMessages(MsgEntity[] messages) {
        // Applies one batch of pushed messages to the member state. Only nine message types are
        // read; other types are skipped and do not count as handled, nor do messages 178, 116 and
        // 124 dropped by their group check. Messages that listeners must see are collected with
        // flag bits 1 (enter or leave), 2 (role change) and 4 (audience count). They are posted as
        // one sticky MessageBatch at the end, even when the batch is empty.
        boolean handled = false;
        List<MsgEntity> promotedMessages = new ArrayList<>();
        // Set by a special-role enter or leave and by message 117, so the online flag is
        // recomputed once per batch instead of once per message.
        boolean needRefreshDj = false;
        int flags = 0;


        for (MsgEntity msg : messages) {
            if (msg == null) continue;

            if (msg.msgtype != 182 &&
                    msg.msgtype != 210 &&
                    msg.msgtype != 108 &&
                    msg.msgtype != 109 &&
                    msg.msgtype != 116 &&
                    msg.msgtype != 124 &&
                    msg.msgtype != 107 &&
                    msg.msgtype != 117 &&
                    msg.msgtype != 178) {
                continue;
            }

            if (msg.msgtype == 182) {
                // Message 182 carries one change per changeType: 4 is the wealth level while rich
                // levels are off, 8 and 9 are the rich and star levels while they are on, 2 is
                // head wear, 5 a contribution notice, 6 team level and room team rank, 7 the
                // nameplate. Type 3 and unknown types do nothing.
                UserChangeMessage msgData = new UserChangeMessage(msg.message);
                if (msgData.changeType == 4) {
                    if (!KuqunUtils.isRichLevelEnabled()) {
                        // The tip runs before the level update because it compares the cached
                        // level with the new one. Updating first would make every rise look like
                        // no change and suppress the tip.
                        handleWealthLevelTip(msgData.userId, msgData.wealthLevel, msgData.wealthImgUrl);
                        updateWealthLevel(msgData.userId, msgData.wealthLevel);
                        if (isLoaded()) {
                            EventBus.getDefault().post(Notice.withLevel(msgData.userId, msgData.wealthLevel));
                        }
                    }
                } else if (msgData.changeType == 8) {
                    if (KuqunUtils.isRichLevelEnabled()) {
                        // Same order as the wealth case: the tip goes first, while the cache still
                        // holds the old rich level.
                        handleRichLevelTip(msgData.userId, msgData.richGrade, msgData.active, msgData.richGradeImgUrl);
                        updateRichLevel(msgData.userId, msgData.richGrade, msgData.active);
                        if (isLoaded()) {
                            EventBus.getDefault().post(
                                    Notice.withDurationAndRank(msgData.userId, msgData.richGrade, msgData.active));
                        }
                    }
                } else if (msgData.changeType == 9) {
                    if (KuqunUtils.isRichLevelEnabled()) {
                        // Same order again: the tip goes first, while the cache still holds the
                        // old star level.
                        handleStarLevelTip(msgData.userId, msgData.starGrade, msgData.starGradeImgUrl);
                        updateStarLevel(msgData.userId, msgData.starGrade);
                        if (isLoaded()) {
                            EventBus.getDefault().post(Notice.withTier(msgData.userId, msgData.starGrade));
                        }
                    }
                } else if (msgData.changeType == 2) {
                    updateHeadWear(msgData);
                    if (isLoaded()) {
                        EventBus.getDefault().post(Notice.withText(msgData.userId, msgData.headwear));
                    }
                } else if (msgData.changeType != 3) {
                    if (msgData.changeType == 5) {

                        // No member data changes here; only the notice with coins and points is
                        // posted.
                        if (isLoaded()) {
                            EventBus.getDefault().post(
                                    Notice.withAmountAndQuantity(msgData.userId, msgData.contribCoin, msgData.richPoint));
                        }
                    } else if (msgData.changeType == 6) {
                        // A negative team level skips the member update, but the room team rank is
                        // still applied.
                        if (msgData.fishClubLevel >= 0) {
                            handleUserChange(msgData);
                        }

                        // hasInstance is checked first so that a message cannot create the status
                        // manager. A negative rank is skipped, and TypeEvent goes out only when
                        // the rank update reports a change.
                        if (msgData.fishClubRanking >= 0 && GroupStatusManager.hasInstance()
                                && GroupStatusManager.getInstance().updateRoomTeamRank(msgData.fishClubRanking)) {
                            EventBus.getDefault().post(TypeEvent.getDefault());
                        }
                    } else if (msgData.changeType == 7) {
                        handleUserChange(msgData);
                    }
                }
            } else if (msg.msgtype == 210) {
                // Message 210 is read only while noble levels are on. The tip goes first, then the
                // lists, and for the self user the noble settings store as well.
                if (KuqunUtils.isNobleEnabled()) {
                    MemberInfoMessage member = new MemberInfoMessage(msg.message);
                    showMemberInfoTip(member);
                    updateNobleLevel(member);
                    if (member.kgId == UserInfoHelper.getUserId()) {
                        NobleSettingManager.INSTANCE.updateNobleLevelAndName(member.level, member.name);
                    }
                    if (isLoaded()) {
                        YSNobleLevel nobleLevel = new YSNobleLevel();
                        nobleLevel.setNobleLevel(member.level);
                        nobleLevel.setNobleName(member.name);
                        EventBus.getDefault().post(Notice.withNobleLevel(member.kgId, nobleLevel));
                    }
                }
            } else if (msg.msgtype == 178) {
                try {
                    if (!TextUtils.isEmpty(msg.message)) {
                        JSONObject object = new JSONObject(msg.message);
                        // Message 178 updates the count offset and audience for a compatible group
                        // and is passed on with bit 4; a malformed JSON body is only printed.
                        int msgGroupId = object.optInt("groupid");
                        if (!KuqunMsgUtil.isCompatibleType(msgGroupId, getCurrentGroupId())) {
                            continue;
                        }
                        // Written on the instance directly; getMemberTotal adds it to the online
                        // count.
                        getInstance().memberOffset = object.optInt("v_count");
                        GroupStatusManager.getInstance().getGroupInfo().setTotalAudience(object.optInt("audience"));
                        flags |= 4;
                        promotedMessages.add(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.msgtype == 116 ||
                    msg.msgtype == 124) {
                // Messages 116 and 124 are enters and leaves for the current or a compatible
                // group; action 1 is an enter.
                UserEnterMessage data = new UserEnterMessage(msg.message);

                if (!KuqunMsgUtil.isCompatibleType(data.groupId, getCurrentGroupId())) {
                    continue;
                }

                int enterAction = data.getAction();
                boolean isEnter = enterAction == 1;

                KuQunMember member = null;
                // An entering guest or special-role user reuses the member object already known,
                // so fields the message lacks are kept. Everyone else gets a fresh object holding
                // only the message's data.
                if (isEnter && (KuQunRoles.isGuest(data.getRole()) ||
                        KuQunRoles.isSpecialRole(data.getRole()))) {
                    member = KuQunMemberHelper.getMember(data.getUserId());
                }

                if (member == null) {
                    member = new KuQunMember(data.getUserId());
                }

                if (!TextUtils.isEmpty(data.getPic())) {
                    member.setImg(data.getPic());
                }

                if (!TextUtils.isEmpty(data.getNickname())) {
                    member.setName(data.getNickname());
                }

                // Message 124 always gives role 1, while 116 takes role and gender from the
                // message.
                if (msg.msgtype == 124) {
                    member.setRole(1);
                } else {
                    member.setGender(data.getGender());
                    member.setRole(data.getRole());
                }

                // Level, vip, nameplate and captain data come only with an enter.
                if (isEnter) {
                    member.setWealthLevel(data.wealthLevel);
                    member.setRichLevelBean(data.richStarLevel);
                    member.setNobleLevelBean(data.nobleLevel);
                    member.setVipType(data.getVipType());
                    member.setMusicPackType(data.getPackageType());
                    member.setPropNamePlate(data.nameplateName);
                    member.setPropTeamLevel(data.nameplateLevel);
                    member.setPropCaptain(data.isCaptain);
                }

                member.setHeadWear(data.headwear);
                member.setRichMedal(data.richMedal);
                member.setMedalImg(data.activityMedalImg);

                Calendar calendar = Calendar.getInstance();
                // addtime is in seconds; both forms of the active time are built from it in
                // milliseconds.
                calendar.setTimeInMillis(msg.addtime * 1000L);
                calendar.get(Calendar.HOUR_OF_DAY);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                member.setActive_time(format.format(calendar.getTime()));
                member.setActive_time_long(msg.addtime * 1000L);

                // An enter goes through refreshMember, which keeps or replaces entries and updates
                // the cache. Any other action only removes the user from activeMembers.
                if (isEnter) {
                    getInstance().refreshMember(getCurrentGroupId(), member);
                } else {
                    getInstance().removeFromActive(getCurrentGroupId(), member);
                }

                if (KuQunRoles.isSpecialRole(data.getRole())) {
                    needRefreshDj = true;
                }

                flags |= 1;
                promotedMessages.add(msg);

                // The message's own audience and online counts overwrite the stored ones, so the
                // last message processed wins.
                GroupStatusManager.getInstance().getGroupInfo().setTotalAudience(data.audience);
                getInstance().setMemberCount(data.onlineCount);

                EventBus.getDefault().post(new MemberPosition(member, enterAction));

                if (VoiceNullHelper.isLiveActive()) {
                    VoiceNullHelper.getInstance().onMemberUpdate(member, enterAction);
                }

                // Only for message 124: the player order and FlagEvent receive the enter/leave
                // state.
                if (msg.msgtype == 124) {
                    PlayerCommander.sendOrder47(isEnter);
                    EventBus.getDefault().post(new FlagEvent(isEnter));
                }

                // Hot-rank data goes out with its values for an enter and with zeros for action 0;
                // other actions post none.
                if (msg.msgtype == 116 ||
                        msg.msgtype == 124) {
                    if (isEnter) {
                        EventBus.getDefault().post(
                                new RankMemberData(true, data.getUserId(), data.hotValue, data.hotRank, msg.addtime,
                                        data.hotRankExtra));
                    } else if (enterAction == 0) {
                        EventBus.getDefault().post(
                                new RankMemberData(false, data.getUserId(), 0, 0, msg.addtime, data.hotRankExtra));
                    }
                }
            } else {
                // Messages 108, 109, 107 and 117 share a JSON body. A missing or malformed body
                // leaves user, action and group at 0, which the branches below treat as no user.
                long userId = 0;
                int action = 0;
                int groupId = 0;

                try {
                    if (!TextUtils.isEmpty(msg.message)) {
                        JSONObject jsonObject = new JSONObject(msg.message);
                        userId = jsonObject.optLong("userid");
                        action = jsonObject.optInt("action");
                        groupId = jsonObject.optInt("groupid");
                    }
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }

                // 108 and 109 take the user out of the room and active lists. Bit 2 is set only
                // when someone other than the self user changed, but the message is passed on
                // either way.
                if (msg.msgtype == 108 ||
                        msg.msgtype == 109) {
                    if (userId > 0) {
                        KuQunMember newMember = new KuQunMember(userId);
                        getInstance().promoteMember(groupId, newMember);
                        getInstance().removeFromActive(groupId, newMember);
                        if (userId != UserInfoHelper.getUserId()) {
                            flags |= 2;
                        }
                        promotedMessages.add(msg);
                    }
                } else if (msg.msgtype == 107) {
                    // 107 builds a local member asynchronously; nothing goes into this batch,
                    // because addLocalMember posts its own.
                    if (userId > 0) {
                        handleEntityMessage(userId, msg);
                    }
                } else if (msg.msgtype == 117) {
                    // 117 is passed on with bit 2 even when no user id was read, and it forces the
                    // online flag to be recomputed.
                    getInstance().updateRole(groupId, action, userId);
                    promotedMessages.add(msg);
                    flags |= 2;
                    needRefreshDj = true;
                }
            }

            // Reached by every read message except 178, 116 and 124 messages that failed their
            // group check.
            handled = true;
        }

        if (needRefreshDj) {
            refreshDjStatus();
        }

        MessageBatch batch = new MessageBatch(getCurrentGroupId(),
                promotedMessages.toArray(new MsgEntity[promotedMessages.size()]),
                flags);
        // Sticky, so a screen that subscribes later still receives the last batch.
        EventBus.getDefault().postSticky(batch);

        return handled;
    }

    public static void updateWealthLevel(long memberId, int wealthLevel) {
        // Sets the level on the cached object and on the first entry for the id in each list. Each
        // list is copied first so indexOf and get see the same contents. The objects are shared,
        // so setting the same one twice does no harm. Nothing changes before a load.
        if (isLoaded()) {
            KuQunMember tar = new KuQunMember(memberId);
            KuQunMember cacheMember = getInstance().getMemberCache().get(memberId);
            if (cacheMember != null) {
                cacheMember.setWealthLevel(wealthLevel);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allMemberIndex = allMembers.indexOf(tar);
            if (allMemberIndex > -1 && allMemberIndex < allMembers.size()) {
                KuQunMember allMember = allMembers.get(allMemberIndex);
                allMember.setWealthLevel(wealthLevel);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            int roomMemberIndex = roomMembers.indexOf(tar);
            if (roomMemberIndex > -1 && roomMemberIndex < roomMembers.size()) {
                KuQunMember roomMember = roomMembers.get(roomMemberIndex);
                roomMember.setWealthLevel(wealthLevel);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            int activeMemberIndex = activeMembers.indexOf(tar);
            if (activeMemberIndex > -1 && activeMemberIndex < activeMembers.size()) {
                KuQunMember activeMember = activeMembers.get(activeMemberIndex);
                activeMember.setWealthLevel(wealthLevel);
            }
        }
    }

    public static void updateNobleLevel(MemberInfoMessage bean) {
        if (isLoaded()) {
            // Ids, levels of 0 or below and empty names are ignored.
            if (bean.kgId <= 0 || bean.level <= 0 || TextUtils.isEmpty(bean.name)) {
                return;
            }

            KuQunMember targetMember = new KuQunMember(bean.kgId);
            KuQunMember cacheMember = getInstance().getMemberCache().get(bean.kgId);
            if (cacheMember != null) {
                YSNobleLevel level = cacheMember.getNobleLevelBean();
                level.setNobleLevel(bean.level);
                level.setNobleName(bean.name);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int index = allMembers.indexOf(targetMember);
            if (index > -1 && index < allMembers.size()) {
                KuQunMember member = allMembers.get(index);
                YSNobleLevel level = member.getNobleLevelBean();
                level.setNobleLevel(bean.level);
                level.setNobleName(bean.name);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            index = roomMembers.indexOf(targetMember);
            if (index > -1 && index < roomMembers.size()) {
                KuQunMember member = roomMembers.get(index);
                YSNobleLevel level = member.getNobleLevelBean();
                level.setNobleLevel(bean.level);
                level.setNobleName(bean.name);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            index = activeMembers.indexOf(targetMember);
            if (index > -1 && index < activeMembers.size()) {
                KuQunMember member = activeMembers.get(index);
                YSNobleLevel level = member.getNobleLevelBean();
                level.setNobleLevel(bean.level);
                level.setNobleName(bean.name);
            }
        }
    }

    public static void updateRichLevel(long memberId, int richLevel, int isActive) {
        // Same walk as updateWealthLevel, writing the rich level and active flag into each entry's
        // rich/star bean.
        if (isLoaded()) {
            KuQunMember mbr = new KuQunMember(memberId);
            KuQunMember cache = getInstance().getMemberCache().get(memberId);
            if (cache != null) {
                YSRichStarLevel level = cache.getRichLevelBean();
                level.setRichLevel(richLevel);
                level.setIsActive(isActive);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(mbr);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                KuQunMember member = allMembers.get(allIndex);
                YSRichStarLevel level = member.getRichLevelBean();
                level.setRichLevel(richLevel);
                level.setIsActive(isActive);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            int roomIndex = roomMembers.indexOf(mbr);
            if (roomIndex > -1 && roomIndex < roomMembers.size()) {
                KuQunMember member = roomMembers.get(roomIndex);
                YSRichStarLevel level = member.getRichLevelBean();
                level.setRichLevel(richLevel);
                level.setIsActive(isActive);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            int activeIndex = activeMembers.indexOf(mbr);
            if (activeIndex > -1 && activeIndex < activeMembers.size()) {
                KuQunMember member = activeMembers.get(activeIndex);
                YSRichStarLevel level = member.getRichLevelBean();
                level.setRichLevel(richLevel);
                level.setIsActive(isActive);
            }
        }
    }

    public static void updateStarLevel(long memberId, int starLevel) {
        // Same walk, writing only the star level into the rich/star bean.
        if (isLoaded()) {
            KuQunMember member = new KuQunMember(memberId);
            KuQunMember cache = getInstance().getMemberCache().get(memberId);
            if (cache != null) {
                YSRichStarLevel level = cache.getRichLevelBean();
                level.setStarLevel(starLevel);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(member);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                KuQunMember target = allMembers.get(allIndex);
                YSRichStarLevel level = target.getRichLevelBean();
                level.setStarLevel(starLevel);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            int roomIndex = roomMembers.indexOf(member);
            if (roomIndex > -1 && roomIndex < roomMembers.size()) {
                KuQunMember target = roomMembers.get(roomIndex);
                YSRichStarLevel level = target.getRichLevelBean();
                level.setStarLevel(starLevel);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            int activeIndex = activeMembers.indexOf(member);
            if (activeIndex > -1 && activeIndex < activeMembers.size()) {
                KuQunMember target = activeMembers.get(activeIndex);
                YSRichStarLevel level = target.getRichLevelBean();
                level.setStarLevel(starLevel);
            }
        }
    }

    private static void updateHeadWear(final UserChangeMessage data) {
        // A null message is ignored; otherwise this is the same walk as the level updates, writing
        // the head wear text.
        if (data == null) {
            return;
        }
        if (isLoaded()) {
            long userId = data.userId;
            String headwear = data.headwear;
            KuQunMember member = new KuQunMember(userId);


            KuQunMember cache = getInstance().getMemberCache().get(userId);
            if (cache != null) {
                cache.setHeadWear(headwear);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(member);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                KuQunMember target = allMembers.get(allIndex);
                target.setHeadWear(headwear);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            int roomIndex = roomMembers.indexOf(member);
            if (roomIndex > -1 && roomIndex < roomMembers.size()) {
                KuQunMember target = roomMembers.get(roomIndex);
                target.setHeadWear(headwear);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            int activeIndex = activeMembers.indexOf(member);
            if (activeIndex > -1 && activeIndex < activeMembers.size()) {
                KuQunMember target = activeMembers.get(activeIndex);
                target.setHeadWear(headwear);
            }
        }
    }

    private static void handleUserChange(final UserChangeMessage data) {
        // Same walk, with applyUserChangeToMember choosing what to copy. Afterwards one notice for
        // change type 6 or 7 is posted for the id.
        if (isLoaded()) {
            long id = data.userId;
            KuQunMember tar = new KuQunMember(id);

            KuQunMember cache = getInstance().getMemberCache().get(id);
            if (cache != null) {
                applyUserChangeToMember(cache, data);
            }

            List<KuQunMember> allMembers = new ArrayList<>(getInstance().getAllMembers());
            int allIndex = allMembers.indexOf(tar);
            if (allIndex > -1 && allIndex < allMembers.size()) {
                KuQunMember target = allMembers.get(allIndex);
                applyUserChangeToMember(target, data);
            }

            List<KuQunMember> roomMembers = new ArrayList<>(getInstance().getRoomMembers());
            int roomIndex = roomMembers.indexOf(tar);
            if (roomIndex > -1 && roomIndex < roomMembers.size()) {
                KuQunMember target = roomMembers.get(roomIndex);
                applyUserChangeToMember(target, data);
            }

            List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());
            int activeIndex = activeMembers.indexOf(tar);
            if (activeIndex > -1 && activeIndex < activeMembers.size()) {
                KuQunMember target = activeMembers.get(activeIndex);
                applyUserChangeToMember(target, data);
            }

            if (data.changeType == 6) {
                EventBus.getDefault().post(Notice.ofType11(id));
            } else if (data.changeType == 7) {
                EventBus.getDefault().post(Notice.ofType12(id));
            }
        }
    }

    private static void applyUserChangeToMember(KuQunMember member, final UserChangeMessage data) {
        // Type 6 copies the team level; type 7 copies the nameplate name, level and captain flag;
        // other types change nothing.
        if (data.changeType == 6) {
            member.setTeamLevel(data.fishClubLevel);
        } else if (data.changeType == 7) {
            member.setPropNamePlate(data.nameplateName);
            member.setPropTeamLevel(data.nameplateLevel);
            member.setPropCaptain(data.isCaptain);
        }
    }

    /**
     * Fetches the member list of the current group again; nothing happens while no group is open.
     */
    public static void refreshMemberList() {
        int groupId = GroupStatusManager.getInstance().getGroupId();
        if (groupId > 0) {
            getInstance().subscribeMembers(groupId);
        }
    }

    public void setHostChecked(boolean hostChecked) {
        this.hostChecked = hostChecked;
    }

    public static void refreshDjStatus() {
        updateDjStatus(false);
    }

    public static void updateDjStatus(boolean forceUpdate) {
        // Recomputes the room's dj online flag, which is 1 when any active member has a special
        // role. The value is stored in the forced group info, and Flags is posted only when the
        // value changed or forceUpdate is set. Example: stored 0 with a special-role member active
        // gives 1 and a post; stored 1 and still 1 posts nothing unless forced.
        int previousDjOnline = GroupStatusManager.getInstance().getGroupInfoForce(true).getDj_online();

        List<KuQunMember> activeMembers = new ArrayList<>(getInstance().getActiveMembers());

        boolean isDjOnline = false;
        for (KuQunMember member : activeMembers) {
            if (KuQunRoles.isSpecialRole(member.getRole())) {
                isDjOnline = true;
                break;
            }
        }

        int newDjOnline = isDjOnline ? 1 : 0;
        GroupStatusManager.getInstance().getGroupInfoForce(true).setDj_online(newDjOnline);

        if ((isDjOnline && previousDjOnline == 0) || (!isDjOnline && previousDjOnline == 1) || forceUpdate) {
            EventBus.getDefault().post(new Flags(isDjOnline));
        }
    }

    private static void handleEntityMessage(long userId, MsgEntity msg) {
        // Message 107 needs the group id to match exactly, with no compatible-type check. For the
        // self user a TimedValue with role 0 goes out first.
        if (msg != null) {
            int groupId;
            try {
                final JSONObject jsonObj = new JSONObject(msg.message);
                groupId = jsonObj.optInt("groupid");

                if (groupId == getCurrentGroupId()) {
                    if (userId == UserInfoHelper.getUserId()) {
                        EventBus.getDefault().post(new TimedValue(0, userId));
                    }

                    addLocalMember(userId, msg, groupId);
                }
            } catch (Exception e) {
                // A malformed body is logged only while debug logging is on.
                if (KgLog.debugEnabled) {
                    KgLog.logThrowable("torahlog", e);
                }
            }
        }
    }

    private static void addLocalMember(final long userId, final MsgEntity entity, final int groupId) {

        // Builds the member on an io thread, and the subscriber runs there too.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object s) {
                        return loadMember((String) s);
                    }

                    private KuQunMember loadMember(String s) {
                        return KuQunMemberHelper.createMemberInfo(userId);
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object obj) {
                        onMemberLoaded((KuQunMember) obj);
                    }

                    private void onMemberLoaded(KuQunMember member) {
                        // Dropped when the user left the group meanwhile. The member is a local
                        // placeholder: role 0, a fixed text in place of an active time, levels 0
                        // and createFromLocal set. refreshMember replaces it once the server sends
                        // the real entry.
                        if (groupId == getCurrentGroupId()) {
                            ArrayList<MsgEntity> msgs = new ArrayList<>();
                            member.setRole(0);
                            member.setActive_time("当前在线");
                            member.setActiveLevel(0);
                            member.setTeamLevel(0);
                            member.setCreateFromLocal(true);

                            getInstance().upsertRoomMember(groupId, member);
                            msgs.add(entity);

                            // Posted directly, not sticky, with bit 2 and the original 107
                            // message.
                            EventBus.getDefault().post(new MessageBatch(groupId,
                                    msgs.toArray(new MsgEntity[msgs.size()]), 2));
                        }
                    }
                }, new ErrorLoggingAction());
    }

    public static void syncNicknames(List<KuqunMsgEntityForUI> entities, boolean skipCache) {
        // Brings cached nicknames up to date from chat messages and fetches members not yet known;
        // that fetch runs on the calling thread. The first pass skips message type 124 and empty
        // messages, and both ids of a message (uid and userid) are handled.
        if (entities != null && entities.size() != 0) {
            ArrayList<KuQunMember> matchingMembers = new ArrayList<>();
            LongSparseArray<KuQunMember> members = new LongSparseArray<>();
            KuQunMember manager = getInstance().findManager();
            // Ids with no known member, fetched in one request after the loop.
            Set<Long> missingIds = new HashSet<>();

            for (KuqunMsgEntityForUI entity : entities) {
                if (entity != null && !TextUtils.isEmpty(entity.message) && entity.msgtype != 124) {
                    KuQunMember member;
                    // With skipCache set, known members are not renamed; only unknown ids are
                    // collected.
                    if (entity.uid > 0L) {
                        member = KuQunMemberHelper.getMember(entity.uid);
                        if (member == null) {
                            missingIds.add(entity.uid);
                        } else if (!skipCache && !TextUtils.isEmpty(entity.getNickName())) {
                            String oldNick = member.getNick_name();
                            // A member goes into the map event when its previous non-empty nick
                            // differs; an empty previous nick counts as a first fill, not a
                            // rename.
                            if (!TextUtils.isEmpty(oldNick) && !oldNick.equals(entity.getNickName())) {
                                members.put(member.getMember_id(), member);
                            }

                            member.setNick_name(entity.getNickName());
                            // collectRenamed takes the old nick as an argument, so it gives the
                            // same result whether it runs before or after the setter, as in the
                            // userid branch below.
                            getInstance().collectRenamed(matchingMembers, manager, member, oldNick, entity.getNickName());
                            notifyNameChanged(manager, member);
                        }
                    }

                    if (entity.getUserid() > 0L) {
                        member = KuQunMemberHelper.getMember(entity.getUserid());
                        if (member == null) {
                            missingIds.add(entity.getUserid());
                        } else if (!skipCache && !TextUtils.isEmpty(entity.getNickName())) {
                            String oldNick = member.getNick_name();
                            if (!TextUtils.isEmpty(oldNick) && !oldNick.equals(entity.getNickName())) {
                                members.put(member.getMember_id(), member);
                            }

                            getInstance().collectRenamed(matchingMembers, manager, member, oldNick, entity.getNickName());
                            member.setNick_name(entity.getNickName());
                            notifyNameChanged(manager, member);
                        }
                    }
                }
            }

            if (missingIds.size() > 0) {
                ArrayList<KuQunMember> fetchedMembers = new ArrayList<>();
                // A null or unsuccessful result adds nothing. Fetched members are merged and
                // cached only when they match a message id.
                GroupMemberInfoListProtocol.MemberInfoListResult result = GroupMemberInfoListProtocol.fetchMemberInfos(
                        missingIds, getCurrentGroupId());
                if (result != null && result.isSuccess()) {
                    fetchedMembers.addAll(result.members);
                }

                for (KuQunMember fetched : fetchedMembers) {
                    if (fetched == null) continue;

                    for (KuqunMsgEntityForUI entity : entities) {
                        if (entity != null && !TextUtils.isEmpty(entity.message)) {
                            if (fetched.getMember_id() == entity.uid) {
                                KuQunMemberHelper.mergeCachedMember(fetched);

                                if (!skipCache && !TextUtils.isEmpty(entity.getNickName())) {
                                    String oldNick = fetched.getNick_name();
                                    if (!TextUtils.isEmpty(oldNick) && !oldNick.equals(entity.getNickName())) {
                                        members.put(fetched.getMember_id(), fetched);
                                    }

                                    fetched.setNick_name(entity.getNickName());
                                    getInstance().collectRenamed(matchingMembers, manager, fetched, oldNick, entity.getNickName());
                                    notifyNameChanged(manager, fetched);
                                }

                                // Cached with flag 1 after the rename, so the cache carries the
                                // message's nick.
                                cacheMember(fetched, 1);
                            } else if (fetched.getMember_id() == entity.getUserid()) {
                                KuQunMemberHelper.mergeCachedMember(fetched);

                                if (!skipCache && !TextUtils.isEmpty(entity.getNickName())) {
                                    String oldNick = fetched.getNick_name();

                                    if (!TextUtils.isEmpty(oldNick) && !oldNick.equals(entity.getNickName())) {
                                        members.put(fetched.getMember_id(), fetched);
                                    }

                                    fetched.setNick_name(entity.getNickName());
                                    getInstance().collectRenamed(matchingMembers, manager, fetched, oldNick, entity.getNickName());
                                    notifyNameChanged(manager, fetched);
                                }

                                cacheMember(fetched, 1);
                            }
                        }
                    }
                }
            }

            // One event lists renamed managers and watch-list members; the other maps every member
            // whose nick changed.
            if (ListUtils.isNotEmpty(matchingMembers)) {
                EventBus.getDefault().post(new MemberListEvent(matchingMembers));
            }

            if (members.size() > 0) {
                EventBus.getDefault().post(new MemberMapEvent(members));
            }
        }
    }

    private static void notifyNameChanged(KuQunMember selfMember, KuQunMember member) {
        // Called with the manager from findManager as the first argument, so only a rename of that
        // member counts. A new name that differs from selfDisplayName is stored there, saved as
        // the owner name in the prefs and announced.
        if (selfMember == null || member == null) {
            return;
        }

        if (selfMember.getMember_id() > 0 && member.getMember_id() > 0 &&
                selfMember.getMember_id() == member.getMember_id()) {
            String currentName = member.getNick_name();
            String oldName = getInstance().getSelfDisplayName();
            if (!currentName.equals(oldName)) {
                getInstance().setSelfDisplayName(currentName);
                KuQunPrefs.getInstance().setKuqunOwnerName(currentName);
                EventBus.getDefault().post(new OwnerNameChangedEvent());
            }
        }
    }

    private void appendSelfMember(ArrayList<KuQunMember> members) {
        // Adds the self member when the list lacks it, using the known object or one fetched now
        // and marked local. It takes the self role when one is loaded. If neither source has the
        // user, the list stays as it is.
        if (!members.contains(new KuQunMember(UserInfoHelper.getUserId()))) {
            KuQunMember selfMember = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
            if (selfMember == null) {
                selfMember = KuQunMemberHelper.fetchMember(UserInfoHelper.getUserId());
                if (selfMember != null) {
                    selfMember.setCreateFromLocal(true);
                }
            }

            if (selfMember != null) {
                KuQunRoles infoTemp = getRoleInfo();
                if (infoTemp != null) {
                    selfMember.setRole(infoTemp.role);
                }
                members.add(selfMember);
            }
        }
    }

    /**
     * Combines the member list, the current user's noble data and the team rank list into one
     * callback. Results are dropped if the group changed during the fetches. The group is checked
     * again after the blocking manager lookup below, because it can change meanwhile. The noble
     * data's answer comes on the main thread and is handed to io, so the callback (and its lookup)
     * never runs there. Logged-out users observe noble data for id -1.
     */
    public void startGroupLoad(final boolean isEnabled, final int limit) {
        // Set before the fetches start, so messages that arrive while they run already update the
        // lists.
        initialized = true;

        // Captured once; each stage of the combined callback compares it with the current group.
        final int groupId = getCurrentGroupId();

        long myUserId = UserInfoHelper.isLoggedIn() ? UserInfoHelper.getUserId() : -1L;

        // zip waits for all three sources. If any of them fails, ErrorLoggingAction gets the error
        // and none of the results are applied.
        Observable.zip(
                createMemberObservable(),
                NobleSettingManager.observeNobleMine(myUserId).observeOn(Schedulers.io()),
                new TeamProtocol().fetchMemberRank(groupId, 0),
                new rx.functions.Func3<GroupMemberListProtocol.MemberListResult, NobleMineBean, TeamMemberRankData, Object>() {
                    @Override
                    public Object call(GroupMemberListProtocol.MemberListResult mainResult, final NobleMineBean bean, TeamMemberRankData rankData) {
                        if (groupId != getCurrentGroupId()) {
                            if (KgLog.isWarnEnabled()) {
                                KgLog.logWarn("torahlog KuQunGroupMembersManager",
                                        " - 不同的群id,这份数据会被丢掉:" + groupId + " " + getCurrentGroupId());
                            }
                            return null;
                        }

                        // Noble data for another id, such as -1 for a logged-out user, is not
                        // stored.
                        if (bean.getKgId() == UserInfoHelper.getUserId()) {
                            synchronized (KuQunGroupMembersManager.this.nobleMine) {
                                KuQunGroupMembersManager.this.nobleMine = bean;
                                KuQunGroupMembersManager.this.nobleMine.setKgId(bean.getKgId());
                                KuQunGroupMembersManager.this.nobleMine.setLevel(bean.getLevel());
                                KuQunGroupMembersManager.this.nobleMine.setName(bean.getName());
                                KuQunGroupMembersManager.this.nobleMine.setMysticRank(bean.getMysticRank());
                                KuQunGroupMembersManager.this.nobleMine.setMysticEnterRoom(bean.getMysticEnterRoom());
                            }
                            NobleSettingManager.INSTANCE.updateFromNobleMine(bean);
                        }

                        if (mainResult != null) {
                            if (ListUtils.isNotEmpty(mainResult.members)) {
                                // Order matters. Noble data and rank team levels go onto the
                                // fetched objects first; mergeMembers then updates the existing
                                // lists and cache; loadGroupMembers finally rebuilds the lists
                                // from the fetched objects.
                                applyNobleInfo(mainResult.members);

                                // Team levels from a successful rank list replace the fetched
                                // ones.
                                if (KuqunNetResult.isNetSuceed(rankData)) {
                                    updateTeamLevels(mainResult.members, rankData.getMemberList());
                                }

                                mergeMembers(mainResult.members);

                                try {
                                    // The MemberValues checks run guarded; a failure is logged and
                                    // the load goes on.
                                    MemberValues.isSupported(groupId);
                                    MemberValues.checkMembers(mainResult.members, groupId);
                                } catch (Exception e) {
                                    KgLog.logThrowable("torahlog", e);
                                }

                                loadGroupMembers(mainResult.members, groupId);

                                // The online count changes only with a non-empty list, the offset
                                // with any non-null result.
                                setMemberCount(mainResult.getOnlineCount());
                            }

                            setMemberOffset(mainResult.getVCount());
                        }

                        KuQunMember manager = findManager();
                        // selfDisplayName holds the manager's display name, or "" with no manager;
                        // notifyNameChanged compares later renames with it.
                        selfDisplayName = manager != null ? KuQunMemberHelper.getDisplayName(manager) : "";

                        if (mainResult == null || !ListUtils.isNotEmpty(mainResult.members)) {
                            return null;
                        }

                        if (groupId != getCurrentGroupId()) {
                            return null;
                        }

                        // Only the first admin in the fetched list gets the extra user info,
                        // fetched on this thread. Marker is posted even when that info was
                        // invalid, as long as the group did not change.
                        for (KuQunMember managerMbr : mainResult.members) {
                            if (managerMbr != null && KuQunRoles.isAdmin(managerMbr.getRole())) {
                                MemberInfo managerInfo = new GroupUserInfoProtocol().getGroupUserInfo(
                                        managerMbr.getMember_id(), groupId, 0, 1);
                                if (managerInfo != null && managerInfo.isValid()) {
                                    managerMbr.setImg(managerInfo.signature);
                                    managerMbr.setPkFirstLevel(managerInfo.flag);
                                    managerMbr.setPkSecondLevel(managerInfo.kind);
                                    managerMbr.setPkStar(managerInfo.count);
                                    managerMbr.setPkWinStreak(managerInfo.ordinal);
                                    managerMbr.setNobleLevelBean(managerInfo.nobleLevel != null ? managerInfo.nobleLevel.copyNobleLevel() : null);
                                }

                                if (groupId == getCurrentGroupId()) {
                                    EventBus.getDefault().post(new Marker());
                                }
                                break;
                            }
                        }

                        if (groupId == getCurrentGroupId()) {
                            // Seats that hold only an id are filled from the members just loaded;
                            // then Options carries the enabled flag and the limit.
                            updateMultiSeatInfo();
                            EventBus.getDefault().post(new Options(isEnabled).setLimit(limit));
                        }

                        return null;

                    }
                }
        ).subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1<Object>() {
            // The callback returns null, so this subscriber has nothing to do; only errors are
            // handled, by logging.
            @Override
            public void call(Object o) {
            }
        }, new ErrorLoggingAction());
    }

    public static Observable<GroupMemberListProtocol.MemberListResult> createMemberObservable() {
        // Reads the group when subscribed, fetches the list, and fetches once more if the first
        // result is null or empty. The second result is emitted as it is, even when null or empty,
        // so consumers check it.
        return Observable.create(new Observable.OnSubscribe<GroupMemberListProtocol.MemberListResult>() {
            @Override
            public void call(final Subscriber<? super GroupMemberListProtocol.MemberListResult> output) {
                int groupId = getCurrentGroupId();

                GroupMemberListProtocol.MemberListResult listResult =
                        (new GroupMemberListProtocol()).fetchMembers(groupId, true);

                if (listResult == null || !ListUtils.isNotEmpty(listResult.members)) {
                    listResult = (new GroupMemberListProtocol()).fetchMembers(groupId, true);
                }

                output.onNext(listResult);
                output.onCompleted();
            }
        });
    }

    public void fetchMySettings(final int defaultRole) {

        // A logged-out user gets the default role at once with error code 0, without a request.
        if (!UserInfoHelper.isLoggedIn()) {
            applyRoleInfo(new KuQunRoles(), defaultRole, 0);
            return;
        }

        KuqunMySettingProtocol.fetchMySettingInfo(0, getCurrentGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KgLog.logThrowable("torahlog", e);

                        // 1033 remains the code when the error is not an HTTP error and the system
                        // util adapter keeps the default; HTTP errors pass on their status code.
                        int defaultErrorCode = 1033;
                        if (e instanceof HttpException) {
                            defaultErrorCode = ((HttpException) e).code();
                        } else if (e instanceof Exception) {
                            defaultErrorCode = AdapterManager.getFactory().getSystemUtilAdapter()
                                    .handleError((Exception) e, 1033);
                        }

                        // On failure the role stays -1, so applyRoleInfo substitutes the default
                        // role.
                        applyRoleAndNotify(new KuQunRoles(), defaultErrorCode);
                    }

                    private void applyRoleAndNotify(KuQunRoles info, int errorCode) {
                        applyRoleInfo(info, defaultRole, errorCode);
                    }

                    @Override
                    public void onNext(Object data) {
                        onSettingLoaded((KuqunMySettingProtocol.MySettingInfo) data);
                    }

                    private void onSettingLoaded(KuqunMySettingProtocol.MySettingInfo info) {
                        KuQunRoles roleInfo = new KuQunRoles();
                        roleInfo.memberId = UserInfoHelper.getUserId();

                        // Only a successful response sets the role and the host switch; otherwise
                        // the role stays -1 and the default is used. The posted code is the
                        // response's errcode, or 1032 when no response came.
                        if (KuqunMySettingProtocol.MySettingInfo.isNetSuceed(info)) {
                            KuqunMySettingProtocol.MySettingInfo.Guardinfo guardInfo = info.data.guardInfo;
                            if (guardInfo != null) {
                                roleInfo.role = guardInfo.role;
                                roleInfo.nickName = guardInfo.nickname;
                            }

                            setManageEnabled(info.data.groupHost == 1);
                        }

                        applyRoleAndNotify(roleInfo, info != null ? info.errcode : 1032);
                    }
                });
    }

    private void applyRoleInfo(KuQunRoles info, int defaultRole, int errorCode) {
        // Turns a settings result into the stored self role and one posted ToggleState. Open is
        // true for a known role or a logged-out user, and mode carries the error code. A role of
        // -1 is replaced by defaultRole with the self id, and only a known role reaches the
        // playback service.
        ToggleState state = new ToggleState();
        if (UserInfoHelper.isLoggedIn()) {
            state.setOpen(info.role != -1);
        } else {
            state.setOpen(true);
        }
        state.mode = errorCode;

        if (info.role != -1) {
            PlaybackServiceUtil.setPlaybackRole(info.role);
            if (!TextUtils.isEmpty(info.nickName)) {
                PlaybackServiceUtil.setPlaybackNickName(info.nickName);
            }
        } else {
            info.role = defaultRole;
            info.memberId = UserInfoHelper.getUserId();
            info.nickName = KuQunConfig.getBaseUrl();
        }

        setRoleInfo(info);
        // updateSelfRole puts the self member, with this role, into the lists and the cache.
        updateSelfRole(info);

        // Locked only on the first call after construction or resetState; muted only on the first
        // call while logged in.
        if (firstLoad) {
            state.setLocked(true);
        }
        firstLoad = false;

        if (UserInfoHelper.isLoggedIn() && firstCheck) {
            state.setMuted(true);
            firstCheck = false;
        }

        EventBus.getDefault().post(state);
    }

    private void updateSelfRole(KuQunRoles roleInfo) {

        // Nothing happens without role info or with member id 0.
        if (roleInfo == null || roleInfo.memberId == 0) {
            return;
        }

        // The self member in allMembers gets the role. When it is absent, a member fetched now is
        // marked local and put first; nothing is added if the fetch returns null.
        KuQunMember previousMember = new KuQunMember(UserInfoHelper.getUserId());
        if (allMembers.contains(previousMember)) {
            try {
                previousMember = allMembers.get(allMembers.indexOf(previousMember));
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
            previousMember.setRole(roleInfo.role);
        } else {
            previousMember = KuQunMemberHelper.fetchMember(UserInfoHelper.getUserId());
            if (previousMember != null) {
                previousMember.setRole(roleInfo.role);
                previousMember.setCreateFromLocal(true);
                allMembers.add(0, previousMember);
            }
        }

        // A non-empty token sets the member's location through FellowTownUtils.stripProvinceName.
        if (previousMember != null && !TextUtils.isEmpty(YSFacade.getToken())) {
            String token = YSFacade.getToken();
            previousMember.setLocation(FellowTownUtils.stripProvinceName(token));
        }

        if (previousMember != null) {
            // Same rule as loadGroupMembers: a role accepted by isKuqunTypeSupported takes the
            // self member out of roomMembers, and any other role puts it in. It is always made
            // active.
            if (KuqunUtilsCommon.isKuqunTypeSupported(previousMember.getRole())) {
                roomMembers.remove(previousMember);
            } else if (!roomMembers.contains(previousMember)) {
                roomMembers.add(previousMember);
            }

            if (!activeMembers.contains(previousMember)) {
                activeMembers.add(previousMember);
            }

            cacheMember(previousMember, 3);
        }
    }

    /**
     * Whether the user is in the group's member list (all members, not only those in the room).
     */
    public boolean isGroupMember(long userId) {
        for (KuQunMember member : allMembers) {
            if (member != null && member.getMember_id() == userId) {
                return true;
            }
        }
        return false;
    }

    public boolean isActiveMember(long id) {
        // The lookup uses a KuQunMember holding only the id, so it relies on KuQunMember's
        // equality. Ids of 0 or below and an empty list give false.
        boolean nonEmpty = ListUtils.isNotEmpty(activeMembers);
        if (!nonEmpty || id <= 0L) return false;

        KuQunMember tar = new KuQunMember(id);
        return activeMembers.contains(tar);
    }

    public void loadGroupDataDefault(boolean isEnabled, int defaultRole) {
        loadGroupData(isEnabled, defaultRole, 0);
    }

    public void loadGroupData(boolean isEnabled, int defaultRole, int limit) {
        // fetchMySettings and startGroupLoad both run asynchronously, so the role and the member
        // lists can arrive in either order.
        initialized = true;
        fetchMySettings(defaultRole);
        startGroupLoad(isEnabled, limit);
    }

    public void updateSelfSeatRole(int type, boolean isEnabled, int defaultRole) {
        initialized = true;

        // A stored member for the self id seeds roleInfo before the network answers, and type 1
        // forces role 3. Both branches start the same loads with limit 1. A missing stored member
        // also marks the chat APM record failed for a logged-in user.
        KuQunMember member = MemberValues.newMember(UserInfoHelper.getUserId(), getCurrentGroupId());
        if (member != null && member.getMember_id() != 0) {
            KuQunRoles roleInfo = new KuQunRoles();
            roleInfo.role = (type == 1) ? 3 : member.getRole();

            roleInfo.memberId = member.getMember_id();
            roleInfo.nickName = member.getNick_name();
            setRoleInfo(roleInfo);

            fetchMySettings(defaultRole);
            startGroupLoad(isEnabled, 1);

        } else {
            fetchMySettings(defaultRole);
            startGroupLoad(isEnabled, 1);

            if (UserInfoHelper.isLoggedIn()) {
                ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_CHAT, false);
            }
        }
    }

    public boolean hasRoomSpace() {
        // There is space when the member top limit exceeds the room list size, and only a co-host
        // self role is asked.
        return isCoHostRole() &&
                GroupStatusManager.getInstance().getGroupInfo().getMemberTopLimit() > roomMembers.size();
    }

    public void addCandidateMember(KuQunMember member) {
        // Null members and ids already queued are ignored, so the first object queued for an id
        // stays.
        if (member == null) return;

        for (KuQunMember existing : candidateMembers) {
            if (existing.getMember_id() == member.getMember_id()) {
                return;
            }
        }

        candidateMembers.add(member);
    }

    public boolean removeCandidateMember(KuQunMember member) {
        if (member == null || !ListUtils.isNotEmpty(candidateMembers)) {
            return false;
        }

        // Removal goes by the given object's equality.
        return candidateMembers.remove(member);
    }

    public boolean removeCandidateById(long id) {
        if (!ListUtils.isNotEmpty(candidateMembers) || id <= 0L) {
            return false;
        }

        // Removal uses an object holding only the id, so it relies on KuQunMember's equality.
        return candidateMembers.remove(new KuQunMember(id));
    }

    public CopyOnWriteArrayList<KuQunMember> getCandidateMembers() {
        return candidateMembers;
    }

    public ArrayList<KuQunMember> getVisibleCandidates() {
        // Three filters, chosen by mode. Game mode drops the manager and returns an empty list
        // when no manager is found. An active channel drops members live on the channel and the
        // manager. Otherwise all candidates are returned, and a link anchor adds the heart-beat
        // user when that user is not the anchor.
        if (GroupStatusManager.getInstance().canEnterGame()) {
            ArrayList<KuQunMember> temp = new ArrayList<>();
            for (KuQunMember mbr : candidateMembers) {
                if (findManager() != null) {
                    if (mbr.getMember_id() != findManager().getMember_id()) {
                        temp.add(mbr);
                    }
                }
            }
            return temp;
        }

        if (YSChannelManager.instance.isChannelActive()) {
            ArrayList<KuQunMember> temp = new ArrayList<>();
            for (KuQunMember mbr : candidateMembers) {
                boolean channelCandidate = mbr != null && mbr.getMember_id() > 0 &&
                        YSChannelManager.instance.isLiveFor(mbr.getMember_id());

                boolean channelUser = findManager() != null && mbr != null && mbr.getMember_id() > 0 &&
                        mbr.getMember_id() == findManager().getMember_id();

                if (!channelCandidate && !channelUser) {
                    temp.add(mbr);
                }
            }
            return temp;
        }

        ArrayList<KuQunMember> candidates = new ArrayList<>(candidateMembers);
        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            KuQunMember mine = KuQunMemberHelper.getMember(HeartBeatManager.instance.getCurrentUserId());
            if (mine != null && !candidates.contains(mine)) {
                if (mine.getMember_id() != GroupStatusManager.getInstance()
                        .getAnchorId()) {
                    candidates.add(mine);
                }
            }
        }

        return candidates;
    }

    public void clearCandidates(boolean keepWatchers) {
        // keepWatchers keeps only candidates on the watch list and leaves the mic ids; otherwise
        // candidates and mic ids are all cleared.
        if (candidateMembers != null) {
            if (!keepWatchers) {
                candidateMembers.clear();
            } else {
                CopyOnWriteArrayList<KuQunMember> kept = new CopyOnWriteArrayList<>();
                for (KuQunMember member : candidateMembers) {
                    if (containsWatchId(member.getMember_id())) {
                        kept.add(member);
                    }
                }
                candidateMembers.clear();
                candidateMembers.addAll(kept);
            }
        }

        if (!keepWatchers) {
            clearMicIds();
        }
    }

    public void resetCandidatesIfIdle(boolean keepWatchers) {
        // Clears only while no mic mode is active for the self user, so admins and hosts keep
        // their queue.
        if (!isMicModeActive()) {
            clearCandidates(keepWatchers);
        }
    }

    /*======================================= watchers =======================================*/

    public void addWatchId(long watchId) {
        // Ids of 0 or below are ignored. The member is queued as a candidate even when already
        // watched (addCandidateMember drops a null member), and the id is added only once.
        if (watchId <= 0) return;

        KuQunMember mbr = KuQunMemberHelper.getMember(watchId);
        addCandidateMember(mbr);

        for (int i = 0; i < watchIds.size(); i++) {
            if (watchIds.get(i).longValue() == watchId) {
                return;
            }
        }

        watchIds.add(Long.valueOf(watchId));
    }

    public void clearWatchIds() {
        watchIds.clear();
    }

    public void removeWatchMembers() {
        // Candidates on the watch list are dropped, then the watch list is emptied.
        if (watchIds.size() > 0) {
            for (Long id : watchIds) {
                if (id != null) {
                    removeCandidateById(id.longValue());
                }
            }
        }

        watchIds.clear();
    }

    public CopyOnWriteArrayList<Long> getWatchIds() {
        return watchIds;
    }

    public boolean isWatchOnlySelf() {
        // True when every watched id is 0 or the anchor, which includes an empty list.
        ArrayList<Long> temp = new ArrayList<>(watchIds);
        long anchorId = GroupStatusManager.getInstance()
                .getAnchorId();

        if (temp.size() > 0) {
            for (Long id : temp) {
                if (id != null) {
                    if (id.longValue() != 0 && id.longValue() != anchorId) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public ArrayList<Long> getWatchIdsWithAnchor() {
        // A copy of the watch list, plus the heart-beat user when it is set, is not the anchor and
        // is not already listed.
        ArrayList<Long> temp = new ArrayList<>(watchIds);

        long anchorId = HeartBeatManager.instance.getCurrentUserId();
        if (anchorId > 0 && anchorId != GroupStatusManager.getInstance().getAnchorId()) {
            if (!temp.contains(anchorId)) {
                temp.add(anchorId);
            }
        }

        return temp;
    }

    public boolean containsWatchId(long id) {
        for (Long watchId : watchIds) {
            if (watchId.longValue() == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isWatchAllowed(long memberId) {

        AppConfig config = AppConfig.loadCacheFile();
        ConfigKey key = KuqunConfigKeys.watchAllowedSwitch;
        if (config.getIntOrDefault(key, 1) == 0) {
            return false;
        }

        if (memberId == YSFacade.refresh() ||
                GroupStatusManager.getInstance().isEnabled()) {
            return true;
        }

        return false;
    }

    public boolean removeWatchId(long watchId) {
        return watchIds.remove(Long.valueOf(watchId));
    }

    public int getWatchCount() {
        if (ListUtils.isNotEmpty(watchIds)) {
            return watchIds.size();
        }

        return 0;
    }

    public String getRoleLabel() {

        int type = getSelfRoleType();
        if (type == 2) {
            return "主播";
        } else if (type == 1) {
            return "麦上用户";
        }

        return "听众";
    }

    public int getSelfRoleType() {
        return getRoleType(UserInfoHelper.getUserId());
    }

    public int getRoleType(long userId) {
        // The admin test reads the self role info whatever userId is given, so for an admin self
        // role every id gives 2; the watch-list test uses userId. No role info gives 0.
        KuQunRoles roleInfo = getRoleInfo();
        if (roleInfo == null) {
            return 0;
        }

        if (KuQunRoles.isAdmin(roleInfo.role)) {
            return 2;
        } else if (containsWatchId(userId)) {
            return 1;
        }

        return 0;
    }

    private void collectRenamed(ArrayList<KuQunMember> updates, KuQunMember manager, KuQunMember member,
                                String old, String updated) {
        // Adds the member when it is the manager or on the watch list and the new nick differs
        // from the old one; null members and empty nicks are ignored.
        if (member == null || TextUtils.isEmpty(updated)) {
            return;
        }

        boolean isManager = manager != null && manager.getMember_id() == member.getMember_id();
        boolean isWatch = watchIds.size() > 0 && containsWatchId(member.getMember_id());

        if ((isManager || isWatch) && !updated.equals(old)) {
            updates.add(member);
        }
    }

    /*======================================= seats =======================================*/

    public void putSeatRank(long id, int rank) {
        seatRankMap.put(id, Integer.valueOf(rank));
    }

    public void clearSeatRanks() {
        seatRankMap.clear();
    }

    public int getMemberRole(long id) {
        // On page four the answer is 1 or 0 from the watch list; otherwise it is the 1-based seat
        // position, or -1.
        if (GroupStatusManager.getInstance().isPageFour()) {
            return containsWatchId(id) ? 1 : 0;
        }

        return findSeatIndexByMember(id);
    }

    public synchronized KuQunMultiLiveSeatInfo[] getSeats() {
        // The live array, not a copy, so callers see later seat changes.
        return seats;
    }

    /**
     * Whether any seat holds a member.
     */
    public boolean hasSeatMembers() {
        // Only seats with a member object count; a seat holding just an id does not.
        for (KuQunMultiLiveSeatInfo info : seats) {
            if (info != null && info.getMember() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEmptySeat() {
        // A null slot or a seat without a member object counts as empty.
        for (KuQunMultiLiveSeatInfo info : seats) {
            if (info == null || info.getMember() == null) {
                return true;
            }
        }

        return false;
    }

    public synchronized void setSeat(int position, KuQunMultiLiveSeatInfo info) {
        // Out-of-range positions are ignored. After the store the priority is recalculated, then a
        // request event names either the new member or, when the seat was emptied, the member who
        // sat there.
        if (position < 0 || position >= seats.length) {
            return;
        }

        KuQunMember seatUser = null;
        if (seats[position] != null) {
            seatUser = seats[position].getMember();
        }

        seats[position] = info;
        recalcSeatPriority();

        if (info.getMember() != null) {
            EventBus.getDefault().post(MemberRequest.ofMember(position, info.getMember()));
        } else if (seatUser != null) {
            EventBus.getDefault().post(MemberRequest.ofUserId(seatUser.getMember_id()));
        }
    }

    public synchronized KuQunMultiLiveSeatInfo occupySeat(int seatIndex, long userId,
                                                          int gloryValue, long joinTime, String locInfo) {
        // The index is 0-based. The seat takes the id even when no member object is known; a known
        // member gets its location and the on-seat flag. The seat is stored inactive.
        KuQunMultiLiveSeatInfo seat = getOrCreateSeat(seatIndex);
        if (seat == null) {
            return null;
        }

        KuQunMember member = KuQunMemberHelper.getMember(userId);
        if (member != null) {
            member.setLocInfo(locInfo);
            member.setOnSeat(true);
        }

        seat.updateMember(userId, member);
        seat.setGlamour(gloryValue)
                .setJoinTime(joinTime)
                .setActive(false);

        recalcSeatPriority();
        return seat;
    }

    public synchronized KuQunMultiLiveSeatInfo clearSeat(int seatIndex) {
        KuQunMultiLiveSeatInfo seat = getOrCreateSeat(seatIndex);
        if (seat == null) {
            return null;
        }

        // Heart-beat pairs use 1-based positions, hence seatIndex + 1. A paired seat keeps its
        // member and is marked active, and releaseSeats empties active seats later; otherwise
        // member, glamour, times and nick are cleared.
        if (HeartBeatManager.instance.containsPairType(seatIndex + 1)) {
            seat.setActive(true);
        } else {
            seat.updateMember(0L, null);
            seat.setGlamour(0)
                    .setJoinTime(0L)
                    .setLastUpdate(0L)
                    .setNickName("");
        }

        recalcSeatPriority();
        return seat;
    }

    public synchronized void copySeatInfo(int index, KuQunMultiLiveSeatInfo source) {
        KuQunMultiLiveSeatInfo target = getOrCreateSeat(index);
        // Copies only from an active target that is paired and holds a member; the member goes
        // into source, which is marked active.
        if (target != null && target.isActive()) {

            if (HeartBeatManager.instance.containsPairType(index + 1) &&
                    target.getMember() != null) {
                source.updateMember(target.getMemberId(), target.getMember());
                source.setActive(true);
                recalcSeatPriority();
            }
        }
    }

    public synchronized KuQunMultiLiveSeatInfo assignSeatMember(int seatIndex, long userId) {
        KuQunMultiLiveSeatInfo seat = getOrCreateSeat(seatIndex);
        if (seat == null) {
            return null;
        }

        // The id is stored even when no member object is known.
        seat.updateMember(userId, KuQunMemberHelper.getMember(userId));

        recalcSeatPriority();
        return seat;
    }

    public synchronized void updateSeatFromResult(int seatIndex, HeartBeatResult.SelectResult result) {
        KuQunMultiLiveSeatInfo seat = getOrCreateSeat(seatIndex);
        if (seat == null) {
            return;
        }


        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlogh", " ---有可能麦上有人，但信息没加载出来,seatindex:" + seatIndex + " memberid:" + seat.getMemberId() + " member:" + seat.getMember());
        }

        // A seat with neither a member object nor an id is filled from the result and marked
        // active, with a bare member when none is cached.
        if (seat.getMember() == null && seat.getMemberId() <= 0) {
            KuQunMember mbr = KuQunMemberHelper.getMember(result.getUserId());
            if (mbr == null) {
                mbr = new KuQunMember(result.getUserId());
            }
            seat.updateMember(result.getUserId(), mbr);
            seat.setActive(true);
        }

        // The glamour is set only when the seat holds the result's user.
        if (!seat.isMemberId(result.getUserId())) {
            return;
        }

        seat.setGlamour(result.userValue);
        recalcSeatPriority();
    }

    /**
     * Sets the heart value of the seat the user holds as its glamour and re-ranks the seats; a user
     * on no seat changes nothing.
     */
    public void updateUserValue(long userId, int userValue) {
        if (seats == null || seats.length == 0 || userId <= 0) {
            return;
        }
        for (KuQunMultiLiveSeatInfo seat : seats) {
            if (seat != null && seat.isMemberId(userId)) {
                seat.setGlamour(userValue);
                recalcSeatPriority();
                return;
            }
        }
    }

    public void resetSeatGlamour() {
        // Glamour goes to 0 on every seat, and the priority is cleared without a recalculation.
        if (seats == null || seats.length == 0) {
            return;
        }

        for (KuQunMultiLiveSeatInfo seat : seats) {
            if (seat != null) {
                seat.setGlamour(0);
            }
        }

        resetSeatPriority();
    }

    public void updateMultiSeatInfo() {
        // Each seat holding an id but no member object looks the member up and posts a
        // MultiSeatInitEvent for position i + 1. The heart-beat seat is reported as position 9,
        // and an active across battle posts position 0 with no seat.
        if (seats == null || seats.length == 0) {
            return;
        }

        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo seat = seats[i];
            if (seat == null) {
                continue;
            }

            if (seat.getMemberId() > 0 && seat.getMember() == null) {
                seat.updateMember(seat.getMemberId(), KuQunMemberHelper.getMember(seat.getMemberId()));

                recalcSeatPriority();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("torahlogh", "updateMultiSeatInfo --- 发送座位人员初始化event" + ":" + seat);
                }
                EventBus.getDefault().post(new MultiSeatInitEvent(i + 1, seat));
            }
        }

        if (HeartBeatManager.instance.getCurrentUserId() > 0) {
            if (HeartBeatManager.instance.getState().getMember() == null) {
                KuQunMultiLiveSeatInfo seat = HeartBeatManager.instance.getState();
                seat.updateMember(
                        HeartBeatManager.instance.getCurrentUserId(),
                        KuQunMemberHelper.getMember(HeartBeatManager.instance.getCurrentUserId()));
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("torahlogh", "updateMultiSeatInfo --- 发送座位人员初始化event2" + ":" + seat);
                }
                EventBus.getDefault().post(new MultiSeatInitEvent(9, seat));
            }
        }

        if (AcrossBattleManager.instance.isGroupStatusActive()) {
            EventBus.getDefault().post(new MultiSeatInitEvent(0, null));
        }
    }

    public int updateSeatRank(long id, int count) {
        // Only raises the glamour. Example: the user on position 3 has 10; a count of 12 sets 12
        // and returns 3, a count of 8 returns -1. No seat, or an id of 0 or below, also gives -1.
        if (seats == null || seats.length == 0) {
            return -1;
        }

        if (id <= 0) {
            return -1;
        }

        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo seatInfo = seats[i];
            if (seatInfo != null && seatInfo.isMemberId(id)) {
                if (count > seatInfo.getGlamour()) {
                    seatInfo.setGlamour(count);
                    recalcSeatPriority();
                    return i + 1;
                }
            }
        }

        return -1;
    }

    public void updateSeatJoinTime(long id, long joinTime) {
        // A join time replaces the stored one only when it is later, and only on the first seat
        // whose member object has the id.
        if (seats == null || seats.length == 0) {
            return;
        }

        if (id <= 0) {
            return;
        }

        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo seatInfo = seats[i];
            if (seatInfo != null && seatInfo.getMember() != null
                    && seatInfo.getMember().getMember_id() == id && joinTime > seatInfo.getJoinTime()) {
                seatInfo.setJoinTime(joinTime);
                recalcSeatPriority();
                return;
            }
        }
    }

    public synchronized KuQunMultiLiveSeatInfo getOrCreateSeat(int seatIndex) {
        // The index is 0-based. Out-of-range indexes, including -1, give null, and a null slot
        // gets a new empty seat.
        if (seatIndex < 0 || seatIndex >= seats.length) return null;

        if (seats[seatIndex] == null) {
            KuQunMultiLiveSeatInfo seat = new KuQunMultiLiveSeatInfo();
            seats[seatIndex] = seat;
        }
        return seats[seatIndex];
    }

    /**
     * Keeps the seat objects and resets each one, unlike clearAllSeats, which nulls them. It also
     * clears hats, identity and priority, and posts a full-refresh request.
     */
    public synchronized void resetAllSeats() {

        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == null) {
                KuQunMultiLiveSeatInfo info = new KuQunMultiLiveSeatInfo();
                seats[i] = info;
            } else {
                seats[i].reset();
            }
        }

        resetGroup();

        resetSeatPriority();
        EventBus.getDefault().post(new MemberRequest(true));
    }

    public void moveSeat(int fromPosition, int toPosition, long userId) {
        // A copy is taken before removeSeatMember empties the source seat. The move happens only
        // when fromPosition holds this user; both positions are 0-based.
        KuQunMultiLiveSeatInfo seat = getOrCreateSeat(fromPosition);
        if (seat != null && seat.getMemberId() == userId) {
            KuQunMultiLiveSeatInfo template = KuQunMultiLiveSeatInfo.copyOf(seat);
            removeSeatMember(userId);
            setSeat(toPosition, template);
        }
    }

    /**
     * The room's seats are emptied (live state reset): the seat objects stay, empty, since the seat
     * rows walk them.
     */
    public void clearSeats() {
        resetAllSeats();
    }

    public void clearAllSeats() {
        // Nulls every slot, so later readers create empty seats on demand.
        Arrays.fill(seats, null);
        resetGroup();

        resetSeatPriority();
        EventBus.getDefault().post(new MemberRequest(true));
    }

    public int removeSeatMember(long userId) {
        // Returns the 0-based index of the seat freed, unlike findSeatIndexByMember, which is
        // 1-based, and -1 when the user sits nowhere. A paired seat is marked active instead of
        // emptied.
        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo seat = seats[i];
            if (seat != null && seat.isMemberId(userId)) {
                if (HeartBeatManager.instance.containsPairType(i + 1)) {
                    seat.setActive(true);
                } else {
                    seat.updateMember(0L, null);
                    seat.setLock(false)
                            .setGlamour(0)
                            .setJoinTime(0L);
                }

                recalcSeatPriority();

                EventBus.getDefault().post(MemberRequest.ofUserId(userId));
                return i;
            }
        }

        return -1;
    }

    public void releaseSeats() {
        // Empties every seat marked active and clears its lock, then re-ranks.
        for (KuQunMultiLiveSeatInfo seatInfo : seats) {
            if (seatInfo != null && seatInfo.isActive()) {
                seatInfo.updateMember(0L, null);
                seatInfo.setLock(false)
                        .setGlamour(0)
                        .setJoinTime(0L)
                        .setActive(false);
            }
        }

        recalcSeatPriority();
    }

    public int findSeatIndex(long memberId, int preferredIndex) {
        // Positions here are 1-based. A preferred position above 8 is returned unchanged, and a
        // user already seated keeps that seat. Across battle allows at most 4 watchers; battle
        // mode with a preferred seat uses the half rule; otherwise the first free seat is chosen.
        if (preferredIndex > 8) {
            return preferredIndex;
        }

        int targetIndex = findSeatIndexByMember(memberId);
        if (targetIndex > 0) {
            return targetIndex;
        }

        if (AcrossBattleManager.instance.isGroupStatusActive()) {
            if (getWatchCount() >= 4) {
                return -1;
            }
            return findAcrossBattleSeat(memberId, preferredIndex);
        }

        if (GroupBattleUtils.isBattleOn() && preferredIndex != 0) {
            return findBattleSeat(memberId, preferredIndex);
        }

        return findFreeSeat(memberId, preferredIndex);
    }

    public synchronized int findFreeSeat(long memberId, int preferredIndex) {
        // The seat paired with the user on the heart beat wins; then the preferred seat if it is
        // free and unpaired; then the first empty, unlocked, unpaired seat. -1 when none
        // qualifies.
        int index = HeartBeatManager.instance.findPairType(memberId);

        if (index > 0) {
            return index;
        }

        if (preferredIndex != 0 && isSeatAvailable(preferredIndex - 1) &&
                !HeartBeatManager.instance.containsPairType(preferredIndex)) {
            return preferredIndex;
        }

        for (int i = 0; i < seats.length; i++) {
            // getOrCreateSeat never returns null for an index inside the array, so every slot is
            // checked here.
            KuQunMultiLiveSeatInfo info = getOrCreateSeat(i);
            if (info.getMember() == null && !info.isLock()) {
                if (!HeartBeatManager.instance.containsPairType(i + 1)) {
                    return i + 1;
                }
            }
        }

        return -1;
    }

    public synchronized int findBattleSeat(long memberId, int preferredIndex) {
        // The preferred seat is used when free. Otherwise seats in the same half are tried first,
        // the halves being {1, 2, 5, 6} and {3, 4, 7, 8}. Example: preferred 2 is taken, so 1, 5
        // and 6 are tried, then 3, 4, 7 and 8; -1 when all are taken.
        if (!isSeatAvailable(preferredIndex - 1)) {

            int[] back = new int[]{1, 2, 5, 6};
            int[] front = new int[]{3, 4, 7, 8};

            if (preferredIndex == 1 || preferredIndex == 2 || preferredIndex == 5 || preferredIndex == 6) {
                for (int i = 0; i < 4; i++) {
                    if (back[i] != preferredIndex && isSeatAvailable(back[i] - 1)) {
                        return back[i];
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (isSeatAvailable(front[i] - 1)) {
                        return front[i];
                    }
                }
            }

            if (preferredIndex == 3 || preferredIndex == 4 || preferredIndex == 7 || preferredIndex == 8) {
                for (int i = 0; i < 4; i++) {
                    if (front[i] != preferredIndex && isSeatAvailable(front[i] - 1)) {
                        return front[i];
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (isSeatAvailable(back[i] - 1)) {
                        return back[i];
                    }
                }
            }

            return -1;
        }

        return preferredIndex;
    }

    private synchronized int findAcrossBattleSeat(long memberId, int preferredIndex) {
        // Uses slots 1 to 4 of the battle seat list. The preferred seat is taken when a battle
        // slot lists it and it is free; otherwise the first battle slot whose seat is free.
        AcrossBattleSeatInfo[] arr = AcrossBattleManager.instance.getSeatInfos();
        for (int i = 1; i < 5; i++) {
            if (arr[i] == null) {
                continue;
            }

            if (arr[i].getSeatNum() == preferredIndex) {
                if (isSeatAvailable(preferredIndex - 1)) {
                    return preferredIndex;
                }
                break;
            }
        }

        for (int i = 1; i < 5; i++) {
            if (arr[i] == null) {
                continue;
            }

            if (arr[i].getSeatNum() > 0 && isSeatAvailable(arr[i].getSeatNum() - 1)) {
                return arr[i].getSeatNum();
            }
        }

        return -1;
    }

    public boolean isSeatInactive(long memberId) {
        // True when the user's seat is not active; false when the user sits nowhere or the id is
        // 0.
        if (seats == null || seats.length == 0) {
            return false;
        }

        if (memberId == 0) {
            return false;
        }

        for (KuQunMultiLiveSeatInfo info : seats) {
            if (info != null && info.isMemberId(memberId)) {
                return !info.isActive();
            }
        }

        return false;
    }

    public int getSeatQuietState(long memberId) {
        // 1 quiet, 0 not quiet, -1 for id 0 or a user on no seat.
        if (seats == null || seats.length == 0) {
            return -1;
        }

        if (memberId == 0) {
            return -1;
        }

        for (KuQunMultiLiveSeatInfo info : seats) {
            if (info != null && info.isMemberId(memberId)) {
                return info.isQuiet() ? 1 : 0;
            }
        }

        return -1;
    }

    public int findSeatIndexByMember(long memberId) {
        // 1-based position of the first seat holding the id, -1 for id 0 or none.
        if (seats == null || seats.length == 0) {
            return -1;
        }

        if (memberId == 0) {
            return -1;
        }

        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo info = seats[i];
            if (info != null && info.isMemberId(memberId)) {
                return i + 1;
            }
        }

        return -1;
    }

    public boolean isSeatOccupied(int index) {
        // The index is 0-based and must lie within 0 to 7; the range is not checked here.
        return seats != null && seats[index] != null && seats[index].getMember() != null;
    }

    public boolean isSeatDisabled(int index) {
        if (seats != null && seats[index] != null) {
            return seats[index].isLock();
        }

        return false;
    }

    public boolean isSeatAvailable(int position) {
        // Free means not occupied by a member object and not locked; the index is 0-based.
        return !isSeatOccupied(position) && !isSeatDisabled(position);
    }

    public List<KuQunMultiLiveSeatInfo> getSeatSnapshot() {
        // The manager comes first as a seatless entry. Each occupied, non-active seat follows,
        // with its rank set to its 1-based position on the live seat object itself.
        List<KuQunMultiLiveSeatInfo> snapshot = new ArrayList<>();

        KuQunMember manager = findManager();
        if (manager != null) {
            KuQunMultiLiveSeatInfo info = new KuQunMultiLiveSeatInfo();
            info.updateMember(manager.getMember_id(), manager);
            snapshot.add(info);
        }

        for (int i = 0, len = seats.length; i < len; i++) {
            KuQunMultiLiveSeatInfo info = seats[i];
            if (info != null) {
                if (info.getMember() != null) {
                    if (!info.isActive()) {
                        info.setRank(i + 1);
                        snapshot.add(info);
                    }
                }
            }
        }

        return snapshot;
    }

    public void setSelectedSeat(int selectedSeat) {
        this.selectedSeat = selectedSeat;
    }

    public int getSelectedSeat() {
        return selectedSeat;
    }

    /*======================================= mic queue =======================================*/

    public void addMicId(long id) {
        synchronized (micIds) {
            // Duplicates are ignored.
            addUnique(micIds, id);
        }
    }

    public boolean removeMicId(long id) {
        synchronized (micIds) {
            return removeFromList(micIds, id);
        }
    }

    public void removeMicIfEnabled(long id) {
        if (isMicModeActive()) {
            removeMicId(id);
        }
    }

    public boolean containsMicId(long id) {
        synchronized (micIds) {
            return containsId(micIds, id);
        }
    }

    public CopyOnWriteArrayList<Long> getMicIds() {
        return micIds;
    }

    public void clearMicIds() {
        synchronized (micIds) {
            clearList(micIds);
        }
    }

    public void removeMicAndWatch(long id) {
        removeCandidateById(id);
        removeWatchId(id);
    }

    public void removeWatchIfPresent(long id) {
        if (removeWatchId(id)) {
            removeCandidateById(id);
        }
    }

    public boolean isMicModeActive() {
        // Active for an admin self role, for the role seat holders and for a user live on the
        // official channel.
        return isAdminRole() || isRoleSeatActive() || YSChannelManager.instance.isLiveForSelf();
    }

    public boolean isHostLinking() {
        // Needs a host self role plus the manage-link check from GroupStatusManager.
        return roleInfo != null && KuQunRoles.isHost(roleInfo.role) &&
                GroupStatusManager.getInstance().checkManageLink(true);
    }

    public boolean isChannelHost() {
        return YSChannelManager.instance.isChannelActive() &&
                roleInfo != null && KuQunRoles.isHost(roleInfo.role);
    }

    public boolean isRoleSeatActive() {
        return isHostLinking() || isSelfHost() || YSChannelManager.instance.isLiveForSelf();
    }

    public boolean canManageLink() {
        // Host linking counts only in the special category or with an active channel; a self host
        // or a user live on the channel can always manage links.
        boolean linked = isHostLinking() && GroupStatusManager.getInstance().isSpecialCategory();
        boolean channel = isHostLinking() && YSChannelManager.instance.isChannelActive();
        boolean channelUser = YSChannelManager.instance.isLiveForSelf();

        return linked || isSelfHost() || channel || channelUser;
    }

    public boolean isManageLinkEnabled() {
        return isAdminRole() || canManageLink();
    }

    private void addUnique(List<Long> list, long id) {
        // These helpers compare by long value, so Long objects with equal values match; a null
        // list is skipped.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).longValue() == id) {
                    return;
                }
            }
            list.add(Long.valueOf(id));
        }
    }

    private boolean removeFromList(List<Long> list, long id) {
        // Removes only the first match and reports whether one was found.
        if (ListUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).longValue() == id) {
                    list.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsId(List<Long> list, long id) {
        if (ListUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).longValue() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearList(List<Long> list) {
        if (list != null) {
            list.clear();
        }
    }

    /*======================================= self and member roles =======================================*/

    /**
     * This client's role is the room owner (the anchor role).
     */
    public boolean isHost() {
        return roleInfo != null && KuQunRoles.isHost(roleInfo.role);
    }

    public boolean isManager() {
        return roleInfo != null && KuQunRoles.isManager(roleInfo.role);
    }

    public boolean isOwnerOrHost() {
        // A host self role, or the room host as isSelfHost decides it.
        return isHost() || isSelfHost();
    }

    /**
     * A member known to the cache or the room lists, with an admin (owner or manager) role.
     */
    public boolean isAdmin(long userId) {
        KuQunMember member = findMember(userId);
        return member != null && KuQunRoles.isAdmin(member.getRole());
    }

    /**
     * A member known to the cache or the room lists, with the manager role.
     */
    public boolean isManager(long userId) {
        KuQunMember member = findMember(userId);
        return member != null && KuQunRoles.isManager(member.getRole());
    }

    /**
     * Looks in the room list first, then the active list, then the member cache.
     */
    private KuQunMember findMember(long userId) {
        if (userId <= 0) {
            return null;
        }

        for (KuQunMember member : roomMembers) {
            if (member != null && member.getMember_id() == userId) {
                return member;
            }
        }

        for (KuQunMember member : activeMembers) {
            if (member != null && member.getMember_id() == userId) {
                return member;
            }
        }

        return memberCache.get(userId);
    }

    public KuQunMember getSelfMember() {
        return findMember(UserInfoHelper.getUserId());
    }

    /**
     * The first room member with the owner role, or null.
     */
    public KuQunMember getHostMember() {
        for (KuQunMember member : roomMembers) {
            if (member != null && KuQunRoles.isHost(member.getRole())) {
                return member;
            }
        }

        return null;
    }

    /**
     * Whether the user sits on one of the seats.
     */
    public boolean isOnMic(long userId) {
        return findSeatIndexByMember(userId) != -1;
    }

    public boolean isSelfOnMic() {
        return isOnMic(UserInfoHelper.getUserId());
    }

    /**
     * While the self user sits on a mic or hosts the room, pop-ups that open by themselves (the
     * discount page) are held back.
     */
    public boolean isBlockingPopUp() {
        return isSelfOnMic() || isOwnerOrHost();
    }

    /**
     * A jump to another room may skip the leave check only when the self user neither sits on a
     * mic nor hosts this room.
     */
    public boolean isDirectJumpAllowed() {
        return !isBlockingPopUp();
    }

    /**
     * index is 0-based; an index outside the seats gives null.
     */
    /**
     * The member ids of the seats in seat order; an empty seat gives 0.
     */
    public synchronized List<Long> getSeatUserIds() {
        List<Long> ids = new ArrayList<>();
        if (seats == null) {
            return ids;
        }
        for (KuQunMultiLiveSeatInfo info : seats) {
            ids.add(info != null ? info.getMemberId() : 0L);
        }
        return ids;
    }

    /**
     * Flags the cached member as sitting on a seat.
     */
    public void markOnSeat(long memberId) {
        KuQunMember member = findMember(memberId);
        if (member != null) {
            member.setOnSeat(true);
        }
    }

    /**
     * Records a seat in the heart-beat cache under its list position.
     */
    public void putHeartbeatSeat(int position, KuQunMultiLiveSeatInfo info) {
        heartbeatSeats.put(position, info);
    }

    public synchronized KuQunMultiLiveSeatInfo getSeatInfo(int index) {
        // The index is 0-based; out-of-range indexes give null, and no seat is created.
        if (seats == null || index < 0 || index >= seats.length) {
            return null;
        }

        return seats[index];
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getManageLevel() {
        return manageLevel;
    }

    public void setManageLevel(int manageLevel) {
        this.manageLevel = manageLevel;
    }

    public boolean isManageEnabled() {
        return manageEnabled;
    }

    public void setManageEnabled(boolean manageEnabled) {
        this.manageEnabled = manageEnabled;
    }

    public boolean isHostModeEnabled() {
        // The manage switch from the settings counts only while the status manager reports an
        // active host.
        if (!GroupStatusManager.getInstance().isHostActive()) {
            return false;
        }

        return isManageEnabled();
    }

    public boolean isSelfHost() {
        // Hosting needs both the switch and a host id equal to the self id.
        return isHostModeEnabled() &&
                GroupStatusManager.getInstance().getHostId2() == UserInfoHelper.getUserId();
    }

    public boolean isPrivileged() {
        return isAdminRole() || isSelfHost();
    }

    public void resetState() {
        // Clears member, seat, watch, mute and mic state and the load flags for the next room, in
        // the order shown; the static member cache goes through clearAll. Linked members, linkers,
        // requests, invites and the apply seat are left as they are; clearLinkRecords clears the
        // link lists.
        setSelfDisplayName("");

        resetGroup();

        clearAll();

        clearCandidates(false);

        clearAllSeats();

        clearWatchIds();

        setSelectedSeat(-1);

        clearSeatRanks();

        setSeatBackup(null);

        setChatMode(0);

        muteIds.clear();
        firstLoad = true;
        firstCheck = true;
        initialized = false;
        manageEnabled = false;
        memberCount = 0;
        memberOffset = 0;
        nobleMine.release();
    }

    private static void handleWealthLevelTip(long userId, int wealthLevel, String imgId) {
        // Wealth tip conditions: loaded, a nonzero id and level, an image, not a high level, a
        // cached member with a name, and a level above the cached one. Example: cached 5 and new 5
        // give no tip, while new 6 does. The tip carries group -1.
        if (!isLoaded()) {
            return;
        }

        if (userId == 0 || wealthLevel == 0 || TextUtils.isEmpty(imgId)) {
            return;
        }

        if (RichLevelUtils.isHighLevel(wealthLevel)) {
            return;
        }

        KuQunMember member = getInstance().getMemberCache().get(userId);
        if (member == null) {
            return;
        }

        String name = member.getNick_name();
        if (TextUtils.isEmpty(name)) {
            name = member.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (member.getWealthLevel() >= wealthLevel) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunWealthLevelTipMsg", "降级的，不用发送横条");
            }
            return;
        }

        KuqunWealthLevelTipInfo info = new KuqunWealthLevelTipInfo(userId, wealthLevel, -1, name,
                RichLevelUtils.resolveFileUrl(imgId));

        if (info.isValid()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunWealthLevelTipMsg",
                        "182的直播间内的财富等级升级 userId:" + userId + "wealthLevel:" + wealthLevel + " tipsImg:" + info.getImgUrl());
            }
            EventBus.getDefault().post(new TipInfoHolder(info));
        }
    }

    private static void handleRichLevelTip(long userId, int richLv, int isActive, String imgId) {
        // Rich tip: the same checks as the wealth tip, plus a nonzero active flag, skipping
        // global-notify levels. The tip carries the current group and type 1.
        if (!isLoaded()) {
            return;
        }

        if (userId == 0 || richLv == 0 || isActive == 0 || TextUtils.isEmpty(imgId)) {
            return;
        }

        if (YSRichStarLevel.isGlobalNotifyLevel(richLv)) {
            return;
        }

        KuQunMember member = getInstance().getMemberCache().get(userId);
        if (member == null) {
            return;
        }

        String name = member.getNick_name();
        if (TextUtils.isEmpty(name)) {
            name = member.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (member.getRichLevelBean().getRichLevel() >= richLv) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("handleRichLevelUpdateTips", "降级的，不用发送横条");
            }
            return;
        }

        KuqunWealthLevelTipInfo info = new KuqunWealthLevelTipInfo(userId, richLv,
                getCurrentGroupId(), name,
                RichLevelUtils.resolveFileUrl(imgId),
                1);

        if (info.isValid()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("handleRichLevelUpdateTips",
                        "182的直播间内的财富等级升级 userId:" + userId + "richLevel:" + richLv + " tipsImg:" + info.getImgUrl());
            }
            EventBus.getDefault().post(new TipInfoHolder(info));
        }
    }

    private static void handleStarLevelTip(long userId, int starLv, String imgId) {
        // Star tip: the same checks applied to the star level, with type 2.
        if (!isLoaded()) {
            return;
        }

        if (userId == 0 || starLv == 0 || TextUtils.isEmpty(imgId)) {
            return;
        }

        if (YSRichStarLevel.isGlobalNotifyLevel(starLv)) {
            return;
        }

        KuQunMember member = getInstance().getMemberCache().get(userId);
        if (member == null) {
            return;
        }

        String name = member.getNick_name();
        if (TextUtils.isEmpty(name)) {
            name = member.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (member.getRichLevelBean().getStarLevel() >= starLv) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("handleRichLevelUpdateTips", "降级的，不用发送横条");
            }
            return;
        }

        KuqunWealthLevelTipInfo info = new KuqunWealthLevelTipInfo(userId, starLv,
                getCurrentGroupId(), name,
                RichLevelUtils.resolveFileUrl(imgId),
                2);

        if (info.isValid()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("handleStarLevelUpdateTips",
                        "182的直播间内的明星等级升级 userId:" + userId + "starLevel:" + starLv + " tipsImg:" + info.getImgUrl());
            }

            EventBus.getDefault().post(new TipInfoHolder(info));
        }
    }

    public static void showMemberInfoTip(MemberInfoMessage msg) {
        // Noble tip. The message's logo is normalized in place, and the member must be cached and
        // have a name.
        if (!isLoaded()) {
            return;
        }

        if (msg.isInvalid()) {
            return;
        }

        msg.userLogo = UrlUtil.normalizeUrl(msg.userLogo);

        KuQunMember m = getInstance().getMemberCache().get(msg.kgId);
        if (m == null) {
            return;
        }

        String name = !TextUtils.isEmpty(m.getNick_name()) ? m.getNick_name() : m.getName();

        if (TextUtils.isEmpty(msg.nickName)) {
            name = m.getName();
        }

        if (TextUtils.isEmpty(name)) {
            return;
        }

        KuqunWealthLevelTipInfo info = new KuqunWealthLevelTipInfo(msg, 3);
        if (info.isValid()) {
            EventBus.getDefault().post(new TipInfoHolder(info));
        }
    }

    public int[] getSeatPriority() {
        return seatPriority;
    }

    public boolean isSeatAllowed(int position, boolean isHostMode) {
        // Position 0 never passes. In host mode the first leading seat passes. Outside battle
        // mode, a user who is not the current host is refused in host mode; everyone else passes
        // only on the second leading seat.
        if (position == 0) {
            return false;
        }

        if (isHostMode && position == seatPriority[0]) {
            return true;
        }

        if (!GroupStatusManager.getInstance().isCurrentHost(UserInfoHelper.getUserId()) &&
                !GroupBattleUtils.isBattleOn() && isHostMode) {
            return false;
        }

        return position == seatPriority[1];
    }

    public void refreshSeatPriority(boolean resetPriority) {
        if (resetPriority) {
            resetSeatPriority();
        }

        recalcSeatPriority();
    }

    private void resetSeatPriority() {
        seatPriority = new int[4];
    }

    private void recalcSeatPriority() {
        // Ranks occupied seats into the leading positions. The mode comes from the seat delegate
        // in linked live, otherwise it is 1 for live link one and 0 otherwise, and mode 0 clears
        // everything. The compared value is glamour in linked live, join time otherwise, and sync
        // time in sync mode.
        boolean isRoomModel = GroupStatusManager.getInstance().isLinkedLive();
        int limitType = isRoomModel ? KuQunMultiLiveSeatDelegate.getCurrentSeatMode() :
                (GroupStatusManager.getInstance().isLiveLinkOne() ? 1 : 0);

        if (limitType == 0) {
            resetSeatPriority();
            return;
        }

        boolean isSyncTimeMode = GroupStatusManager.getInstance().isSyncTimeMode();
        boolean ignoreManagerSeat = limitType == 4;

        int glamourSeatTemp = 0;
        long glamourMax = 0;
        int preHostSeatTemp = 0;
        long preHostGlamourMax = 0;

        // The current leaders are saved in [2] and [3], and their present values start as the bar.
        // A seat must exceed the bar strictly, so ties keep the leader. Example: leader 2 at 9 and
        // seat 1 reaching 9 leave 2 in place.
        seatPriority[2] = seatPriority[0];
        KuQunMultiLiveSeatInfo glamourSeatInfo = getOrCreateSeat(seatPriority[2] - 1);
        glamourMax = isRoomModel ? (glamourSeatInfo != null ? glamourSeatInfo.getGlamour() : 0) :
                (glamourSeatInfo != null ? glamourSeatInfo.getJoinTime() : 0);

        if (isSyncTimeMode) {
            glamourMax = glamourSeatInfo != null ? glamourSeatInfo.getSyncTime() : 0;
        }

        // A leader whose own value is still positive keeps its place when no seat beats it; a
        // leader whose value fell to 0 is cleared.
        boolean managerTakesGlamour = glamourMax > 0;

        boolean managerTakesHostSeat = false;
        if (!ignoreManagerSeat) {
            seatPriority[3] = seatPriority[1];
            KuQunMultiLiveSeatInfo preHostSeatInfo = getOrCreateSeat(seatPriority[3] - 1);
            preHostGlamourMax = isRoomModel ? (preHostSeatInfo != null ? preHostSeatInfo.getGlamour() : 0) :
                    (preHostSeatInfo != null ? preHostSeatInfo.getJoinTime() : 0);
            if (isSyncTimeMode) {
                preHostGlamourMax = preHostSeatInfo != null ? preHostSeatInfo.getSyncTime() : 0;
            }

            managerTakesHostSeat = preHostGlamourMax > 0;
        }

        for (int i = 0; i < seats.length; i++) {
            KuQunMultiLiveSeatInfo seat = seats[i];
            if (seat == null || (seat.getMember() == null && seat.getMemberId() == 0)) {
                continue;
            }

            long targetValueTemp = isRoomModel ? seat.getGlamour() : seat.getJoinTime();
            if (isSyncTimeMode) {
                targetValueTemp = seat.getSyncTime();
            }

            // Modes 1 and 4 rank all seats into [0]. Mode 1 also clears [1], while mode 4 leaves
            // [1] to recalcBattlePriority.
            if (limitType == 1 || ignoreManagerSeat) {
                if (targetValueTemp > 0 && targetValueTemp > glamourMax) {
                    glamourSeatTemp = i + 1;
                    glamourMax = targetValueTemp;
                }

                if (!ignoreManagerSeat) {
                    seatPriority[1] = 0;
                }
                continue;
            }

            boolean isConditionMale = false;
            // Mode 2 splits by position: indexes 0, 1, 4 and 5 (positions 1, 2, 5, 6) rank into
            // [0], the rest into [1]. Example with no leaders: glamour 5 and 9 on positions 1 and
            // 2, 4 and 6 on positions 3 and 7, gives [0] = 2 and [1] = 7.
            if (limitType == 2) {
                isConditionMale = i == 0 || i == 1 ||
                        i == 4 || i == 5;
            }

            if (limitType == 3) {
                // Mode 3 splits by gender: gender 0, or no member object, ranks into [0] and the
                // rest into [1]. In other modes every seat ranks into [1].
                isConditionMale = seat.getMember() == null ||
                        seat.getMember().getGender() == 0;
            }
            if (isConditionMale) {
                if (targetValueTemp > 0 && targetValueTemp > glamourMax) {
                    glamourSeatTemp = i + 1;
                    glamourMax = targetValueTemp;
                }
                continue;
            }

            if (targetValueTemp > 0 && targetValueTemp > preHostGlamourMax) {
                preHostSeatTemp = i + 1;
                preHostGlamourMax = targetValueTemp;
            }
        }

        if (glamourSeatTemp > 0) {
            seatPriority[0] = glamourSeatTemp;
        } else if (!managerTakesGlamour) {
            seatPriority[0] = 0;
        }

        if (!ignoreManagerSeat) {
            if (preHostSeatTemp > 0) {
                seatPriority[1] = preHostSeatTemp;
            } else if (!managerTakesHostSeat) {
                seatPriority[1] = 0;
            }
        } else {
            recalcBattlePriority();
        }
    }

    public void recalcBattlePriority() {
        // Ranks the across-battle players into [1], starting at index 1. The current [1] is the
        // index into that player list, and its glamour is the bar, as in recalcSeatPriority.
        KuQunMultiLiveSeatInfo[] arr = AcrossBattleManager.instance.getPlayerInfos();

        seatPriority[3] = seatPriority[1];
        KuQunMultiLiveSeatInfo info = arr[seatPriority[3]];
        long glamourMax = info != null ? info.getGlamour() : 0;
        boolean managerTakesHostSeat = glamourMax > 0;

        int position = 0;

        for (int i = 1; i < arr.length; i++) {
            KuQunMultiLiveSeatInfo seat = arr[i];
            if (seat == null || seat.getMember() == null || seat.getMemberId() == 0) {
                continue;
            }

            long targetValueTemp = seat.getGlamour();
            if (targetValueTemp > 0 && targetValueTemp > glamourMax) {
                position = i;
                glamourMax = targetValueTemp;
            }
        }

        if (position > 0) {
            seatPriority[1] = position;
        } else if (!managerTakesHostSeat) {
            seatPriority[1] = 0;
        }
    }


    public boolean setMuteUser(long userId, boolean mute) {
        // Only an admin self role changes the list. Returns true only when a muted user is
        // unmuted; muting returns false even when it adds the id.
        if (!isAdminRole()) {
            return false;
        }

        boolean isExist = muteIds.contains(userId);
        if (mute) {
            if (!isExist) {
                muteIds.add(userId);
            }
            return false;
        } else if (isExist) {
            muteIds.remove(userId);
            return true;
        }

        return false;
    }

    public int getWealthLevel(long userId) {
        // 0 for a user not in the cache.
        KuQunMember mbr = getMemberCache().get(userId);
        return mbr != null ? mbr.getWealthLevel() : 0;
    }

    public KuQunMultiLiveSeatInfo[] getSeatBackup() {
        return seatBackup;
    }

    public void setSeatBackup(KuQunMultiLiveSeatInfo[] seatBackup) {
        this.seatBackup = seatBackup;
    }

    public YSRichStarLevel getRichStarLevel(long id) {
        // null for a user not in the cache.
        KuQunMember mbr = getMemberCache().get(id);
        return mbr != null ? mbr.getRichLevelBean() : null;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    /*======================================= link / mic state =======================================*/

    private final CopyOnWriteArrayList<KuQunMember> linkedMembers = new CopyOnWriteArrayList<>();
    /**
     * Users waiting for a link, unique by member id. addRequest replaces an older object for the
     * same id, and linking a user removes their request.
     */
    private final CopyOnWriteArrayList<KuQunMember> requestMembers = new CopyOnWriteArrayList<>();
    /**
     * Users linked as anchors rather than as members; isInLink checks both lists.
     */
    private final CopyOnWriteArrayList<Long> linkerIds = new CopyOnWriteArrayList<>();
    /**
     * Users invited to link; linking a user removes the invite.
     */
    private final CopyOnWriteArrayList<Long> invitedIds = new CopyOnWriteArrayList<>();
    /**
     * 1 = the user's link stream is open, 0 = closed. Users never set are absent.
     */
    private final Map<Long, Integer> linkStates = Collections.synchronizedMap(new HashMap<Long, Integer>());
    /**
     * Seat the current user applied for, -1 for none.
     */
    private volatile int applySeat = -1;
    /** Set once the group info of the current group has arrived. */
    private static volatile boolean groupInfoReady;
    /**
     * Seats of the heart-beat round, keyed by position; setHeartBeatMute clears quiet on all of
     * them.
     */
    private final Map<Integer, KuQunMultiLiveSeatInfo> heartbeatSeats = Collections.synchronizedMap(new HashMap<Integer, KuQunMultiLiveSeatInfo>());
    /**
     * True once the links are closed; addLinkMember opens them again.
     */
    private volatile boolean linkClosed;

    private static int indexOfMember(List<KuQunMember> list, long memberId) {
        // Index of the first member with the id, -1 when none; null entries are skipped.
        for (int i = 0; i < list.size(); i++) {
            KuQunMember member = list.get(i);
            if (member != null && member.getMember_id() == memberId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A member already linked is replaced by the new object; the link is open again.
     */
    public void addLinkMember(KuQunMember member) {
        if (member == null) {
            return;
        }
        synchronized (linkedMembers) {
            int index = indexOfMember(linkedMembers, member.getMember_id());
            if (index >= 0) {
                linkedMembers.set(index, member);
            } else {
                linkedMembers.add(member);
            }
        }
        // A linked member is no longer waiting or invited.
        removeRequestById(member.getMember_id());
        removeInvitedUser(member.getMember_id());
        linkClosed = false;
    }

    /**
     * Replaces the data of a member that is already linked; others are ignored.
     */
    public void updateLinkMember(KuQunMember member) {
        if (member == null) {
            return;
        }
        synchronized (linkedMembers) {
            int index = indexOfMember(linkedMembers, member.getMember_id());
            if (index >= 0) {
                linkedMembers.set(index, member);
            }
        }
    }

    public void removeLinkMember(long memberId) {
        // Also forgets the user's link state.
        synchronized (linkedMembers) {
            int index = indexOfMember(linkedMembers, memberId);
            if (index >= 0) {
                linkedMembers.remove(index);
            }
        }
        linkStates.remove(memberId);
    }

    public List<KuQunMember> getLinkedMembers() {
        return linkedMembers;
    }

    public List<Long> getLinkedMemberIds() {
        List<Long> ids = new ArrayList<>();
        for (KuQunMember member : linkedMembers) {
            if (member != null) {
                ids.add(member.getMember_id());
            }
        }
        return ids;
    }

    /**
     * Whether the self user is linked, as a member or as an anchor.
     */
    public boolean isSelfLinked() {
        return isInLink(UserInfoHelper.getUserId());
    }

    public static void setGroupInfoReady(boolean ready) {
        groupInfoReady = ready;
    }

    /**
     * Whether the group info of the current group has arrived.
     */
    public boolean isReady() {
        return groupInfoReady;
    }

    public boolean isLinkedMember(long memberId) {
        return indexOfMember(linkedMembers, memberId) >= 0;
    }

    /**
     * Linked as a member or linked as an anchor.
     */
    public boolean isInLink(long memberId) {
        return isLinkedMember(memberId) || containsId(linkerIds, memberId);
    }

    public void addLinker(long userId) {
        synchronized (linkerIds) {
            addUnique(linkerIds, userId);
        }
    }

    public void removeLinker(long userId) {
        // Drops the user from both the linkers and the multi members.
        synchronized (linkerIds) {
            removeFromList(linkerIds, userId);
        }
        synchronized (multiMemberIds) {
            removeFromList(multiMemberIds, userId);
        }
    }

    /** Users that joined the mics as multi members (not as plain linkers). */
    private final CopyOnWriteArrayList<Long> multiMemberIds = new CopyOnWriteArrayList<>();

    public void addMultiMember(long userId) {
        synchronized (multiMemberIds) {
            addUnique(multiMemberIds, userId);
        }
    }

    public boolean isMultiMember(long userId) {
        synchronized (multiMemberIds) {
            return containsId(multiMemberIds, userId);
        }
    }

    /** Seat each user asked for in its last link request. */
    private final Map<Long, Integer> memberSeats = Collections.synchronizedMap(new HashMap<Long, Integer>());

    public void setMemberSeat(long userId, int seat) {
        memberSeats.put(userId, seat);
    }

    /**
     * Whether the current user is a member of the room.
     */
    public boolean isSelfMember() {
        return isRoomMember(UserInfoHelper.getUserId());
    }

    /**
     * How many users are on the voice mics.
     */
    public int getVoiceMemberCount() {
        return getMicCount();
    }

    public void clearLinkers() {
        // Requests and invites stay; clearLinkRecords(true) clears them too.
        synchronized (linkerIds) {
            clearList(linkerIds);
        }
        linkedMembers.clear();
        linkStates.clear();
    }

    public List<Long> getLinkAnchorIds() {
        return linkerIds;
    }

    public void addInvitedUser(long userId) {
        synchronized (invitedIds) {
            addUnique(invitedIds, userId);
        }
    }

    public void removeInvitedUser(long userId) {
        synchronized (invitedIds) {
            removeFromList(invitedIds, userId);
        }
    }

    public boolean isInvited(long userId) {
        return containsId(invitedIds, userId);
    }

    public List<Long> getInvitedUserIds() {
        return invitedIds;
    }

    /**
     * A member who already applied is replaced by the new object.
     */
    public void addRequest(KuQunMember member) {
        if (member == null) {
            return;
        }
        synchronized (requestMembers) {
            int index = indexOfMember(requestMembers, member.getMember_id());
            if (index >= 0) {
                requestMembers.set(index, member);
            } else {
                requestMembers.add(member);
            }
        }
    }

    public void removeRequest(KuQunMember member) {
        if (member != null) {
            removeRequestById(member.getMember_id());
        }
    }

    public void removeFromQueue(long userId) {
        removeRequestById(userId);
    }

    private void removeRequestById(long userId) {
        synchronized (requestMembers) {
            int index = indexOfMember(requestMembers, userId);
            if (index >= 0) {
                requestMembers.remove(index);
            }
        }
    }

    public boolean isRequesting(long userId) {
        return indexOfMember(requestMembers, userId) >= 0;
    }

    public ArrayList<Long> getRequestIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (KuQunMember member : requestMembers) {
            if (member != null) {
                ids.add(member.getMember_id());
            }
        }
        return ids;
    }

    public List<KuQunMember> getPendingMembers() {
        return requestMembers;
    }

    public boolean hasPendingLink() {
        return !requestMembers.isEmpty() || !invitedIds.isEmpty();
    }

    public void setApplySeat(int seat) {
        this.applySeat = seat;
    }

    public int getApplySeat() {
        return applySeat;
    }

    public boolean isApplyPending() {
        // Seat 0 counts as applied; only -1 means none.
        return applySeat >= 0;
    }

    public void setLinkClosed(boolean closed) {
        this.linkClosed = closed;
    }

    public boolean isLinkClosed() {
        return linkClosed;
    }

    /** The link seats are open while the links are not closed. */
    public boolean isLinkSeatOpen() {
        return !linkClosed;
    }

    /**
     * The link is active while it is not closed and someone is linked.
     */
    public boolean isLinkActive() {
        return !linkClosed && (!linkedMembers.isEmpty() || !linkerIds.isEmpty());
    }

    public void setUserLinkOpen(long userId, boolean open) {
        linkStates.put(userId, open ? 1 : 0);
    }

    /**
     * 1 open, 0 closed, -1 never set.
     */
    public int getLinkState(long userId) {
        Integer state = linkStates.get(userId);
        return state == null ? -1 : state;
    }

    public void clearLinkState(long userId) {
        // Forgets every link record of one user.
        linkStates.remove(userId);
        removeLinkMember(userId);
        removeLinker(userId);
        removeInvitedUser(userId);
        removeRequestById(userId);
    }

    /**
     * Seat position 1 to 8 of the user, -1 when the user sits on none.
     */
    public int getMicIndex(long userId) {
        return findSeatIndexByMember(userId);
    }

    /**
     * 1 when the user sits on a seat, 0 otherwise.
     */
    public int getMicState(long userId) {
        return isOnMic(userId) ? 1 : 0;
    }

    public synchronized int getMicCount() {
        // Counts seats with a member object; a seat holding only an id is not counted.
        int count = 0;
        if (seats != null) {
            for (KuQunMultiLiveSeatInfo seat : seats) {
                if (seat != null && seat.getMember() != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized List<KuQunMember> getMicMembers() {
        List<KuQunMember> members = new ArrayList<>();
        if (seats != null) {
            for (KuQunMultiLiveSeatInfo seat : seats) {
                if (seat != null && seat.getMember() != null) {
                    members.add(seat.getMember());
                }
            }
        }
        return members;
    }

    public CopyOnWriteArrayList<Long> getMicMemberIds() {
        return getMicIds();
    }

    public void clearMicState(long userId) {
        // Drops the user from the mic queue and the seats; the apply seat is reset only for the
        // self user.
        removeMicId(userId);
        removeSeatMember(userId);
        if (userId == UserInfoHelper.getUserId()) {
            applySeat = -1;
        }
    }

    public void resetMicState() {
        clearMicIds();
        applySeat = -1;
    }

    /**
     * Whether a song action taken for someone other than the current user needs approval: it does
     * unless the self user is an admin or the host.
     */
    public boolean needsApproval() {
        return !isPrivileged();
    }

    /**
     * Whether the id is the signed-in user's.
     */
    public boolean isCurrentUser(long userId) {
        return userId > 0 && userId == UserInfoHelper.getUserId();
    }

    /**
     * Returns the seats of the heart-beat cache to not quiet, as a new heart-beat round starts.
     */
    public void setHeartBeatMute() {
        synchronized (heartbeatSeats) {
            for (KuQunMultiLiveSeatInfo seat : heartbeatSeats.values()) {
                if (seat != null) {
                    seat.setQuiet(false);
                }
            }
        }
    }

    /**
     * Clears the selected seat at the bottom panel (-1 means none).
     */
    public void setBottomSelection() {
        setSelectedSeat(-1);
    }

    /**
     * Mic-link mode: the link is open and someone is linked.
     */
    public boolean isMicLinkMode() {
        return isLinkActive();
    }

    /**
     * Whether the self user is linked on the mic.
     */
    public boolean isMicLinked() {
        return isSelfLinked();
    }

    /**
     * Whether the self user's voice behaviour is reported: only while the self user hosts the
     * room or sits on a mic, since only then does the room hear that voice.
     */
    public boolean isReportEnabled() {
        return isSelfHost() || isSelfOnMic();
    }

    /**
     * The seat to use when the self user holds none: the seat last applied for, -1 when none.
     */
    public int getDefaultSeat() {
        return applySeat;
    }

    /*
     * Member, seat and link state that the chat screen, the seat views and the link dialogs read.
     * Each answer is read from the state this manager (or the group status manager)
     * holds; the flags that nothing here sets answer their default until a setter is called.
     */

    /** The link panel of the link view is shown. */
    private volatile boolean linkPanelVisible;
    /** The link request list is to be fetched again. */
    private volatile boolean requestDirty;
    /** A switch of the seat mode runs. */
    private volatile boolean seatModeSwitching;
    private volatile boolean boundlessMode;
    private volatile boolean rankValueVisible;
    private volatile boolean hostExcluded;
    private volatile boolean micQueueEnabled;
    private volatile boolean hideTopTag;
    private volatile boolean voiceRoomEnabled;

    /** The self user joins a mic without applying: admins and the room host. */
    public boolean canJoinMicDirectly() {
        return isPrivileged();
    }

    /** Clears the link records: link states, linked members and linkers; with requests also invites and requests. */
    public void clearLinkRecords(boolean withRequests) {
        linkStates.clear();
        linkedMembers.clear();
        linkerIds.clear();
        if (withRequests) {
            invitedIds.clear();
            requestMembers.clear();
        }
    }

    /** The member who is the room's anchor. */
    public KuQunMember getLiveStar() {
        return findMember(GroupStatusManager.getInstance().getAnchorId());
    }

    /** The kept (backup) seat at this index, filled in while a reward task runs; null when none. */
    public synchronized KuQunMultiLiveSeatInfo getRewardSeat(int index) {
        if (seatBackup == null || index < 0 || index >= seatBackup.length) {
            return null;
        }
        return seatBackup[index];
    }

    /** The member the follow tip shows: the room's host member. */
    public KuQunMember getTipMember() {
        return getHostMember();
    }

    /** The role is a channel role: the host of an active official channel. */
    public boolean hasChannelRole(int role) {
        return YSChannelManager.instance.isChannelActive() && KuQunRoles.isHost(role);
    }

    public boolean hasPermission() {
        return isManageEnabled();
    }

    public boolean hasSeatPermission() {
        return isMicModeActive();
    }

    public boolean isAnchorPkOpen() {
        return com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager.isInPk();
    }

    public boolean isBoundlessMode() {
        return boundlessMode;
    }

    /** Busy while the self user sits on a mic or hosts: tips that pop up by themselves wait. */
    public boolean isBusy() {
        return isBlockingPopUp();
    }

    /** The seat is highlighted when it is the selected seat of the current room. */
    public boolean isHighlightSeat(int seatIndex, boolean currentRoomSeat) {
        return currentRoomSeat && seatIndex == selectedSeat;
    }

    public boolean isHostExcluded() {
        return hostExcluded;
    }

    public boolean isLinkAllowed() {
        return isManageLinkEnabled();
    }

    public boolean isLinkManager() {
        return canManageLink();
    }

    public boolean isLinkMic() {
        return isMicLinkMode();
    }

    public boolean isLinking() {
        return isMicLinked();
    }

    /** Listen owner: the host of the active official channel. */
    public boolean isListenOwner() {
        return isChannelHost();
    }

    /** Outside a group room the song plays in the live room. */
    public boolean isLiveRoomMode() {
        return !GroupStatusManager.getInstance().isInRoom();
    }

    public boolean isManageLinkOpen() {
        return GroupStatusManager.getInstance().isManageLinkEnabled();
    }

    /** Applying for a mic is open while the room's link permission is on and the self user is not on a mic. */
    public boolean isMicApplyEnabled() {
        return GroupStatusManager.getInstance().isManageLinkEnabled() && !isSelfOnMic();
    }

    /** As the open room's link presenter answers it (its seat area shown); false with no room open. */
    public boolean isMicEnabled() {
        KuQunChatFragment room = KuQunChatFragment.instance;
        // Reads the static fragment instance; false while no chat room or link delegate is
        // present.
        return room != null && room.linkLiveDelegate != null && room.linkLiveDelegate.isMicEnabled();
    }

    public boolean isMicLinkBlocked() {
        return isLinkClosed();
    }

    public boolean isMicManageable() {
        return isManageLinkEnabled();
    }

    public boolean isMicQueueEnabled() {
        return micQueueEnabled;
    }

    public boolean isMultiSeatMode() {
        return GroupStatusManager.getInstance().isMultiLiveMode();
    }

    public boolean isNoLive() {
        return GroupStatusManager.getInstance().isNotLive();
    }

    public boolean isNotRoomOwner() {
        return !isHost();
    }

    public boolean isRankValueVisible() {
        return rankValueVisible;
    }

    /** The self role is a hidden one (see isSelfHidden). */
    public boolean isRestricted() {
        return isSelfHidden();
    }

    public boolean isSelfRestricted() {
        return isSelfHidden();
    }

    public boolean isVoiceRoomEnabled() {
        return voiceRoomEnabled;
    }

    public boolean needRefreshLinkView() {
        return isLinkActive();
    }

    public void notifyMembersChanged(boolean refresh) {
        // Refetches only when asked; false changes nothing.
        if (refresh) {
            refreshMemberList();
        }
    }

    public void refreshLinkList() {
        requestLinkMembers();
    }

    /** Fetches the member list of the group again, which carries the link members. */
    public void requestLinkMembers() {
        refreshMemberList();
    }

    public void setLinkPanelVisible(boolean visible) {
        linkPanelVisible = visible;
    }

    public void setRequestDirty(boolean dirty) {
        requestDirty = dirty;
    }

    public void setSeatModeSwitching(boolean switching) {
        seatModeSwitching = switching;
    }

    public boolean shouldHideTopTag() {
        return hideTopTag;
    }

    /** While the self user sits on a mic or hosts, the slide-next list keeps its live states. */
    public boolean shouldIgnoreLiveStatusUpdate() {
        return isBlockingPopUp();
    }
}
