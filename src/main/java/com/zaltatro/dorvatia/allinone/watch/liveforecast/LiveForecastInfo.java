package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star's announcement of the next live show: whether there is one, its day and hour as the
 * server formats them, and the text the star wrote.
 */
public class LiveForecastInfo implements BaseEntity {
    private boolean hasPreview;
    private String dayStr;
    private String hourStr;
    private String content;

    public boolean isHasPreview() {
        return hasPreview;
    }

    public String getDayStr() {
        return dayStr;
    }

    public String getHourStr() {
        return hourStr;
    }

    public String getContent() {
        return content;
    }
}
