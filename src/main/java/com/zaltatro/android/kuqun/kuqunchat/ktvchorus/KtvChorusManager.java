/*
 * Holds shared state for the current KTV chorus: the chorus id, the current song, the last chorus
 * result, a saved join key and the list of singers with their sing types. One lazily created
 * instance is shared through getInstance. Setters and addSinger/removeSinger change that state,
 * and queries such as isHost, hasChorusRole and getSingType read roles back from the singer list.
 * resetData clears the per-song state but keeps the chorus id, while the static clearAll also
 * blanks the id. isChorusKeyMatch checks the saved join key against the current chorus id and song
 * id.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.WantJoinChorusParam;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class KtvChorusManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile KtvChorusManager instance;

    /**
     * The synchronized wrapper makes single calls atomic, but iterating, and removing while
     * iterating, still needs the list's own lock, which addSinger, removeSinger and getSingType
     * take.
     */
    private final List<YsKtvChorusInfo.SingerInfo> singers;
    private String chorusId;
    private KuqunChorusResult chorusResult;
    private WantJoinChorusParam chorusKey;
    private YsKtvChorusInfo.SongInfo songInfo;

    private KtvChorusManager() {
        singers = Collections.synchronizedList(new ArrayList<YsKtvChorusInfo.SingerInfo>());
        // Starts as an empty string rather than null, so getChorusId and isChorusKeyMatch compare
        // against "" until an id is set.
        chorusId = "";
    }

    public static KtvChorusManager getInstance() {
        if (instance == null) {
            synchronized (KtvChorusManager.class) {
                if (instance == null) {
                    instance = new KtvChorusManager();
                }
            }
        }
        return instance;
    }

    public void setChorusId(String chorusId) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusManager", "setChorusId:" + chorusId);
        }
        this.chorusId = chorusId;
    }

    public boolean isChorusEnabled() {
        return GroupStatusManager.getInstance().isSpecialCategoryG();
    }

    public String getChorusId() {
        return chorusId;
    }

    public String getChorusSongId() {
        // Falls back to "" when there is no current song, so an unset song compares equal to a key
        // whose song id is "".
        return songInfo != null ? songInfo.chorusSongId : "";
    }

    public void setSingers(List<YsKtvChorusInfo.SingerInfo> newSingers) {
        // Replaces the contents in place rather than swapping the list, so references returned
        // earlier by getSingers see the new entries; a null argument fails in addAll after the
        // list has already been emptied.
        singers.clear();
        singers.addAll(newSingers);
    }

    public List<YsKtvChorusInfo.SingerInfo> getSingers() {
        // Returns the live shared list, not a copy; callers that iterate over it need to
        // synchronize on it.
        return singers;
    }

    public YsKtvChorusInfo.SingerInfo getHostSinger() {
        // The first entry with sing type 1 is treated as the host; the method returns null when
        // there is none.
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            if (item.singType == 1) {
                return item;
            }
        }
        return null;
    }

    public void addSinger(long kugouId, String nickName, String portrait, int singType) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusManager", "addChorusSinger 合唱增加人 -- kugouId:" + kugouId + " singType:" + singType);
        }
        // Sing type 0 is handled as a removal of this member instead of an insert or update.
        if (singType == 0) {
            getInstance().removeSinger(kugouId);
        } else {
            boolean hasAdded = false;
            synchronized (singers) {
            Iterator<YsKtvChorusInfo.SingerInfo> it = singers.iterator();
            while (it.hasNext()) {
                YsKtvChorusInfo.SingerInfo info = it.next();
                // Example: the list is [A type 1, B type 2] and addSinger(B, ..., 1) is called. A
                // is removed because it is a different host, then B is updated to type 1, leaving
                // [B type 1], so only one host is kept.
                if (info.singType == 1 && singType == 1 && info.kugouId != kugouId) {
                    //主唱换成其他人
                    it.remove();
                } else if (info.kugouId == kugouId) {
                    info.singType = singType;
                    // An empty name or portrait leaves the stored value untouched, so partial
                    // updates do not wipe known details.
                    if (!TextUtils.isEmpty(nickName)) {
                        info.nickname = nickName;
                    }
                    if (!TextUtils.isEmpty(portrait)) {
                        info.userLogo = portrait;
                    }
                    hasAdded = true;
                    // For a new host the scan continues past the match so that any other type 1
                    // entry further on is also removed; for other types the first match ends the
                    // scan.
                    if (singType != 1) {
                        break;
                    }
                }
            }
            // A member not yet in the list is appended with the given details as they are.
            if (!hasAdded) {
                singers.add(new YsKtvChorusInfo.SingerInfo(kugouId, nickName, portrait, singType));
            }
            }
        }
    }

    public void removeSinger(long singerId) {
        synchronized (singers) {
        Iterator<YsKtvChorusInfo.SingerInfo> it = singers.iterator();
        while (it.hasNext()) {
            YsKtvChorusInfo.SingerInfo info = it.next();
            // Only the first entry with this id is removed.
            if (info.kugouId == singerId) {
                it.remove();
                break;
            }
        }
        }
    }

    /**
     * 参与合唱者是否包含此人
     */
    public boolean containsSinger(long kugouId) {
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            if (item != null && item.kugouId == kugouId) {
                return true;
            }
        }
        return false;
    }

    public boolean hasChorusRole(long memberId) {
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            // True for sing type 2 or 3; the host (type 1) does not count here.
            if (item != null && item.kugouId == memberId && (item.singType == 2 || item.singType == 3)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSpecialRole(long memberId) {
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            // Only sing type 3 counts, so every member with a special role also has a chorus role.
            if (item != null && item.kugouId == memberId && item.singType == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isHost(long kugouId) {
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            if (item != null && item.singType == 1 && kugouId == item.kugouId) {
                return true;
            }
        }
        return false;
    }

    public int getSingType(long kugouId) {
        // The host is found through isHost first; otherwise the first entry for the id gives its
        // type, and 0 means the member is not in the list.
        if (isHost(kugouId)) {
            return 1;
        } else {
            synchronized (singers) {
                for (YsKtvChorusInfo.SingerInfo item : singers) {
                    if (item != null && item.kugouId == kugouId) {
                        return item.singType;
                    }
                }
            }
        }
        return 0;
    }

    public int getSelfSingType() {
        // Looks up the member whose id is returned by YSFacade.refresh().
        return getSingType(YSFacade.refresh());
    }

    public long getHostKugouId() {
        for (YsKtvChorusInfo.SingerInfo item : singers) {
            if (item != null && item.singType == 1) {
                return item.kugouId;
            }
        }
        // Returns 0 when no singer has type 1.
        return 0;
    }

    public YsKtvChorusInfo.SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * 设置当前合唱结果
     */
    public void setChorusResult(KuqunChorusResult chorusResult) {
        this.chorusResult = chorusResult;
    }

    /**
     * 获取当前合唱结果
     */
    public KuqunChorusResult getChorusResult() {
        return this.chorusResult;
    }

    /**
     * 设置合唱Key
     */
    public void setChorusKey(WantJoinChorusParam chorusKey) {
        this.chorusKey = chorusKey;
    }

    /**
     * 获取合唱Key
     */
    public WantJoinChorusParam getChorusKey() {
        return this.chorusKey;
    }

    public boolean isChorusKeyMatch() {
        // Example: a saved key (c1, s1) matches only while chorusId is c1 and the current song's
        // id is s1; TextUtils.equals treats two nulls as equal.
        return chorusKey != null && TextUtils.equals(chorusKey.getChorusId(), getChorusId()) && TextUtils.equals(chorusKey.getChorusSongId(), getChorusSongId());
    }

    /**
     * 设置当前合唱Song
     */
    public void setSongInfo(YsKtvChorusInfo.SongInfo singInfo) {
        if (KgLog.isLogEnabled()) {
            if (singInfo != null) {
                KgLog.logDebugWithTag("YsKtvChorusManager", "设置当前SongInfo:" + singInfo.chorusSongId + singInfo.logHash());
            } else {
                KgLog.logDebugWithTag("YsKtvChorusManager", "设置当前SongInfo:" + null);
            }
        }
        this.songInfo = singInfo;
    }

    public int getPlayStatus() {
        // Returns -1 when there is no current song.
        return songInfo != null ? songInfo.playStatus : -1;
    }

    public void resetData() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusManager", "resetData");
        }
        // chorusId is kept here; clearAll is the method that also blanks it.
        singers.clear();
        songInfo = null;
        chorusResult = null;
        chorusKey = null;
    }

    /**
     * 清空合唱数据（含合唱Id）
     */
    public static void clearAll() {
        // Static, so it runs without creating the instance, and it does nothing if getInstance was
        // never called.
        if (instance != null) {
            instance.singers.clear();
            instance.chorusId = "";
            instance.chorusResult = null;
            instance.chorusKey = null;
            instance.songInfo = null;
        }
    }
}
