/*
 * Plain holder for one message entry: type, sender name, thread id, user icon, content, post time,
 * read state and message id, each a string with its own getter and setter. Nothing is parsed or
 * validated here.
 */
package com.sydavo.bbs.baseinfo;

public class Msg_Item {

	String msg_type;
	String username;
	String thread_id;
	String User_ico;
	String msg_content;
	String post_time;
	/**
	 * Stored as a string rather than a boolean, so whatever value the source supplies is kept as
	 * is.
	 */
	String read_state;
	String msg_id;
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getThread_id() {
		return thread_id;
	}
	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
	public String getUser_ico() {
		return User_ico;
	}
	public void setUser_ico(String user_ico) {
		User_ico = user_ico;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public String getRead_state() {
		return read_state;
	}
	public void setRead_state(String read_state) {
		this.read_state = read_state;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	
	
	
	
}
