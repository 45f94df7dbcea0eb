/*
 * One public flag with no constructor, so it starts false until assigned.
 */
package com.zaltatro.android.kuqun.kuqunchat.samecity.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SameCityStateEvent implements BaseMarker {

    /**
     * 是否处于同城状态
     */
    public boolean sameCity;
}
