/*
 * Holds a room's song queue state: the song list, mode, index, count, the current item and a
 * wrapper object, with three checks over them.
 */
package com.zaltatro.android.kuqun.player.bean;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.framework.common.collection.ListUtils;

import java.util.ArrayList;

public class SongQueue {
    public ArrayList<KGMusicFavWrapper> songList = new ArrayList<>();
    public int mode;
    public int index;
    public int status;
    public int count;
    public QueueItem currentItem;
    public KGMusicFavWrapper favWrapper;

    /**
     * Only status 1 counts as active.
     */
    public boolean isActive() {
        return status == 1;
    }

    /**
     * True when songList has entries, as judged by ListUtils.isNotEmpty.
     */
    public boolean hasSongs() {
        return ListUtils.isNotEmpty(songList);
    }

    public boolean hasCurrentItem() {
        return currentItem != null;
    }

    public static class QueueItem {
        public int memberId;
        public String songName;
        public int duration;
        public int sourceType;
    }
}
