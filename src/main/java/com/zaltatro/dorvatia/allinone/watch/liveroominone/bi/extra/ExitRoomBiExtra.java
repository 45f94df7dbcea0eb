package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra;

/**
 * The room-list extra of an exit-room BI event, plus the event key to report under, whether the
 * room was in a PK (null while unknown) and the enter time in seconds of elapsedRealtime, from
 * which the stay duration is computed.
 */
public class ExitRoomBiExtra extends BaseRoomBiExtra {
    private String eventKey;
    private Boolean isPk;
    private long enterTime;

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

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }
}
