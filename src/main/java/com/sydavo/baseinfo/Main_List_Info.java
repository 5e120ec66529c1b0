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

	public void setTitle(String title) {
		Title = title;
	}

	public String getLike_count() {
		return Like_count;
	}

	public void setLike_count(String like_count) {
		Like_count = like_count;
	}

	public String getComment_count() {
		return Comment_count;
	}

	public void setComment_count(String comment_count) {
		Comment_count = comment_count;
	}

	public String getThumb_img() {
		return Thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		Thumb_img = thumb_img;
	}
}
