package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star changed the price of ordering songs; the chat shows the notice text.
 */
public class SongPriceModifiedMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String message = "";
    }

    /** The notice text, null without content. */
    public String getContentMessage() {
        return content == null ? null : content.message;
    }

    /** A message is shown only when it carries a notice text. */
    public boolean isValid() {
        return content != null && !TextUtils.isEmpty(content.message);
    }
}
