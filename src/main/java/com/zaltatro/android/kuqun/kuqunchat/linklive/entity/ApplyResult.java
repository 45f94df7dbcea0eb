package com.zaltatro.android.kuqun.kuqunchat.linklive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ApplyResult  implements BaseEntity {
	public int groupId;
	public int status;
	public int roomId;
	public int location;
	public long userId;

	@Override
	public String toString() {
		return "ApplyResult{" +
				"groupId=" + groupId +
				", status=" + status +
				", roomId=" + roomId +
				", location=" + location +
				", userId=" + userId +
				'}';
	}
}
