/*
 * Carries a total heat count and an int flag that is checked against 1.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarHotNumEntity implements BaseEntity {
    public long starTotalNum;//热度值
    public int isCurStarTotalGary;//1 为自己热度置灰否则相反

}
