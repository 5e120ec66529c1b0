/*
 * A bean holding an avatar URL, a name, an online flag and an id, each with a getter and setter.
 * The online flag defaults to false and the id to an empty string, while the name and avatar URL
 * start as null.
 */
package com.sydavo.im;

public class LaoHa_Entity {
	/**
	 * 老哈头像
	 */
	private String ico_url;
	/**
	 * 老哈名字
	 */
	private String LaoHa_Name;
	/**
	 * 老哈是否在线
	 */
	private boolean LaoHa_onLine=false;
	/**
	 * 老哈ID
	 */
	private String LaoHa_id="";
	public String getLaoHa_Name() {
		return LaoHa_Name;
	}
	public void setLaoHa_Name(String laoHa_Name) {
		LaoHa_Name = laoHa_Name;
	}
	public boolean isLaoHa_onLine() {
		return LaoHa_onLine;
	}
	public void setLaoHa_onLine(boolean laoHa_onLine) {
		LaoHa_onLine = laoHa_onLine;
	}
	public String getLaoHa_id() {
		return LaoHa_id;
	}
	public void setLaoHa_id(String laoHa_id) {
		LaoHa_id = laoHa_id;
	}
	public String getIco_url() {
		return ico_url;
	}
	public void setIco_url(String ico_url) {
		this.ico_url = ico_url;
	}
	

}
