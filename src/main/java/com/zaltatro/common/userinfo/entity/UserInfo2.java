package com.zaltatro.common.userinfo.entity;

/**
 * Fields start as 0 and an empty token until assigned.
 */
public class UserInfo2{
	/* user id */
	public long userId = 0;
	/* token */
	public String token = "";
}
