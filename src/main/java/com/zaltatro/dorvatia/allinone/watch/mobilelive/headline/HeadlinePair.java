/*
 * Groups two HeadlineEntity records as first and second in one marker object; the constructor sets
 * both public fields without checking them for null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;

public class HeadlinePair implements BaseMarker {

    public HeadlineEntity first;

    public HeadlineEntity second;

    public HeadlinePair(HeadlineEntity first, HeadlineEntity second) {
        this.first = first;
        this.second = second;
    }
}
