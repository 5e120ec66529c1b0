/*
 * Read-only holder for one item of the planting list. All seven fields are strings, counts and
 * days included, and only getters exist.
 */
package com.sydavo.baseinfo;

/**
 * 种植列表的一项：名称、介绍、种过的人数、收获天数、难度等级 "1"-"3"、图片地址、分组标签
 */
public class Custom_Item {
	String Name;
	String Description;
	String Planted_count;
	String Harvest_days;
	String Level;
	String Pic_url;
	String ListTag;

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public String getPlanted_count() {
		return Planted_count;
	}

	public String getHarvest_days() {
		return Harvest_days;
	}

	public String getLevel() {
		return Level;
	}

	public String getPic_url() {
		return Pic_url;
	}

	public String getListTag() {
		return ListTag;
	}
}
