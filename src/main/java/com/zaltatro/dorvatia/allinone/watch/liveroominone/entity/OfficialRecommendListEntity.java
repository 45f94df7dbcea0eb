/*
 * Holds a titled list of officially recommended rooms along with a total count and a viewer
 * number; it is plain data with no logic.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.OfficialRecommendEntity;

import java.util.List;

public class OfficialRecommendListEntity implements BaseEntity {

	public String title;
	public String subTitle;
	public int total;
	public long viewer;
	public List<OfficialRecommendEntity> rooms;

}
