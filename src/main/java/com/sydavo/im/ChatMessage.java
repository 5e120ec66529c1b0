package com.sydavo.im;

/**
 * Plain data holder with public fields; unset fields stay null or zero.
 */
public class ChatMessage {
	public String chatMsg;
	public int userID;
	public String nickName;
}
