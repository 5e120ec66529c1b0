/*
 * A holder for one row of the hot questions list: title, id, content, the page URL to open and an
 * avatar image URL. It is filled through setters.
 */
package com.sydavo.im;

/**
 * 热门问答列表项
 */
public class Anser_Question_Entity {
	private String title;
	private String id;
	private String content;
	/** 问答页面地址(content_url) */
	private String openUrl;
	/** 头像地址 */
	private String imgUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOpenUrl() {
		return openUrl;
	}
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
