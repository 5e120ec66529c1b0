/*
 * Holds one article comment as three strings (area, time and text), each with a getter and a
 * setter.
 */
package com.sydavo.baseinfo;

/**
 * 文章的一条评论：地区、时间、内容
 */
public class Comment_Info {
	String Area;
	String Time;
	String Comment;

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}
}
