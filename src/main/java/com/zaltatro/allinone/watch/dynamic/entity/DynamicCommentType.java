package com.zaltatro.allinone.watch.dynamic.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * What a comment is attached to. CommentAction writes the ordinal into a Parcel, so the order of
 * the constants must not change.
 */
public enum DynamicCommentType {
    TYPE_NORMAL,
    TYPE_SHORT_VIDEO,
    TYPE_SONG,
    TYPE_SONG_SHEET,
    TYPE_RADIO,
    TYPE_RED_PACKET;

    /**
     * The comment type of a dynamic by its content type: 3 with a short video is a short-video
     * comment, 6 with a song a song comment, 7 with a song sheet a sheet comment, 8 with a radio a
     * radio comment; anything else is a normal comment.
     */
    public static DynamicCommentType getCommentType(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return TYPE_NORMAL;
        }
        int contentType = item.contentType;
        if (contentType == 3 && item.shortVideoEntity != null && !TextUtils.isEmpty(item.shortVideoEntity.id)) {
            return TYPE_SHORT_VIDEO;
        } else if (contentType == 6 && item.song != null) {
            return TYPE_SONG;
        } else if (contentType == 7 && item.songSheet != null && !TextUtils.isEmpty(item.songSheet.listId)) {
            return TYPE_SONG_SHEET;
        } else if (contentType == 8 && item.radio != null && !TextUtils.isEmpty(item.radio.radioId)) {
            return TYPE_RADIO;
        }
        return TYPE_NORMAL;
    }
}
