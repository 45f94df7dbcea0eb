package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The room's "heat" exposure: its state (exposeStat), the seconds left of a running exposure or
 * until the next may start, the texts of the panel and the tags the room can choose.
 */
public class PartyRoomExposureEntity implements BaseEntity {
    private int exposeStat;
    private int remainExposeSeconds;
    private int remainSecondsToExpose;
    private int exposeMinInterval;
    private String title = "";
    private String introduce = "";
    private String btnContent = "";
    private String btnTip = "";
    private List<TagsBean> tags;

    public int getExposeStat() {
        return exposeStat;
    }

    public int getRemainExposeSeconds() {
        return remainExposeSeconds;
    }

    public int getRemainSecondsToExpose() {
        return remainSecondsToExpose;
    }

    public int getExposeMinInterval() {
        return exposeMinInterval;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getBtnTip() {
        return btnTip;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    /**
     * A tag; hasThisTag 1 when the room has chosen it.
     */
    public static class TagsBean implements BaseEntity {
        private int tagCode;
        private String tagName = "";
        private int hasThisTag;

        public int getTagCode() {
            return tagCode;
        }

        public String getTagName() {
            return tagName;
        }

        public int getHasThisTag() {
            return hasThisTag;
        }

        public void setHasThisTag(int hasThisTag) {
            this.hasThisTag = hasThisTag;
        }
    }
}
