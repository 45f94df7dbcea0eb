package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A guide line the party room's host pushes into the chat (socket 304719). Tapping it acts by
 * type: 2 asks a user on mic to play a song, 3 opens the room settings; types 1 and 5 share one
 * action, and types 4 and 6 show no trailing icon.
 */
public class PartyRoomHostGuideMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String guideContent = "";
        public int type;

        public boolean isPlaySongGuide() {
            return type == 2;
        }
    }

    @Override
    public String toString() {
        return "PartyRoomHostGuideMsg{type=" + (content == null ? -1 : content.type)
                + ", guideContent=" + (content == null ? null : content.guideContent) + "}";
    }
}
