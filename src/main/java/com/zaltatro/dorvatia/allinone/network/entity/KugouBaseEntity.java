package com.zaltatro.dorvatia.allinone.network.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 接口实体的基类
 */
public class KugouBaseEntity implements BaseEntity {
	
	/*
	 * 默认值设为空串
	 */
	public String	msg	 = "";
	
}
