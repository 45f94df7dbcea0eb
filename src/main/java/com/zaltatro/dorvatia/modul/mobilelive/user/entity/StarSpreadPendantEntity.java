package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 主播端挂件查询接口
 */
public class StarSpreadPendantEntity implements BaseEntity {

	/**
	 * 是否显示 1：显示
	 */
	public int show = 0;

	/**
	 * 主播是否报过名 1：已报名
	 */
	public int hasRegister = 0;

	/**
	 * 挂件的报名地址
	 */
	public String jumpUrl = "";

	/**
	 * 是否可以显示挂件
	 * 
	 * @return true 代表可以显示
	 */
	public boolean canShowPendant() {
		// Only 1 shows the pendant. The default 0 and any other value hide it.
		return show == 1;
	}

	/**
	 * 主播是否报过名
	 * 
	 * @return true 代表报过名了
	 */
	public boolean hasSignUp() {
		// Only 1 counts as registered.
		return hasRegister == 1;
	}
}
