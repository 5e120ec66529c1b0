/*
 * Data for one crop suited to the current month: id, name, picture address, and a suitability
 * level that can be set but has no getter.
 */
package com.sydavo.baike.baseinfo;

/**
 * 当月适宜种植的作物
 */
public class GridView_Info {
	private int id;
	private String name;
	private String pic;
	/** 适宜等级 */
	private String level;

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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setLevel(String level) {
		this.level = level;
	}
}
