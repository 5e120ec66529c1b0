/*
 * Read-only holder for one article list row. The counts are kept as strings, and there are no
 * setters.
 */
package com.sydavo.baseinfo;

/**
 * 文章列表的一项：标题、赞数、评论数、缩略图地址
 */
public class Main_List_Info {
	String Title;
	String Like_count;
	String Comment_count;
	String Thumb_img;

	public String getTitle() {
		return Title;
	}

	public String getLike_count() {
		return Like_count;
	}

	public String getComment_count() {
		return Comment_count;
	}

	public String getThumb_img() {
		return Thumb_img;
	}
}
