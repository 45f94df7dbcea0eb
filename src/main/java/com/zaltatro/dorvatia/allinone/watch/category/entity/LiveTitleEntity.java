package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

/**
 * A title (label) shown on a live room card: its text, type and id, the playback it points to and
 * the room it was issued for.
 */
public class LiveTitleEntity implements BaseEntity, Serializable {
    private String title = "";
    private int titleType;
    private String titleId = "";
    private long playbackId;
    private long enterRoomId;
    /** The icon shown before the title, with its background gradient. */
    private Icon icon;
    /** The fixed text shown before the (possibly scrolling) title. */
    private String fixedPrefix = "";
    /** The title scrolls when it is too long to show at once. */
    private boolean titleNeedMarquee;
    /** The title is a talent-and-skill label, shown in the unified label style. */
    private boolean talenAndSkilling;
    /** Set on the client once the title has been requested for showing; not sent by the server. */
    private transient boolean showing;

    public String getTitle() {
        return title;
    }

    public int getTitleType() {
        return titleType;
    }

    public String getTitleId() {
        return titleId;
    }

    public long getPlaybackId() {
        return playbackId;
    }

    public long getEnterRoomId() {
        return enterRoomId;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getFixedPrefix() {
        return fixedPrefix;
    }

    public boolean isTitleNeedMarquee() {
        return titleNeedMarquee;
    }

    public boolean isTalenAndSkilling() {
        return talenAndSkilling;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** A title icon: its image and the start and end colours of the background behind it. */
    public static class Icon implements BaseEntity, Serializable {
        private String url = "";
        private String colorStart = "";
        private String colorEnd = "";

        public String getUrl() {
            return url;
        }

        public String getColorStart() {
            return colorStart;
        }

        public String getColorEnd() {
            return colorEnd;
        }
    }
}
