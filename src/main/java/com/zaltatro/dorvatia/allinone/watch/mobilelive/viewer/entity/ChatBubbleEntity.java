package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A chat bubble: its id, the day and night styles it is drawn with, and the state the bubble panel
 * shows for it. Each style carries its look as a JSON string (styleContent), read with getContent.
 */
public class ChatBubbleEntity implements BaseEntity {
    public int id;
    public String name;
    public String icon;
    /** 1 when the user owns the bubble and may use it. */
    public int status;
    /** 1 when the bubble is the one in use. */
    public int isUse;
    public List<ChatBubbleEntityStyle> styles;

    public static class ChatBubbleEntityStyle implements BaseEntity {
        /** NightModeManager.MODE_DAY or MODE_NIGHT. */
        public int mode;
        public String styleContent;
    }

    public static class BubbleContent implements BaseEntity {
        public String backgroundColor;
        public String borderTopColor;
        public String borderBottomColor;
        public String textColor;
        public String nickColor;
        public String bottomRightIcon;
        public String topLeftIcon;
    }

    /** Parses a style's JSON; null when it is empty or does not parse. */
    public static BubbleContent getContent(String styleContent) {
        if (styleContent == null || styleContent.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(styleContent, BubbleContent.class);
        } catch (Exception e) {
            return null;
        }
    }
}
