package com.sydavo.network.entity;

/**
 * One reply of api/ask/replys, also the acceptReply of api/ask/detail. ctype 1 is an image.
 */
public class QuestionReply extends SimpleUser {
	private String content;
	private String createtime;
	private long ctype;
	/**
	 * Not read from JSON: the client marks the accepted reply itself.
	 */
	private transient boolean accept;

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public long getCtype() {
		return ctype;
	}

	public boolean isAccept() {
		return accept;
	}

	public void setAccept(boolean accept) {
		this.accept = accept;
	}
}
