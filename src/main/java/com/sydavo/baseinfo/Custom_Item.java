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

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPlanted_count() {
		return Planted_count;
	}

	public void setPlanted_count(String planted_count) {
		Planted_count = planted_count;
	}

	public String getHarvest_days() {
		return Harvest_days;
	}

	public void setHarvest_days(String harvest_days) {
		Harvest_days = harvest_days;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getPic_url() {
		return Pic_url;
	}

	public void setPic_url(String pic_url) {
		Pic_url = pic_url;
	}

	public String getListTag() {
		return ListTag;
	}

	public void setListTag(String listTag) {
		ListTag = listTag;
	}
}
