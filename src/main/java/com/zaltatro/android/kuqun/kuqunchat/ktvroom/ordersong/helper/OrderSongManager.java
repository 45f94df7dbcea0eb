/*
 * Holds one KTV room's song-ordering state in a single shared instance: the session key, the
 * source type, the room owner id, the last sync time, a list of locally added songs and a list of
 * ordered songs set in bulk. Callers set the session first, because canManageOrder and isGroupMode
 * branch on sourceType and the owner id. setOrderedSongs replaces the ordered list and also
 * empties the locally added songs, while containsSong and getOrderedCount read both lists
 * together. The song-list config is a static field kept apart from the instance, and reset drops
 * both so the next getInstance starts from empty state.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvSongListConfig;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.YushengAccount;

import java.util.ArrayList;
import java.util.List;

public class OrderSongManager {

    /**
     * Created lazily by getInstance and set back to null by reset.
     */
    private static volatile OrderSongManager instance;
    private String sessionKey;
    private int sourceType;
    private long ownerKugouId;
    private long lastSyncTime;

    private String sourceId;

    public void setSessionWithType(String sessionKey, int sourceType) {
        this.sessionKey = sessionKey;
        this.sourceType = sourceType;
    }

    public void setOwnerKugouId(long ownerKugouId) {
        this.ownerKugouId = ownerKugouId;
    }

    public long getOwnerKugouId() {
        return ownerKugouId;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean hasSessionKey() {
        return !TextUtils.isEmpty(sessionKey);
    }

    public boolean isGroupMode() {
        return sourceType == 2;
    }

    /**
     * Source type 1 lets only the user whose id equals ownerKugouId manage the order. Type 2
     * defers to the group member roles, host or admin. Any other type, including the unset value
     * 0, returns false.
     */
    public boolean canManageOrder() {
        if (sourceType == 1) {
            return ownerKugouId == YushengAccount.getUserId();
        }
        if (sourceType == 2) {
            return KuQunGroupMembersManager.getInstance().isHost() || KuQunGroupMembersManager.getInstance().isAdminRole();
        }
        return false;
    }

    private List<YsKtvOrderSongInfo> orderedSongs = new ArrayList<>();

    private List<YsKtvBaseSongInfo> songs = new ArrayList<>();

    private static YsKtvSongListConfig songListConfig;

    public static void setSongListConfig(YsKtvSongListConfig songListConfig) {
        OrderSongManager.songListConfig = songListConfig;
    }

    /**
     * Reuses the cached config unless it is null or reports itself invalid, so entranceType only
     * matters when a default config has to be built.
     */
    public static YsKtvSongListConfig getOrCreateSongListConfig(int entranceType) {
        if (songListConfig == null || songListConfig.isInValid()) {
            songListConfig = YsKtvSongListConfig.createDefaultCfg(entranceType);
        }
        return songListConfig;
    }

    public static OrderSongManager getInstance() {
        if (instance == null) {
            instance = new OrderSongManager();

        }
        return instance;
    }

    private OrderSongManager() {
        this.orderedSongs = new ArrayList<>();
        this.songs = new ArrayList<>();
        this.sessionKey = "";
        this.ownerKugouId = 0;
        this.lastSyncTime = 0;
    }

    public void addSong(YsKtvBaseSongInfo songInfo) {
        songs.add(songInfo);
    }

    public YsKtvBaseSongInfo findSongById(int id) {
        for (YsKtvBaseSongInfo songInfo : songs) {
            if (songInfo != null && songInfo.getSongId() == id) {
                return songInfo;
            }
        }
        return null;
    }

    /**
     * Clearing songs here means locally added songs never survive a bulk update. The passed
     * elements are added to the manager's own list, so later changes to the caller's list do not
     * show up; a null list makes addAll throw.
     */
    public void setOrderedSongs(List<YsKtvOrderSongInfo> songs) {
        this.songs.clear();
        this.orderedSongs.clear();
        this.orderedSongs.addAll(songs);
    }

    /**
     * A song counts as present if any locally added song has this id, or if an ordered song with
     * this id was ordered by the current user. The same id ordered by someone else returns false.
     */
    public boolean containsSong(int songId) {
        for (YsKtvBaseSongInfo info : songs) {
            if (songId == info.getSongId()) {
                return true;
            }
        }
        for (YsKtvOrderSongInfo oriInfo : orderedSongs) {
            if (songId == oriInfo.getSongId() && oriInfo.getKugouId() == YushengAccount.getUserId()) {
                return true;
            }
        }
        return false;
    }

    public int getOrderedCount() {
        return orderedSongs.size() + songs.size();
    }

    /**
     * Returns the internal list itself, so any change the caller makes alters the manager's state.
     */
    public List<YsKtvOrderSongInfo> getOrderedSongs() {
        return orderedSongs;
    }

    /**
     * Fields of the current instance are left untouched, so callers still holding it keep its
     * lists, while the next getInstance builds a new manager with empty lists and an empty session
     * key.
     */
    public void reset() {
        songListConfig = null;
        instance = null;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void printOrderedList() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KtvOrderSongDataMgr", "*********打印当前已点列表***********");
            for (int index = 0; index < orderedSongs.size(); index++) {
                YsKtvOrderSongInfo songInfo = orderedSongs.get(index);
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "index:" + index + " songName:" + songInfo.getSongName() + " chorusSongId:" + songInfo.getChorusSongId() + " songId:" + songInfo.getSongId());
            }
            KgLog.logDebugWithTag("KtvOrderSongDataMgr", "*********结束打印当前列表***********");
        }
    }

    /**
     * Unlike setSessionWithType, this also replaces the owner id.
     */
    public void setSession(String sessionKey, long ownerKugouId, int sourceType) {
        this.sessionKey = sessionKey;
        this.ownerKugouId = ownerKugouId;
        this.sourceType = sourceType;
    }
}
