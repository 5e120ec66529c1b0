/*
 * Broadcast receiver that drains a local Upload table of pending files on background threads. The
 * minute time tick or the MYACTION broadcast starts an avatar (ICO) upload, and the BBSACTION
 * broadcast uploads the oldest pending forum image (BBS). UpLoadListener sends BBSACTION again
 * after each BBS upload finishes, so forum images go out one at a time in id order until none
 * remain.
 */
package com.sydavo.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydavo.config.AppConfig;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.database.SydaVoDataBase;
import com.sydavo.util.L;

/**
 * 上传文件
 * 
 */
public class UpLoadFile extends BroadcastReceiver {
	/**
	 * Both fields are replaced on every broadcast and read later by the worker threads started
	 * from it.
	 */
	private Context ct;
	private ConnectionProvider cp;
	public  void read_upload_file(){
		  
		
	}
	private String actionServer=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		actionServer=intent.getAction();
		cp=new ConnectionProvider(context);
        ct = context;
		L.w("UPload_Class Broadcast = "+actionServer);
		// Any other action is only logged.
		if(actionServer.equals(Intent.ACTION_TIME_TICK) ||actionServer.equals("com.sydavo.http.action.MYACTION")) {
			StartUpLoadIco();      
		}else{       
			if(actionServer.equals("com.sydavo.http.action.BBSACTION")) {
				StartUploadBbsImg();
			}
		}
	}
	
	
	 
	//上传 论坛 图片 
	public  void StartUploadBbsImg(){
		new Thread(new Runnable(){
			@Override
			public void run() {
			SQLiteDatabase db=cp.getConnection();
			if(db!=null){
			int GetDbImgCount=SydaVoDataBase.getDbRecordcount(cp, "Upload", " where up_type='BBS' ");
			L.e("GetDbImgCount="+GetDbImgCount);
			String bbsimg_localpath=null;
			String temp_thread_id=null;
			String temp_orderid=null;
			int autoid=0;
				if(GetDbImgCount>0){
				// Ordering by id with Limit 1 takes the oldest queued image, so images upload in
				// the order they were queued.
				Cursor cursor =db.rawQuery("select Local_filePath,thread_id,orderid,id from Upload where up_type='BBS' order by id asc  Limit 1 ", null);
					if (cursor.moveToNext()) {
						bbsimg_localpath=cursor.getString(0);
						temp_thread_id=""+cursor.getInt(1);
						temp_orderid=""+cursor.getInt(2);
						autoid=cursor.getInt(3);
						}
						cursor.close();
						}
				if(bbsimg_localpath!=null&&temp_thread_id!=null&&temp_orderid!=null){
					UpLoadListener uploadlistener = new UpLoadListener();
					// The row is deleted before the upload starts, so the next BBSACTION picks the
					// following row even if this upload fails.
					db.execSQL("delete from  Upload  where up_type='BBS'  and id="+autoid+"  "); 
					uploadlistener.StartUpLoadBbsImg(ct,bbsimg_localpath, AppConfig.PostThreadUrl,temp_thread_id, temp_orderid, "0");
				}
			}
			}

			
	
		}).start();
		
	}
 
  
	/**
	 * 上传 头像 
	 * */
	public  void StartUpLoadIco(){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
			SQLiteDatabase db=cp.getConnection();
			if(db!=null){
			int GetDbCount=SydaVoDataBase.getDbRecordcount(cp, "Upload", " where up_type='ICO' ");
			String localpath=null;
			L.e("Up_GetDbCount="+GetDbCount);
			 		if(GetDbCount>0){
			 		// The ICO row is read but not deleted here, so each time tick starts another
			 		// upload of the same file for as long as the row remains.
			 		Cursor cursor =db.rawQuery("select Local_filePath from Upload where up_type='ICO' ", null);
					if (cursor.moveToNext()) {
							localpath=cursor.getString(0);
							} 
							cursor.close();
			 		}
			 		 if(localpath!=null){
						UpLoadListener uploadlistener = new UpLoadListener();
						uploadlistener.StartUpLoad(ct,localpath, AppConfig.UpLoadUserIco);
					}

				}
			 
			}
		}).start();
		 
	}
	 
  
  
	 /**
	  * Callback shape for reporting an upload's result code and message.
	  */
	 public  interface UpLoadCallBack{
		 public  void upload_done(String uploadcode,String uploadmsg );
	 
	 }

}
