/*
 * Carries a paged user list response: error code, status, total, page size, start index, the
 * UserInfo entries and network metrics. Only total has a getter among the scalar fields, and the
 * users list is created lazily.
 */
package com.zaltatro.common.userCenter;

import com.zaltatro.common.apm.auto.net.ApmNetResult;

import java.util.ArrayList;

public class UserListResponse {
	private int errorCode;
	/**
	 * 1 once the whole list parsed
	 */
	private int status;
	/**
	 * 用户总数
	 */
	private int total;
	/**
	 * 页大小
	 */
	private int pageSize;
	/**
	 * 开始用户索引
	 */
	private int start;
	/**
	 * 用户列表
	 */
	private ArrayList<UserInfo> users;
	private ApmNetResult netInfo;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Creates the list on first access, so callers never get null and can add to the returned list
	 * directly.
	 */
	public ArrayList<UserInfo> getUsers() {
		if (users == null) {
			users = new ArrayList<UserInfo>();
		}
		return users;
	}

	/**
	 * Shares the lazy creation with getUsers, so users can be added in any order relative to
	 * reads.
	 */
	public void addUser(UserInfo user) {
		if (users == null) {
			users = new ArrayList<UserInfo>();
		}
		users.add(user);
	}

	public void setNetInfo(ApmNetResult netInfo)
	{
		this.netInfo = netInfo;
	}
}
