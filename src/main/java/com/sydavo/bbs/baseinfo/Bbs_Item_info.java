/*
 * Holds one forum thread entry for display: poster name and icon, post time, main and sub titles,
 * praise and reply values kept as strings, thread id, sort value, an int isAgre, url, user id
 * starting at 0, a click flag and a list of image paths. All state is set through plain setters.
 * Images are added one at a time and read back either by index or as the whole list.
 */
package com.sydavo.bbs.baseinfo;

import java.util.ArrayList;
import java.util.List;

public class Bbs_Item_info {
	String User_ico;
	String User_Name;
	String Post_Time;
	String bbs_main_title;
	String bbs_sub_title;
	String bbs_Theme_Praise;
	String bbs_Theme_Reply;
	String bbs_thread_id;
	String sort;
	int isAgre;
	String url;
	int userid=0;
	
	/**
	 * Starts empty and grows through setImgUrl. getImgpath and getImgList both return this same
	 * live list, so changes a caller makes to the returned list show up here.
	 */
	List<String> imgpath=new ArrayList<String>();
	boolean isclick=false;
	

	
    public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public int getIsAgre() {
		return isAgre;
	}
	public void setIsAgre(int isAgre) {
		this.isAgre = isAgre;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public List<String> getImgpath() {
		return imgpath;
	}
	public void setImgpath(List<String> imgpath) {
		// Replaces the list reference, so later setImgUrl calls append to the list passed in;
		// passing null makes those calls throw NullPointerException.
		this.imgpath = imgpath;
	}
	public boolean isIsclick() {
		return isclick;
	}
	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same path stores that path twice.
	 */
	public void setImgUrl(String imgurl)
	{
		imgpath.add(imgurl);
	}
	public List<String> getImgList()
	{
		return imgpath;
	}
	/**
	 * Returns null only when the list is empty. Otherwise the position goes straight to get, so
	 * one outside 0 to size-1 throws IndexOutOfBoundsException, e.g. position 3 when two images
	 * are stored.
	 */
	public String getImgUrl(int postion)
	{
		if(imgpath.size()>0)
		return imgpath.get(postion);
		else {
			return null;
		}
	}
	public String getUser_ico() {
		return User_ico;
	}
	public String getBbs_thread_id() {
		return bbs_thread_id;
	}
	public void setBbs_thread_id(String bbs_thread_id) {
		this.bbs_thread_id = bbs_thread_id;
	}
	public void setUser_ico(String user_ico) {
		User_ico = user_ico;
	}
	public String getUser_Name() {
		return User_Name;
	}
	public void setUser_Name(String user_Name) {
		User_Name = user_Name;
	}
	public String getPost_Time() {
		return Post_Time;
	}
	public void setPost_Time(String post_Time) {
		Post_Time = post_Time;
	}
	public String getBbs_main_title() {
		return bbs_main_title;
	}
	public void setBbs_main_title(String bbs_main_title) {
		this.bbs_main_title = bbs_main_title;
	}
	public String getBbs_sub_title() {
		return bbs_sub_title;
	}
	public void setBbs_sub_title(String bbs_sub_title) {
		this.bbs_sub_title = bbs_sub_title;
	}
	public String getBbs_Theme_Praise() {
		return bbs_Theme_Praise;
	}
	public void setBbs_Theme_Praise(String bbs_Theme_Praise) {
		this.bbs_Theme_Praise = bbs_Theme_Praise;
	}
	public String getBbs_Theme_Reply() {
		return bbs_Theme_Reply;
	}
	public void setBbs_Theme_Reply(String bbs_Theme_Reply) {
		this.bbs_Theme_Reply = bbs_Theme_Reply;
	}
	
	
}
