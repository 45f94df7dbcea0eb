package com.zaltatro.dorvatia.modul.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The notice shown when a voice call is hung up early: within the first hangUpNoticeSecond
 * seconds of the call a press on hang-up first shows title and content.
 */
public class VoiceCallHandUpNumEntity implements BaseEntity {
    public String title = "";
    public String content = "";
    public long hangUpNoticeSecond;

    /**
     * There is something to show: a title or a content.
     */
    public boolean textIsNotEmpty() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
    }
}
