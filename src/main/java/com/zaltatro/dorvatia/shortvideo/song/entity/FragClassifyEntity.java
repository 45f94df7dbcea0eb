package com.zaltatro.dorvatia.shortvideo.song.entity;

import androidx.fragment.app.Fragment;

/**
 * One tab of a song collection page: the tab's id and the fragment class the tab shows.
 */
public class FragClassifyEntity {
    private int id;
    private Class<? extends Fragment> fragClass;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Class<? extends Fragment> getFragClass() {
        return fragClass;
    }

    public void setFragClass(Class<? extends Fragment> fragClass) {
        this.fragClass = fragClass;
    }
}
