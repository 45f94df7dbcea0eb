package com.zaltatro.dorvatia.modul.video.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Live state of a video's star: whether they are live (liveStatus 1), the icon shown left of the
 * entrance and the titles it cycles through.
 */
public class LiveInfo implements BaseEntity {

    private long kugouId;
    private int liveStatus;
    private ShowLeftIcon showLeftIcon;
    private List<ShowTitle> showTitles;

    public long getKugouId() {
        return kugouId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public ShowLeftIcon getShowLeftIcon() {
        return showLeftIcon;
    }

    public List<ShowTitle> getShowTitles() {
        return showTitles;
    }

    /**
     * The icon shown left of the entrance text.
     */
    public static class ShowLeftIcon implements BaseEntity {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
