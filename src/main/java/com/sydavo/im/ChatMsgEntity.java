/*
 * Data for one chat row: time text, body, avatar URL, sender name, a Text or Image type, and which
 * side sent it. ChatMsgViewAdapter reads isOtherMessage to choose the left or right bubble layout.
 */
package com.sydavo.im;

/**
 * 一条聊天消息; 图片消息的 text 为图片地址
 */
public class ChatMsgEntity {
	public enum MessageType {
		Text, Image
	}

	private String date;
	private String text;
	private String avatar;
	private String name;
	/**
	 * Defaults to Text, so a message stays a text message unless setMessageType is called.
	 */
	private MessageType messageType = MessageType.Text;
	/** true 为收到的消息, false 为自己发的 */
	private boolean isOtherMessage;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MessageType getMessageType() {
		return messageType;
	}
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
	public boolean isOtherMessage() {
		return isOtherMessage;
	}
	public void setIsOtherMessage(boolean isOtherMessage) {
		this.isOtherMessage = isOtherMessage;
	}
}
