package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.style.ForegroundColorSpan;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

/**
 * Marks the "@nickname " text of the chat input that names the user a message is addressed to,
 * and keeps that user, so the sent message can carry the target's id.
 */
public class MentionSpan extends ForegroundColorSpan {
    private final MobileViewerEntity entity;
    private final String text;

    public MentionSpan(MobileViewerEntity entity, int color) {
        super(color);
        this.entity = entity;
        this.text = "@" + (entity == null ? "" : entity.nickName) + " ";
    }

    public MobileViewerEntity getEntity() {
        return entity;
    }

    /** The text the span covers in the input. */
    public String getText() {
        return text;
    }
}
