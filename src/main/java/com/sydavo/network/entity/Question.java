package com.sydavo.network.entity;

/**
 * One row of api/ask/list and api/ask/myList; the asker's userId, nickname and avatar come from
 * SimpleUser.
 */
public class Question extends SimpleUser {
	private long questionId;
	private String content;
	private String createtime;
	private long replys;

	public long getQuestionId() {
		return questionId;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public long getReplys() {
		return replys;
	}
}
