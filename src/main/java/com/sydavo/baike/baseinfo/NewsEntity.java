/*
 * Data for one row of the article list. NewsAdapter reads title, thumbnail, like count, comment
 * count and like status to draw the row, and contentUrl holds the article page address.
 */
package com.sydavo.baike.baseinfo;

/**
 * 百科文章列表项
 */
public class NewsEntity {
	private String title;
	private int id;
	/** 缩略图地址 */
	private String picListString;
	/** 文章页面地址(content_url) */
	private String contentUrl;
	private int commentNum;
	private int likeNum;
	/** 是否已赞 */
	private boolean likeStatus;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPicListString() {
		return picListString;
	}
	public void setPicListString(String picListString) {
		this.picListString = picListString;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	/**
	 * Spelled with a lower-case "like", as is its setter, so callers must use these exact names.
	 */
	public int getlikeNum() {
		return likeNum;
	}
	public void setlikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public boolean getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}
}
