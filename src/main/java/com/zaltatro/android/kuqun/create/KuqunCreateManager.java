/*
 * Singleton that holds the state of one song-picking session. Chosen songs are kept in songMap in
 * the order they were added, alongside a list of mix ids, per-mix-id checked flags and privilege
 * helpers, an id-to-name map and three buckets of song ids. The rules tryAddSong, isFull and
 * getTotalCount apply all depend on createType, listId and chatType, so callers set those first.
 * reset empties every collection in place and restores the flags, but keeps chatType.
 */
package com.zaltatro.android.kuqun.create;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.songlist.KuqunSongListManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KuqunCreateManager {
    /**
     * volatile makes a thread that skips the lock in getInstance see a fully constructed manager,
     * not a half-initialised one.
     */
    private static volatile KuqunCreateManager instance;
    /**
     * Insertion order is kept, so getSongList returns songs in the order they were picked;
     * tryAddSong keys entries by song hash value, and putting an existing key again keeps its
     * original position.
     */
    public LinkedHashMap<String, KGSong> songMap = new LinkedHashMap<>();
    public ArrayList<KuqunTagEntity> tagEntities = new ArrayList<>();
    /**
     * Always three buckets, created in the constructor; clearAll empties their lists but keeps the
     * buckets themselves.
     */
    private ArrayList<SongIdBucket> buckets;

    /**
     * Each single call is synchronized, but addMixId's contains-then-add is two separate calls.
     */
    private final List<String> mixIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A mix id with no entry here counts as neither checked nor unchecked: isChecked and
     * isUnchecked both return false for it.
     */
    private final HashMap<String, Boolean> checkedFlags = new HashMap<>();
    /**
     * Filled only through setPrivilege, which also records a checked flag for the same mix id.
     */
    private final HashMap<String, KuqunVipMusicHelper> privilegeMap = new HashMap<>();
    public HashMap<Long, String> idNameMap = new HashMap<>();
    private HashSet<Long> idSet = new HashSet<>();
    private boolean locked = false;
    private boolean limitReached;
    private boolean readOnly;
    private boolean finished;
    /**
     * 0 after reset; tryAddSong rejects every song for 0 or any value other than 1, 2 or 3.
     */
    private int createType = 0;
    private int chatType;
    /**
     * Passed to KuqunUtils.getSongLimit and PlaybackServiceUtil.isPlayingList; -1 after reset.
     */
    private int listId = -1;
    private long playlistId = -1;

    private KuqunCreateManager() {
        buckets = new ArrayList<SongIdBucket>(3);
        for (int i = 0; i < 3; i++) {
            buckets.add(new SongIdBucket());
        }
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static KuqunCreateManager getInstance() {
        if (instance == null) {
            synchronized (KuqunCreateManager.class) {
                if (instance == null) {
                    instance = new KuqunCreateManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        clearAll();
        createType = 0;
        listId = -1;
        playlistId = -1;
        locked = false;
        limitReached = false;
        readOnly = false;
        finished = false;
    }

    /**
     * Collections are emptied rather than replaced, so references already held by callers (the
     * public maps, getMixIds) see the emptied contents.
     */
    public void clearAll() {
        if (tagEntities != null && tagEntities.size() > 0) {
            tagEntities.clear();
        }
        if (songMap != null && songMap.size() > 0) {
            songMap.clear();
        }

        mixIds.clear();

        if (CollectionUtils.isNotEmpty(checkedFlags)) {
            checkedFlags.clear();
        }
        if (CollectionUtils.isNotEmpty(privilegeMap)) {
            privilegeMap.clear();
        }
        if (idNameMap != null && idNameMap.size() > 0) {
            idNameMap.clear();
        }
        if (idSet != null && idSet.size() > 0) {
            idSet.clear();
        }
        if (buckets != null) {
            for (int i = 0; i < buckets.size(); i++) {
                SongIdBucket bucket = buckets.get(i);
                bucket.getSongIds().clear();
            }
        }
    }

    /**
     * Builds a new list on each call, so changing it does not alter songMap, though the KGSong
     * objects are the same instances.
     */
    public ArrayList<KGSong> getSongList() {
        ArrayList<KGSong> kgSongs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(songMap)) {
            for (String mixId : songMap.keySet()) {
                kgSongs.add(songMap.get(mixId));
            }
        }
        return kgSongs;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setCreateType(int type) {
        createType = type;
    }

    public int getCreateType() {
        return createType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Looks the argument up among songMap's keys, which tryAddSong sets to song hash values.
     */
    public boolean containsSong(String mixId) {
        if (TextUtils.isEmpty(mixId)) {
            return false;
        }
        if (songMap == null || songMap.size() == 0) {
            return false;
        }
        return songMap.containsKey(mixId);
    }


    public boolean hasMixIds() {
        return mixIds.size() > 0;
    }

    /**
     * Needs a non-empty hash, then adds the numeric mix id as text; a mix id of 0 becomes "0" and
     * is still added after addMixId logs it.
     */
    public boolean addSong(KGSong song) {
        if (song != null && !TextUtils.isEmpty(song.getHashValue())) {
            return addMixId(String.valueOf(song.getMixId()));
        }
        return false;
    }

    /**
     * Returns true only when the id is newly appended; empty input or an id already present
     * returns false and leaves the list as it was.
     */
    public boolean addMixId(String mixId) {
        if (!TextUtils.isEmpty(mixId)) {
            if (TextUtils.equals(mixId, "0")) {
                KgLog.logDefault("torahlog");
            }
            if (!mixIds.contains(mixId)) {
                return mixIds.add(mixId);
            }
        }
        return false;
    }

    public List<String> getMixIds() {
        return mixIds;
    }

    /**
     * Returns false for a null song or empty hash. For types 3 and 1, it also rejects a song whose
     * hash is already in the playing queue of listId, if that list is the one being played. Type 2
     * rejects songs already in KuqunSongListManager or beyond a combined 200. Type 1 keeps only
     * the newest song. Types 1 and 3 refuse a full list for managers.
     */
    public boolean tryAddSong(Context context, KGSong song) {
        if (song != null && !TextUtils.isEmpty(song.getHashValue())) {
            if (songMap == null) {
                // A null songMap is rebuilt empty, and mixIds is cleared with it so the two stay
                // in step.
                mixIds.clear();
                songMap = new LinkedHashMap<>();
            }
            final String hashValue = song.getHashValue();
            if ((createType == 3 || createType == 1) && PlaybackServiceUtil.isPlayingList(listId)) {
                KGMusicFavWrapper[] kgMusicFavWrappers = PlaybackServiceUtil.getQueueWrappers();
                if (kgMusicFavWrappers != null && kgMusicFavWrappers.length > 0) {
                    for (KGMusicFavWrapper kgMusicFavWrapper : kgMusicFavWrappers) {
                        if (kgMusicFavWrapper != null && kgMusicFavWrapper.kgMusic != null && hashValue.equals(kgMusicFavWrapper.kgMusic.getHashValue())) {
                            ToastUtils.showMessage(context, "歌曲已存在，请勿重复添加");
                            return false;
                        }
                    }
                }
            }
            if (createType == 2) {
                if (KuqunSongListManager.getInstance().containsHash(song.getHashValue())) {
                    ToastUtils.showMessage(context, "该歌曲已存在");
                    return false;
                } else if ((songMap.size() + KuqunSongListManager.getInstance().getSongCount()) >= 200) {
                    return false;
                }
                songMap.put(hashValue, song);
            } else if (createType == 1) {
                if (isFull() && KuQunRoles.isManager(chatType)) {
                    ToastUtils.showMessage(context, context.getResources().getString(KuqunResources.StringRes.songListFullTip));
                    return false;
                }
                // Type 1 holds a single selection: previous songs and mix ids are dropped before
                // the new song is stored.
                songMap.clear();
                mixIds.clear();
                songMap.put(hashValue, song);
            } else if (createType == 3) {
                if (isFull() && KuQunRoles.isManager(chatType)) {
                    ToastUtils.showMessage(context, context.getResources().getString(KuqunResources.StringRes.songListFullTip));
                    return false;
                }
                songMap.put(hashValue, song);
            } else {
                return false;
            }
            return true;
        }

        return false;
    }


    /**
     * Only types 3 and 1 can be full. Example: if getSongLimit(listId) returns 100 and 100 songs
     * are picked, the list is full; every other type returns false.
     */
    public boolean isFull() {
        if (createType == 3 || createType == 1) {
            int listIdLimit = KuqunUtils.getSongLimit(listId);
            if (getSongCount() >= listIdLimit) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the list is full and either chatType is a manager role or setLimitReached(true)
     * was called.
     */
    public boolean needsConfirm() {
        return isFull() && (KuQunRoles.isManager(chatType) || limitReached);
    }

    /**
     * Delegates to tryAddSong, so the same type rules, toasts and return value apply.
     */
    public boolean addSongWithPosition(Context context, KGSong song, int index) {
        return tryAddSong(context, song);
    }

    public void removeSong(String mixId) {
        if (TextUtils.isEmpty(mixId)) {
            return;
        }
        // Returning here when songMap is empty also leaves mixIds and the buckets untouched.
        if (songMap == null || songMap.size() == 0) {
            return;
        }
        songMap.remove(mixId);
        mixIds.remove(mixId);

        //buckets
        if (buckets != null) {
            for (int i = 0; i < buckets.size(); i++) {
                SongIdBucket bucket = buckets.get(i);
                ArrayList<String> songIds = bucket.getSongIds();
                for (int j = 0; j < songIds.size(); j++) {
                    // ArrayList.remove deletes only the first occurrence, and the break ends this
                    // bucket's loop, so at most one copy per bucket is removed.
                    if (songIds.contains(mixId)) {
                        songIds.remove(mixId);
                        break;
                    }
                }
            }
        }

    }

    public int getSongCount() {
        if (songMap != null) {
            return songMap.size();
        } else
            return 0;
    }

    /**
     * Type 2 adds the songs already in KuqunSongListManager, e.g. 3 picked + 47 existing = 50;
     * type 3 counts only songMap; other types return 0.
     */
    public int getTotalCount() {
        if (createType == 2) {
            if (songMap == null) {
                return KuqunSongListManager.getInstance().getSongCount();
            }
            return songMap.size() + KuqunSongListManager.getInstance().getSongCount();
        } else if (createType == 3) {
            if (songMap != null) {
                return songMap.size();
            }
        }
        return 0;
    }

    /**
     * True only when a flag was stored as false; flags are stored from a primitive boolean, so
     * unboxing never meets null.
     */
    public boolean isUnchecked(String mixId) {
        if (TextUtils.isEmpty(mixId)) {
            return false;
        }
        if (checkedFlags.size() == 0) {
            return false;
        }

        if (checkedFlags.containsKey(mixId)) {
            return !checkedFlags.get(mixId);
        }
        return false;
    }

    public boolean isChecked(String mixId) {
        if (TextUtils.isEmpty(mixId)) {
            return false;
        }
        if (checkedFlags.size() == 0) {
            return false;
        }

        if (checkedFlags.containsKey(mixId)) {
            return checkedFlags.get(mixId);
        }
        return false;
    }

    public KuqunVipMusicHelper getPrivilege(String mixId) {
        if (TextUtils.isEmpty(mixId)) {
            return null;
        }
        if (privilegeMap.size() == 0) {
            return null;
        }

        if (privilegeMap.containsKey(mixId)) {
            return privilegeMap.get(mixId);
        }
        return null;
    }

    /**
     * Overwrites any earlier flag for the same id.
     */
    public void setChecked(String mixId, boolean checked) {
        if (TextUtils.isEmpty(mixId)) {
            return;
        }
        checkedFlags.put(mixId, checked);
    }

    /**
     * A null helper is logged and rejected before setChecked runs, so no flag is stored without
     * its helper.
     */
    public void setPrivilege(String mixId, boolean checked, KuqunVipMusicHelper privilege) {
        if (TextUtils.isEmpty(mixId)) {
            return;
        }
        if (privilege == null) {
            KgLog.logDefault("使用错误");
            return;
        }
        setChecked(mixId, checked);
        privilegeMap.put(mixId, privilege);
    }

    /**
     * 由value找到id，意味着可能有多个id满足条件。
     */
    private ArrayList<Long> findIdsByValues(ArrayList<String> valueList) {
        // Checks every map entry against every value, so one id is added once per equal value;
        // duplicate values yield duplicate ids. Keys of zero or below are skipped; null is
        // returned if the map or the value list is empty.
        if (CollectionUtils.isNotEmpty(idNameMap) && CollectionUtils.isNotEmpty(valueList)) {
            ArrayList<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, String> entry : idNameMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String curValue = entry.getValue();
                if (curValue == null || TextUtils.isEmpty(curValue)) {
                    continue;
                }
                for (int i = 0; i < valueList.size(); i++) {
                    String value = valueList.get(i);
                    if (value == null || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (curValue.equals(value)) {
                        Long key = entry.getKey();
                        if (key != null && key > 0) {
                            ids.add(key);
                        }
                    }
                }
            }
            return ids;
        } else {
            return null;
        }
    }

    public void removeIdsByValues(ArrayList<String> valueList) {
        if (CollectionUtils.isNotEmpty(idNameMap) && CollectionUtils.isNotEmpty(valueList)) {
            // Ids are gathered first and removed afterwards, because removing from idNameMap while
            // iterating its entrySet would throw ConcurrentModificationException.
            ArrayList<Long> ids = findIdsByValues(valueList);
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    Long id = ids.get(i);
                    // Stops early once the map has been emptied.
                    if (!CollectionUtils.isNotEmpty(idNameMap)) {
                        return;
                    }
                    if (idNameMap.containsKey(id)) {
                        idNameMap.remove(id);
                    }
                }
            }
        }
    }

    public void setLocked(boolean lock) {
        locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Non-static inner class, so each bucket holds a reference to its manager; getSongIds returns
     * the live list, which callers change directly.
     */
    public class SongIdBucket {
        private ArrayList<String> songIds;

        public ArrayList<String> getSongIds() {
            return songIds;
        }

        public SongIdBucket() {
            songIds = new ArrayList<String>();
        }
    }

    /**
     * Removes the id only from the first bucket that contains it, whereas removeSong checks every
     * bucket.
     */
    public void removeFromBuckets(String mixId) {
        for (int i = 0; i < buckets.size(); i++) {
            SongIdBucket bucket = buckets.get(i);
            ArrayList<String> songIds = bucket.getSongIds();
            if (songIds.contains(mixId)) {
                songIds.remove(mixId);
                break;
            }
        }
    }
}
