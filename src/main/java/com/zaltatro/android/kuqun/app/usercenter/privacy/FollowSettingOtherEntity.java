/*
 * Data holder whose integer fields home, follow and fans receive the other-user setting response.
 */
package com.zaltatro.android.kuqun.app.usercenter.privacy;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FollowSettingOtherEntity implements BaseEntity {

	public int home;

	public int follow;

	public int fans;

}
