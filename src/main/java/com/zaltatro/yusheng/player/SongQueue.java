/*
 * Process-wide, lazily created song list with a current index, shared through getInstance(). Every
 * method that reads or changes the list or the index locks on the synchronized list itself, so the
 * two change together. getSong and getCurrentSong return null for an out-of-range index instead of
 * throwing. mergeSongs can trim the list to the current song, optionally keeping the next one,
 * before appending unseen songs. removeRange deletes a slice and moves the index down for each
 * removed song below it.
 */
package com.zaltatro.yusheng.player;

import com.zaltatro.android.kuqun.song.FxSongEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongQueue {

    private final List<FxSongEntity> songs = Collections.synchronizedList(new ArrayList<FxSongEntity>());
    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private volatile static SongQueue instance;
    /**
     * Current position. It starts at 0, setIndex accepts any value, and removeRange sets it to -1
     * when it empties the list. clear and replaceSongs leave it unchanged.
     */
    private int index;

    private SongQueue() {
    }

    public static SongQueue getInstance() {
        if (instance == null) {
            synchronized (SongQueue.class) {
                if (instance == null) {
                    instance = new SongQueue();
                }
            }
        }
        return instance;
    }

    /**
     * A null list just clears. The index is kept, so getCurrentSong returns null if the index now
     * falls outside the new list.
     */
    public void replaceSongs(List<FxSongEntity> songList) {
        synchronized (songs) {
            songs.clear();
            if (songList != null) {
                songs.addAll(songList);
            }
        }
    }

    /**
     * 设置歌曲列表
     *
     * @param songList            歌曲列表
     * @param deleteTargetSongNum 清空旧列表时保留的当前歌曲之后的歌曲数（只支持0或1，负数表示不清空）
     */
    public void mergeSongs(List<FxSongEntity> songList, int deleteTargetSongNum) {
        if (deleteTargetSongNum > 1) {
            throw new IllegalArgumentException("暂不支持的参数：" + deleteTargetSongNum);
        }
        synchronized (songs) {
            //删除歌曲
            if (deleteTargetSongNum >= 0 && songs.size() > deleteTargetSongNum) {
                int nIndex = index;
                // getSong locks the same monitor again, which Java's reentrant monitors allow.
                FxSongEntity firstSong = getSong(nIndex);
                FxSongEntity target = null;
                if (deleteTargetSongNum == 1) {
                    target = getSong(nIndex + 1);
                }
                songs.clear();
                if (firstSong != null) {
                    songs.add(firstSong);
                }
                if (target != null) {
                    songs.add(target);
                }
                index = 0;
            }
            //设置歌曲
            if (songList != null && songList.size() > 0) {
                // Copied before iterating. Nulls are dropped, and duplicates are found through
                // contains, that is by equals.
                final List<FxSongEntity> newItems = new ArrayList<>(songList);
                for (FxSongEntity item : newItems) {
                    if (item != null && !songs.contains(item)) {
                        songs.add(item);
                    }
                }
            }
        }
    }

    public void setIndex(int index) {
        synchronized (songs) {
            this.index = index;
        }
    }

    public FxSongEntity getCurrentSong() {
        synchronized (songs) {
            if (songs.size() > this.index && this.index >= 0) {
                return songs.get(this.index);
            }
        }
        return null;
    }

    public FxSongEntity getSong(int index) {
        synchronized (songs) {
            if (songs.size() > index && index >= 0) {
                return songs.get(index);
            }
        }
        return null;
    }

    /**
     * Advances only if another song follows; at the last song it returns false and keeps the
     * index.
     */
    public boolean moveToNext() {
        synchronized (songs) {
            int nIndex = index + 1;
            if (songs.size() > nIndex && nIndex >= 0) {
                index = nIndex;
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        synchronized (songs) {
            return songs.size();
        }
    }

    public int getIndex() {
        synchronized (songs) {
            return index;
        }
    }

    public void clear() {
        synchronized (songs) {
            songs.clear();
        }
    }

    /**
     * 删除[start, end]范围内的歌曲
     */
    public void removeRange(int start, int end) {
        synchronized (songs) {
            if (start <= index && index <= end && end < start) {
                return;
            }
            start = (start < 0 ? 0 : start);
            // Clamps the range to the list. If end then falls below start, the loop removes
            // nothing.
            end = (end >= getSize() ? getSize() - 1 : end);
            int size = end;
            // Removes from the high end down, so positions still to be removed don't shift.
            // Example: list [A,B,C,D,E], index 3, range [0,1] leaves [C,D,E] with index 1, still
            // on D.
            while (size >= start) {
                songs.remove(size);
                if (songs.size() > 0 && size < index) {
                    index--;
                } else if (songs.size() <= 0) {
                    index = -1;
                }
                --size;
            }
        }
    }

}
