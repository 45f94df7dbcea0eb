package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Chat message that a headline changed hands: current is the headline taken over (null when
 * there was none), next the one that took its place.
 */
public class HeadlineMsg extends MobileSocketEntity {
    public HeadlineEntity current;
    public HeadlineEntity next;

    public HeadlineMsg(HeadlineEntity current, HeadlineEntity next) {
        this.current = current;
        this.next = next;
    }
}
