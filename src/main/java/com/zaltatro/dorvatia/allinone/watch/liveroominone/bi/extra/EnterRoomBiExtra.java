package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra;

/**
 * The room-list extra of an enter-room BI event, plus the event key to report under, whether the
 * room was in a PK (null while unknown) and the slide source of a slide entry.
 */
public class EnterRoomBiExtra extends BaseRoomBiExtra {
    private String eventKey;
    private Boolean isPk;
    private int slideSourceId;

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public Boolean getIsPk() {
        return isPk;
    }

    public void setIsPk(boolean isPk) {
        this.isPk = isPk;
    }

    public int getSlideSourceId() {
        return slideSourceId;
    }

    public void setSlideSourceId(int slideSourceId) {
        this.slideSourceId = slideSourceId;
    }
}
