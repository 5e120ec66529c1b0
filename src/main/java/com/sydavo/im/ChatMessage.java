package com.sydavo.im;

/**
 * Plain data holder with public fields.
 */
public class ChatMessage {
	public String chatMsg;
	public int userID;
	public String nickName;
}
