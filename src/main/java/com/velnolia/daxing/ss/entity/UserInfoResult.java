/*
 * Result wrapper carrying one User, which callers read through getUser.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 用户信息的返回结果
 */
public class UserInfoResult {

	private User user;

	public User getUser() {
		return user;
	}

}
