/*
 * Holds a response's list of menu groups; the constructor sets it to null, so readers must check
 * for null before use.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class JoyMenuResponNewEntity implements BaseEntity {
	public ArrayList<JoyMenuGroupNewEntity> list;

	public JoyMenuResponNewEntity() {
		this.list = null;
	}
}
