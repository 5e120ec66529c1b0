/*
 * SQLite helpers over the tables whose schemas sit in AppConfig, plus a readbook table. Every
 * method takes its database from ConnectionProvider.getConnection, and none closes it.
 * insertPlantInfo calls isHaveRecord first, and initDbRecordcount maps plant rows to
 * Farm_List_Item_Info by column position. The other methods count rows, read one column, delete,
 * update readbook rows or return the newest id.
 */
package com.sydavo.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydavo.baseinfo.Farm_List_Item_Info;
import com.sydavo.config.AppConfig;
import com.sydavo.util.L;

import java.util.ArrayList;
import java.util.List;

public class SydaVoDataBase {
	
	/**
	 * Runs the plant, operation and Upload statements in that order. They have no IF NOT EXISTS,
	 * so calling this once the plant table exists makes the first execSQL throw and skips the
	 * rest.
	 */
	public void createTable(ConnectionProvider cp,String TableName){
		SQLiteDatabase db = cp.getConnection();
		db.execSQL(AppConfig.CreateSydaVoTableStr);
		db.execSQL(AppConfig.CreateSydaVoOperation);
		db.execSQL(AppConfig.CreateUpLoadTableStr);
	}
	
	/**
	 * count(*) always yields exactly one row. plant_id is bound as text, and the column's integer
	 * affinity lets "5" match a stored 5.
	 */
	public static boolean isHaveRecord(ConnectionProvider cp,String plant_id){
		SQLiteDatabase db = cp.getConnection();
		Cursor c = db.rawQuery("select count(*) from sydavo_plant where plant_id=?"
				, new String[]{plant_id});
		int havecount = 0;
		while (c.moveToNext()) {
			havecount = c.getInt(0);
		}
		c.close();
		if(havecount > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * fildname is pasted in as the column name and must be a real sydavo_plant column. ntype "I"
	 * reads an int and "S" a string. Any other ntype, or no matching row, returns null. Only the
	 * first match is read.
	 */
	public static String getFildBook(ConnectionProvider cp,String fildname,String plant_id,String ntype){
		SQLiteDatabase db = cp.getConnection();
		Cursor c = db.rawQuery("select  "+fildname+"  from sydavo_plant where plant_id=?", new String[]{plant_id});
		String displayTitle = null;
		if (c.moveToNext()) {
			if(ntype.equals("I")){
				displayTitle = "" + c.getInt(0);
			}else if(ntype.equals("S")){
				displayTitle = c.getString(0);
			}	
		}
		c.close();
		return displayTitle;
	}
	
	
	/**
	 * Conditions is appended with no space, so it must start with one. For example, " where
	 * plant_id=3" on sydavo_plant gives "Select count(*) from sydavo_plant where plant_id=3". A
	 * null Conditions counts the whole table.
	 */
	public static int getDbRecordcount(ConnectionProvider cp,String dbname,String Conditions){
		SQLiteDatabase db = cp.getConnection();
		int havecount = 0;
		String QueryStr = "Select count(*) from " + dbname;
		if(null != Conditions){
			QueryStr += Conditions;
		}
		Cursor c = db.rawQuery(QueryStr, null);
        while (c.moveToNext()) {
            havecount = c.getInt(0);
        }
        c.close();
        return havecount;
	}
	
	public static boolean insertPlantInfo(ConnectionProvider cp,int plant_id,String name,String total_day,int harvest_count,String stage,String watering,
			int soaking, int planting, String fertilizer,String thinning,String pest,String disease_prev,String ico_img,String plant_date) {
		    
		// Returns true only when no row had this plant_id and a connection was obtained. A
		// duplicate gives false without writing anything.
		if (!isHaveRecord(cp,""+plant_id) ) {
			
			SQLiteDatabase db = cp.getConnection();
			if (db != null) {
				// The logged text has values pasted in for reading only. In the executed statement
				// the integers are concatenated, and String.valueOf turns a null text argument
				// into the word "null" instead of SQL NULL.
				L.w("insert into sydavo_plant(plant_id , name , total_day ,  harvest_count ,  stage ,  watering , soaking ,  planting ,  fertilizer , thinning , pest ,disease_prev , ico_img , plant_date) values("
					        +plant_id+" , '"+name+"' , '"+total_day+"' , "+harvest_count+" , '"+stage+
					        "'  , '"+watering+"' , "+soaking+" , "+planting+" , '"+fertilizer+"' , '"+
					        thinning+"' , '"+pest+"' , '"+disease_prev+"' , '"+ico_img+"' , '" +plant_date + "')");
				// text values are bound so quotes in them cannot break the statement
				db.execSQL("insert into sydavo_plant(plant_id , name , total_day ,  harvest_count ,  stage ,  watering , soaking ,  planting ,  fertilizer , thinning , pest ,disease_prev , ico_img , plant_date) values("
				        +plant_id+" , ? , ? , "+harvest_count+" , ?  , ? , "+soaking+" , "+planting+" , ? , ? , ? , ? , ? , ?)",
				        new Object[]{String.valueOf(name), String.valueOf(total_day), String.valueOf(stage), String.valueOf(watering),
				        String.valueOf(fertilizer), String.valueOf(thinning), String.valueOf(pest), String.valueOf(disease_prev),
				        String.valueOf(ico_img), String.valueOf(plant_date)});
				
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Does nothing when no connection is returned. isOperat goes into the boolean-declared column
	 * as a plain integer, and null texts are stored as "null".
	 */
	public static void insertSydaVoOperation(ConnectionProvider cp,int parent_id,int plant_id,int isOperat,String Operat_name,String Starttime,String endtime){
		
		SQLiteDatabase db = cp.getConnection();
		
		if (db != null) {
			db.execSQL("insert into sydavo_operation(parent_id , plant_id , isOperat , Operat_name ,  start_time ,  end_time)  values("+parent_id+","+plant_id+" , "+isOperat+
					   " , ? , ? , ?)", new Object[]{String.valueOf(Operat_name), String.valueOf(Starttime), String.valueOf(endtime)});
		}
		
	}
	
	/**
	 * id is the primary key, so at most one row is removed; an unknown id deletes nothing and
	 * raises no error.
	 */
	public static void DelehhfarmInfo(ConnectionProvider cp,int delId,String tablename){
		SQLiteDatabase db = cp.getConnection();
		db.execSQL("delete from  "+tablename+" where id="+delId);
	}
	
	/**
	 * Empties the table, but AUTOINCREMENT keeps its counter, so new ids continue past the old
	 * highest one. Meanwhile ReadLastData returns 0 until the next insert.
	 */
	public static void DeleAllData(ConnectionProvider cp,String tablename){
		SQLiteDatabase db = cp.getConnection();
		db.execSQL("delete from  "+tablename);
	}
	
	/**
	 * isupdate=1 is always set. Each non-null optional value adds its clause and its argument in
	 * placeholder order. For example, a null notetitle gives "update readbook set isupdate=1 ,
	 * updatetime=? where bookid=?" with the time, then bookid.
	 */
	public static void updateBookInfo(ConnectionProvider cp,String bookid,String notetitle,String Updatetime){
		SQLiteDatabase db = cp.getConnection();
		
		if(bookid != null){
			String strsql = "update  readbook set  isupdate=1 ";
			List<Object> args = new ArrayList<Object>();
			if(notetitle != null){
				strsql += " , notetitle=? ";
				args.add(notetitle);
			}
			if(Updatetime != null){
				strsql += " , updatetime=? ";
				args.add(Updatetime);
			}
			
			strsql += " where bookid=?";
			args.add(bookid);
			
			db.execSQL(strsql, args.toArray());
		}
		
	}
	
	public static void userreadnotetitle(ConnectionProvider cp,String bookid,String notetitle,String pagenum,int noteid,int iadapterposition,int websiteid){
		SQLiteDatabase db = cp.getConnection();
		
		
		if(bookid != null){
			// isupdate=isupdate changes nothing but gives the SET list a first item, so every
			// optional clause can begin with a comma. noteid and websiteid are added only when
			// positive; adapterposition is always written.
			String strsql = "update  readbook set  isupdate=isupdate  ";
			List<Object> args = new ArrayList<Object>();
			if(notetitle != null){
				strsql += " , userrnote=? ";
				args.add(notetitle);
			}
			if(noteid > 0){
				strsql += " , noteid='"+noteid+"' ";
			}
			if(pagenum != null){
				strsql += " , pageid=? ";
				args.add(pagenum);
			}
			
			if (websiteid > 0) {
				strsql += " , siteid="+websiteid+" ";
			}
			
			strsql += " , adapterposition="+iadapterposition;
			
			strsql += " where bookid=?";
			args.add(bookid);
			
			db.execSQL(strsql, args.toArray());
		}
		
	}
	
	public static void BookServerUpdate(ConnectionProvider cp,String bookid,String uptime,String notetitle){
		SQLiteDatabase db = cp.getConnection();
		// All three values must be non-null; otherwise nothing is written and no error is raised.
		if(bookid != null && uptime != null && notetitle != null){
			db.execSQL("update  readbook set updatetime=? , notetitle=?  ,  isupdate=1  where bookid=?",
					new Object[]{uptime, notetitle, bookid});
		}
	}
	
	/**
	 * Runs the caller's whole query and reads the first column of the first row. -1 means no row
	 * came back, which tells an empty result apart from a count of 0.
	 */
	public static int SelectNowTask(ConnectionProvider cp,String strsql){
		SQLiteDatabase db = cp.getConnection();
		int havecount = -1;
		Cursor c = db.rawQuery(strsql, null);
        if (c.moveToNext()) {
            havecount = c.getInt(0);
        }
        c.close();
        return havecount;
	}
	
	public static int ReadLastData(ConnectionProvider cp,String tablename){
		cp.getConnection();
		// limit 0,1 takes one row from offset 0, which is the highest id; an empty table returns
		// 0.
		String Sqlstr = "Select id from "+ tablename + " order by id desc limit 0,1";
        Cursor c = cp.getConnection().rawQuery(Sqlstr, null);

        if (c != null) {
        	if (c.moveToNext()) {
        		int lastid = c.getInt(0);
        		c.close();
        		return lastid;
			}
        	c.close();
        }

        return 0;
	}
	
	/**
	 * Newest first. Column indexes follow the order in AppConfig.CreateSydaVoTableStr. An
	 * exception stops reading and returns the rows read so far.
	 */
	public static List<Farm_List_Item_Info> initDbRecordcount(ConnectionProvider cp){
		String strsql = "select * from sydavo_plant order by id desc";
        List<Farm_List_Item_Info> dbarraylist = new ArrayList<Farm_List_Item_Info>();
        Cursor c = cp.getConnection().rawQuery(strsql, null);
        
        if(c!=null){
        try {
			while (c.moveToNext()) {
				
				Farm_List_Item_Info flii = new Farm_List_Item_Info();
				// Index map: 0 id, 1 name, 2 plant_id, 3 total_day, 5 stage, 6 watering, 9
				// fertilizer, 10 thinning, 11 pest, 12 disease_prev, 14 plant_date. harvest_count,
				// soaking, planting and ico_img are not read.
				flii.setAuto_id(""+c.getInt(0));
				flii.setPlant_id(""+c.getInt(2));
				flii.setDisease_prev(c.getString(12));
				flii.setFertilizer(c.getString(9));
				flii.setName(c.getString(1));
				flii.setPest(c.getString(11));
				flii.setStage(c.getString(5));
				flii.setThinning(c.getString(10));
				flii.setTotal_days(c.getString(3));
				flii.setWatering(c.getString(6));
				flii.setPlant_date(c.getString(14));
				dbarraylist.add(flii);
			}
		} catch (Exception e) {
		}
        c.close();
        }
        return dbarraylist;
	}
	
	
}
