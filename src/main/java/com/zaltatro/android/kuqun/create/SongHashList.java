/*
 * Keeps an ordered list of song hash strings, allowing duplicates. setHashValues replaces the
 * contents with a copy, addSong appends one hash, and getHashValue reads by position. The list is
 * created in the constructor, and the null checks elsewhere recreate it if it is ever missing.
 */
package com.zaltatro.android.kuqun.create;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class SongHashList {

    private ArrayList<String> hashValues;

    public SongHashList() {
        hashValues = new ArrayList<>();
        if (hashValues == null) {
            hashValues = new ArrayList<>();
        }
    }

    /**
     * A null or empty argument leaves the current contents unchanged; otherwise the elements are
     * copied in, so later changes to the caller's list are not seen here.
     */
    public void setHashValues(ArrayList<String> hashValues) {
        if (hashValues != null && hashValues.size() > 0) {
            if (this.hashValues != null && this.hashValues.size() > 0) {
                this.hashValues.clear();
            } else {
                this.hashValues = new ArrayList<>();
            }
            this.hashValues.addAll(hashValues);
        }
    }

    public ArrayList<String> getHashValues() {
        return hashValues;
    }

    public int getCount() {
        if (hashValues != null && hashValues.size() > 0) {
            return hashValues.size();
        }
        return 0;
    }

    public void clear() {
        if (hashValues != null && hashValues.size() > 0) {
            hashValues.clear();
        }
    }

    /**
     * Songs with a null or empty hash are skipped; adding the same hash again is not prevented.
     */
    public void addSong(KGSong song) {
        if (song != null && song.getHashValue() != null && !TextUtils.isEmpty(song.getHashValue())) {
            if (hashValues == null) {
                hashValues = new ArrayList<>();
            }
            hashValues.add(song.getHashValue());
        }
    }

    /**
     * Returns null when the list is empty; otherwise position must lie in 0 to getCount()-1, or
     * ArrayList.get throws IndexOutOfBoundsException.
     */
    public String getHashValue(int position) {
        if (getCount() > 0) {
            return hashValues.get(position);
        }
        return null;
    }
}
