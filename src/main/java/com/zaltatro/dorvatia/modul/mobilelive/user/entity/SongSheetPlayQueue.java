package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs the star plays from a song sheet, in order, with the one playing now. Stepping past
 * the last song asks the listener to load more of the sheet.
 */
public class SongSheetPlayQueue<T> {
    /** Type of the SongQueueUpdateEvent sent when songs are added to the queue. */
    public static final int ADD_SONG = 3;

    private final List<T> list = new ArrayList<>();
    private int index = -1;
    /** A song that plays but is not in the list (an AI song). */
    private T current;
    private boolean looping;
    private SongSheetPlayQueueListener listener;

    public interface SongSheetPlayQueueListener {
        void loadMore();
    }

    public void setListener(SongSheetPlayQueueListener listener) {
        this.listener = listener;
    }

    public void setList(List<T> songs) {
        list.clear();
        if (songs != null) {
            list.addAll(songs);
        }
    }

    public List<T> getList() {
        return list;
    }

    public void reset() {
        list.clear();
        index = -1;
        current = null;
        looping = false;
    }

    /** An index outside the list selects the first song. */
    public void setCurrentIndex(int index) {
        this.index = (index < 0 || index >= list.size()) ? (list.isEmpty() ? -1 : 0) : index;
        current = null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * With inList the song becomes current at its place in the list; otherwise it plays outside
     * the list and the list position is kept for the next step.
     */
    public void setCurrent(T entity, boolean inList) {
        if (inList) {
            int position = list.indexOf(entity);
            if (position >= 0) {
                index = position;
                current = null;
                return;
            }
        }
        current = entity;
    }

    /** Replaces the current song (same song, newer data) in place. */
    public void setCurrentEntity(T entity) {
        if (current != null) {
            current = entity;
        } else if (index >= 0 && index < list.size()) {
            list.set(index, entity);
        }
    }

    public T getCurrent() {
        if (current != null) {
            return current;
        }
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The next song; after the last one the queue starts over and asks for more songs. */
    public T getNext() {
        if (list.isEmpty()) {
            return null;
        }
        current = null;
        if (index + 1 >= list.size()) {
            looping = true;
            if (listener != null) {
                listener.loadMore();
            }
            index = 0;
        } else {
            index++;
        }
        return list.get(index);
    }

    public T getPrevious() {
        if (list.isEmpty()) {
            return null;
        }
        current = null;
        index = index <= 0 ? list.size() - 1 : index - 1;
        return list.get(index);
    }

    /** True once the queue has run past its last song and started over. */
    public boolean isLooping() {
        return looping;
    }
}
