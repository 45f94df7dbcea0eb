package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 挂件Tips查询接口
 */
public class StarSpreadPendantTipsEntity implements BaseEntity {

	/**
	 * 气泡框文案
	 */
	public String tip = "";
}
