/*
 * Plain holder for one comment: user id, thread id, user name, user icon, post time and content,
 * all kept as strings with matching getters and setters. No field is checked or converted, so
 * nulls and any text pass through unchanged.
 */
package com.sydavo.bbs.baseinfo;

public class Comment_Info {
      String uid;
      String threadid;
      String uname;
      String uico;
      String posttime;
      String comment_content;
      
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getThreadid() {
		return threadid;
	}
	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUico() {
		return uico;
	}
	public void setUico(String uico) {
		this.uico = uico;
	}
	public String getPosttime() {
		return posttime;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
      
      
	
}
