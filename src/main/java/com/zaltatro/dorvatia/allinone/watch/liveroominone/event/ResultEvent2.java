/*
 * Holds a type and content set by the constructor; time stays 0 and isRead stays false until
 * assigned directly.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ResultEvent2 implements BaseMarker {

    public long time;
    public int type;
    public boolean isRead;
    public String content;

    public ResultEvent2(int type, String content) {
        this.type = type;
        this.content = content;
    }

}
