/*
 * Wraps a list of props. totalCount is kept as a string, and list starts empty rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.prank.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PropsListEntity implements BaseEntity {
    public String totalCount = "0";
    public List<PrankEmotionEntity> list = new ArrayList<PrankEmotionEntity>();
}
