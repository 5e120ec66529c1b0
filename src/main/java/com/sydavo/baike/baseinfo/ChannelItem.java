/*
 * Plain data for one encyclopedia channel. MainActivity chooses the page kind from type and passes
 * name, id and type to that page.
 */
package com.sydavo.baike.baseinfo;

/**
 * 百科栏目: type 为 "month" 时是当月种植栏目, 为 "ask" 时是热门问答栏目
 */
public class ChannelItem {
	private int id;
	private String name;
	private String type;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
