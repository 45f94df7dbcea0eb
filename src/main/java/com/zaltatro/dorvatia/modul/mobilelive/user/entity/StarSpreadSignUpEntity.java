/*
 * Socket message carrying a sign-up result; signUpSuccess is true only when content is present and
 * its type is 3, so missing content counts as no success.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

public class StarSpreadSignUpEntity extends MobileSocketEntity {
	public Content content;

	public static class Content implements BaseEntity {
		/**
		 * 主播kugouId
		 */
		public String starKugouId = "";
		/**
		 * 类型，3表示报名成功
		 */
		public int type = 0;
	}
	
	/**
	 * 是否报名成功
	 */
	public boolean signUpSuccess(){
		return content != null && content.type == 3;
	}
}
