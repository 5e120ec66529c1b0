/*
 * Fetches one plant's care schedule from the farm server and stores it on the device. addPlant
 * saves the plant id and planting date into fields and starts loadPlantInfo, whose background
 * thread posts a request and passes the reply to RegExJson. RegExJson turns each day array into a
 * comma string and inserts one plant row. It then adds a matching item to the adapter's shared
 * list and writes dated operation rows for watering, thinning, pest, disease prevention and
 * fertilizer days, each counted from the planting date.
 */
package com.sydavo.sydavo;

import android.content.Context;

import com.sydavo.adapter.Farm_ListView_Adapter;
import com.sydavo.baseinfo.Farm_List_Item_Info;
import com.sydavo.config.AppConfig;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.database.SydaVoDataBase;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.DateUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Plant_Info {

	/**
	 * This context is passed to the HTTP post. cp is built from the same context in the
	 * constructor and is used for every database write.
	 */
	private Context ct;
	/**
	 * plant_id and plant_time are set by addPlant and read later by the worker thread and by
	 * RegExJson. They must keep one plant's values until that load finishes, because the thread
	 * reads the fields, not copies.
	 */
	private int plant_id ;
	private ConnectionProvider cp;
	private String plant_time;
	
	public Add_Plant_Info(Context ct) {
		cp = new ConnectionProvider(ct);
		this.ct = ct;
	}
	
	/**
	 * Only a positive plant_id starts a load; zero or a negative id leaves the fields unchanged.
	 * The method returns false in every case, because the load completes later on its own thread.
	 */
	public boolean addPlant(int plant_id , String plant_time ) {
		if(plant_id > 0 ){
			this.plant_id = plant_id;
			this.plant_time = plant_time;
			loadPlantInfo();
		}
		return false;
	}
	
	
	public void loadPlantInfo(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is a single comma-separated key=value string handed to
				// SydaVoHttp.postPair: type 3, the plant id, the month from DateUtil, and the
				// province and IMEI from AppConfig.
				String TempPair = "type=3,id="+plant_id+",month=" +DateUtil.GetNowMonth() 
						+ ",area="+AppConfig.Province+",phone_id="+AppConfig.IMEI;
				// Request failures and JSON errors, including a missing day array, are caught here
				// and end the thread. In that case nothing is stored and no list item is added.
				try {
					String json = SydaVoHttp.HH_HttpPost(ct, AppConfig.DOMAIN_FARM, SydaVoHttp.postPair(TempPair));
					RegExJson(json);
				} catch (ClientProtocolException e) {
				} catch (JSONException e) {
				} catch (IOException e) {
				}
				
			}
		}).start();
	}
	
	/**
	 * A null reply does nothing. Every day array is required, because getJSONArray throws when one
	 * is missing; an empty one gives an empty string and no operation rows. The name and the count
	 * fields fall back to defaults when they are null or absent.
	 */
	public void RegExJson(String iJson) throws JSONException{
		if (iJson != null) {
			JSONObject newsObject =  new JSONObject(iJson);
			
			String name = "";
			if(newsObject.isNull("name")){name = "";}else{name = newsObject.getString("name");}
			
			String total_days = "";
			// Each day array is flattened to a comma string, and the substring drops the trailing
			// comma. For example, [3,10,17] becomes "3,10,17", and [] becomes "".
			JSONArray array_total_days = newsObject.getJSONArray("total_days");
			for(int t = 0 ;t<array_total_days.length();t++){
				total_days += array_total_days.getInt(t)+",";
			}
			total_days = total_days.substring(0, Math.max(0, total_days.length()-1));
			
			int harvest_count = 0;
			if(newsObject.isNull("harvest_count")){harvest_count = 0;}else{harvest_count = newsObject.getInt("harvest_count");}
			
			String stage = "";
			JSONArray temp_stage = newsObject.getJSONArray("stage");
			for(int s = 0 ;s<temp_stage.length();s++){
				stage += temp_stage.getInt(s)+",";
			}
			stage = stage.substring(0, Math.max(0, stage.length()-1));
			
			String watering = "";
			JSONArray temp_watering = newsObject.getJSONArray("watering");
			for(int w = 0 ;w<temp_watering.length();w++){
				watering += temp_watering.getInt(w)+",";
			}
			watering = watering.substring(0, Math.max(0, watering.length()-1));
			
			
			
			// soaking falls back to 1 and planting to 2. Like harvest_count, both go only into the
			// database row, not into the list item.
			int soaking =1;
			if(newsObject.isNull("soaking")){soaking = 1;}else{soaking = newsObject.getInt("soaking");}
			
			int planting = 2;
			if(newsObject.isNull("planting")){planting = 2;}else{planting = newsObject.getInt("planting");}
			
			
			String fertilizer = "";
			JSONArray temp_fertilizer = newsObject.getJSONArray("fertilizer");
			for(int f = 0 ;f<temp_fertilizer.length();f++){
				fertilizer += temp_fertilizer.getInt(f)+",";
			}
			fertilizer = fertilizer.substring(0, Math.max(0, fertilizer.length()-1));
			
			String thinning = "";
			JSONArray temp_thinning = newsObject.getJSONArray("thinning");
			for(int h = 0 ;h<temp_thinning.length();h++){
				thinning += temp_thinning.getInt(h)+",";
			}
			thinning = thinning.substring(0, Math.max(0, thinning.length()-1));
			
			String pest = "";
			JSONArray temp_pest = newsObject.getJSONArray("pest");
			for(int p = 0 ;p<temp_pest.length();p++){
				pest += temp_pest.getInt(p)+",";
			}
			pest = pest.substring(0, Math.max(0, pest.length()-1));
			
			String disease_prev = "";
			JSONArray temp_disease_prev = newsObject.getJSONArray("disease_prev");
			for(int d = 0 ;d<temp_disease_prev.length();d++){
				disease_prev += temp_disease_prev.getInt(d)+",";
			}
			disease_prev = disease_prev.substring(0, Math.max(0, disease_prev.length()-1));
			
			// Day lists go in as the comma strings built above. If insertPlantInfo returns false,
			// nothing further happens: no list item and no operation rows.
			boolean isTrue = SydaVoDataBase.insertPlantInfo(this.cp,plant_id,name,total_days,harvest_count,stage,watering,soaking,planting,fertilizer,thinning,pest,disease_prev,"",plant_time);
			if(isTrue){
				// The id that ReadLastData returns for "sydavo_plant" becomes the item's auto id
				// and the parent id of every operation row written below.
				int parent_id = SydaVoDataBase.ReadLastData(this.cp, "sydavo_plant");
				if(parent_id > 0 ){
					Farm_List_Item_Info flii = new Farm_List_Item_Info();
		    		flii.setAuto_id(parent_id+"");
		    		flii.setPlant_id(plant_id+"");
		    		flii.setDisease_prev(disease_prev);
		    		flii.setFertilizer(fertilizer);
		    		flii.setName(name);
		    		flii.setPest(pest);
		    		flii.setStage(stage);
		    		flii.setThinning(thinning);
		    		flii.setTotal_days(total_days);
		    		flii.setWatering(watering);
		    		flii.setPlant_date(plant_time);
		    		// Farm_ListView_Adapter.data is a static list, so this item is visible to any
		    		// adapter that reads it. It is added before any operation rows are written.
		    		Farm_ListView_Adapter.data.add(flii);
		    		
		    		// Each day N gives one operation row dated DateUtil.getaddDate(plant_time, N),
		    		// with a second date from getaddDate on that result and AppConfig.EXTENDDAY.
		    		// For example, watering "3,10" writes two rows, "5" takes the else branch and
		    		// writes one, and "" writes none. The third argument is always 0.
		    		if(watering.indexOf(",") !=-1){
		    			String[] Temp_Array_water = watering.split(",");
		    			for(int w = 0;w<Temp_Array_water.length;w++){
		    				String Temp_Operat_Day = DateUtil.getaddDate(plant_time,Integer.parseInt(Temp_Array_water[w]));
		    				SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.WATERING,Temp_Operat_Day,DateUtil.getaddDate(Temp_Operat_Day, AppConfig.EXTENDDAY));
		    			}
		    		}else if(!watering.equals("")){
		    			String Temp_day = DateUtil.getaddDate(plant_time,Integer.parseInt(watering));
		    			SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.WATERING,Temp_day,DateUtil.getaddDate(Temp_day, AppConfig.EXTENDDAY));
		    		}
		    		
		    		
		    		// Thinning, pest, disease prevention and fertilizer follow the same pattern,
		    		// each tagged with its own AppConfig type. total_days and stage are stored but
		    		// schedule no operations.
		    		if(thinning.indexOf(",") !=-1){
		    			String[] Temp_Array_thinning = thinning.split(",");
		    			for(int t = 0;t<Temp_Array_thinning.length;t++){
		    				String Temp_thinning_Operat_Day = DateUtil.getaddDate(plant_time,Integer.parseInt(Temp_Array_thinning[t]));
		    				SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.THINNING,Temp_thinning_Operat_Day,DateUtil.getaddDate(Temp_thinning_Operat_Day, AppConfig.EXTENDDAY));
		    			}
		    		}else if(!thinning.equals("")){
		    			String Temp_day = DateUtil.getaddDate(plant_time,Integer.parseInt(thinning));
		    			SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.THINNING,Temp_day,DateUtil.getaddDate(Temp_day, AppConfig.EXTENDDAY));
		    		}
		    		
		    		if(pest.indexOf(",") != -1){
		    			String[] Temp_Array_pest = pest.split(",");
		    			for(int p = 0;p<Temp_Array_pest.length;p++){
		    				String Temp_pest_Operat_Day = DateUtil.getaddDate(plant_time,Integer.parseInt(Temp_Array_pest[p]));
		    				SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.PEST,Temp_pest_Operat_Day,DateUtil.getaddDate(Temp_pest_Operat_Day, AppConfig.EXTENDDAY));
		    			}
		    		}else if(!pest.equals("")){
		    			String Temp_day = DateUtil.getaddDate(plant_time,Integer.parseInt(pest));
		    			SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.PEST,Temp_day,DateUtil.getaddDate(Temp_day, AppConfig.EXTENDDAY));
		    		}
		    		
		    		if(disease_prev.indexOf(",") != -1){
		    			String[] Temp_Array_disease_prev = disease_prev.split(",");
		    			for(int d = 0;d<Temp_Array_disease_prev.length;d++){
		    				String Temp_disease_prev_Operat_Day = DateUtil.getaddDate(plant_time,Integer.parseInt(Temp_Array_disease_prev[d]));
		    				SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.DISEASE_PREV,Temp_disease_prev_Operat_Day,DateUtil.getaddDate(Temp_disease_prev_Operat_Day, AppConfig.EXTENDDAY));
		    			}
		    		}else if(!disease_prev.equals("")){
		    			String Temp_day = DateUtil.getaddDate(plant_time,Integer.parseInt(disease_prev));
		    			SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.DISEASE_PREV,Temp_day,DateUtil.getaddDate(Temp_day, AppConfig.EXTENDDAY));
		    		}
		    		
		    		
		    		if(fertilizer.indexOf(",") != -1){
		    			String[] Temp_Array_fertilizer = fertilizer.split(",");
		    			for(int f = 0;f<Temp_Array_fertilizer.length;f++){
		    				String Temp_fertilizer_Operat_Day = DateUtil.getaddDate(plant_time,Integer.parseInt(Temp_Array_fertilizer[f]));
		    				SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.FERTILIZER,Temp_fertilizer_Operat_Day,DateUtil.getaddDate(Temp_fertilizer_Operat_Day, AppConfig.EXTENDDAY));
		    			}
		    		}else if(!fertilizer.equals("")){
		    			String Temp_day = DateUtil.getaddDate(plant_time,Integer.parseInt(fertilizer));
		    			SydaVoDataBase.insertSydaVoOperation(cp,parent_id,plant_id,0,AppConfig.FERTILIZER,Temp_day,DateUtil.getaddDate(Temp_day, AppConfig.EXTENDDAY));
		    		}
				}else{
					// Reached when ReadLastData gives zero or less. The plant row stays, but no
					// list item or operation row is added.
					System.out.println("asdf");
				}
			}
		}
	}
}
