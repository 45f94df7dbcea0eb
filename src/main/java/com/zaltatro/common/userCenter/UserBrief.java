/*
 * Holds a compact user entry. Id, name and avatar can be read and written, while status, level,
 * sex, rank and time have only setters here. Every field starts at its Java default, 0 or null,
 * until set.
 */
package com.zaltatro.common.userCenter;

public class UserBrief {

	
	private long id;
	private String name;
	private String avatar;
	private int status;
	private int level;
	private int sex;
	private int rank;
	private long time;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
