package com.sydavo.network.entity;

/**
 * The user fields shared by questions, replies and dialog participants. Subclasses read these from
 * the same JSON object, so their own fields must not use the names userId, nickname or avatar.
 */
public class SimpleUser {
	private long userId;
	private String nickname;
	private String avatar;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
