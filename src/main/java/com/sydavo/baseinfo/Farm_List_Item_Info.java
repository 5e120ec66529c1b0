/*
 * Data holder for one planting record in a list, with eleven public String fields and a getter and
 * setter for each. Because the fields are public, callers may write them directly or through the
 * setters, and both reach the same value.
 */
package com.sydavo.baseinfo;

public class Farm_List_Item_Info {

	public String auto_id;
	public String plant_id;
	/**
	 * Kept as a String with no format checked here, so any parsing or date handling is up to the
	 * caller.
	 */
	public String plant_date;  
	public String name; 
    /**
     * A String like every other field, so a caller that needs arithmetic must parse it and handle
     * text that is not a number.
     */
    public String total_days;
    public String stage;
    public String watering;
    public String fertilizer;
    public String thinning;
    public String pest;
    public String disease_prev;
    
	
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	public String getPlant_id() {
		return plant_id;
	}
	public void setPlant_id(String plant_id) {
		this.plant_id = plant_id;
	}
	public String getPlant_date() {
		return plant_date;
	}
	public void setPlant_date(String plant_date) {
		this.plant_date = plant_date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTotal_days() {
		return total_days;
	}
	public void setTotal_days(String total_days) {
		this.total_days = total_days;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getWatering() {
		return watering;
	}
	public void setWatering(String watering) {
		this.watering = watering;
	}
	public String getFertilizer() {
		return fertilizer;
	}
	public void setFertilizer(String fertilizer) {
		this.fertilizer = fertilizer;
	}
	public String getThinning() {
		return thinning;
	}
	public void setThinning(String thinning) {
		this.thinning = thinning;
	}
	public String getPest() {
		return pest;
	}
	public void setPest(String pest) {
		this.pest = pest;
	}
	public String getDisease_prev() {
		return disease_prev;
	}
	public void setDisease_prev(String disease_prev) {
		this.disease_prev = disease_prev;
	}
	
    
	
	
}
