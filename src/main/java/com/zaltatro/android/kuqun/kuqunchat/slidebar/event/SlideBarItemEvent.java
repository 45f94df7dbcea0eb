/*
 * Posted by the slide-bar adapters when a logged-in user taps a bound item, carrying that item.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SlideBarItemEvent implements BaseMarker {
    public KuqunNoticeBuilder item;

    public SlideBarItemEvent(KuqunNoticeBuilder item) {
        this.item = item;
    }
}
