/*
 * Wraps one LiveTitleNoticeMsg that is set at construction and handed back by getNotice as the
 * same reference, so changes to that object show through.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveTitleNoticeMsg;

public class TitleNoticeEvent implements BaseMarker {
    private LiveTitleNoticeMsg notice;

    public TitleNoticeEvent(LiveTitleNoticeMsg notice) {
        this.notice = notice;
    }

    public LiveTitleNoticeMsg getNotice() {
        return notice;
    }
}
