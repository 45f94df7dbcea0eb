package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One suggestion of the accompaniment search tips: the text offered for the typed keyword.
 */
public class YsKtvSongSearchHint implements BaseEntity {
    private String hintInfo;

    public String getHintInfo() {
        return hintInfo;
    }
}
