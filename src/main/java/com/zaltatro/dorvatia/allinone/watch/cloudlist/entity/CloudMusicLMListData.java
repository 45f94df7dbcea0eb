/*
 * Holds ListFetcher's parsed answer. getmLMLists returns the stored list itself, not a copy, and
 * that list is null when the answer had none.
 */
package com.zaltatro.dorvatia.allinone.watch.cloudlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * The cloud play lists of a user.
 */
public class CloudMusicLMListData implements BaseEntity {
    private long userId;
    private ArrayList<CloudMusicLMList> lists;

    public long getUserId() {
        return userId;
    }

    public ArrayList<CloudMusicLMList> getmLMLists() {
        return lists;
    }
}
