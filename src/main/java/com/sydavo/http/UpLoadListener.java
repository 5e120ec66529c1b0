/*
 * Receives progress and completion events from UploadUtil for one avatar or forum-image upload.
 * Each start method records the upload type, registers this instance as the listener, and passes
 * the form fields. On completion, only a BBS upload broadcasts BBSACTION back to UpLoadFile, which
 * then sends the next queued image.
 */
package com.sydavo.http;

import android.content.Context;
import android.content.Intent;

import com.sydavo.util.L;

import java.util.HashMap;
import java.util.Map;

public class UpLoadListener implements UploadUtil.OnUploadProcessListener { 
	private Context ct;
	/**
	 * Set by whichever start method ran, and read by onUploadDone to choose the follow-up.
	 */
	private String UPType=null;

	@Override
	public void initUpload(int fileSize) {
	}
	
	/** 上传中 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}


	/** 上传完成 */
	@Override
	public void onUploadDone(int responseCode, String message) {
	  // ct is assigned only in StartUpLoadBbsImg, and only this BBS branch reads it.
	  if(UPType.equals("BBS")) {	
	  Intent intent = new Intent(ct,UpLoadFile.class); 
	  intent.setAction("com.sydavo.http.action.BBSACTION");
	  intent.putExtra("msg", "Send_User_Ico");
	  ct.sendBroadcast(intent);  
	   
	  } 
	}
	
	
	/**
	 * 上传执行
	 **/
	public  void StartUpLoad(Context ct,String filepath,String uploadurl){
		UPType="ICO";
		// Form field name under which the file part is sent.
		String fileKey = "avatar";   
        UploadUtil uploadUtil = UploadUtil.getInstance();  
        uploadUtil.setOnUploadProcessListener(UpLoadListener.this);  //设置监听器监听上传状态  
        uploadUtil.SetContext(ct);
        Map<String, String> params = new HashMap<String, String>();   
        params.put("orderId", "000");   
        uploadUtil.uploadFile( filepath,fileKey, uploadurl,params); 
	}
 
	
	/**
	 * 上传执行
	 **/
	public  void StartUpLoadBbsImg(Context ct,String filepath,String uploadurl,String temp_thread_id,String temp_orderid,String temp_isupdate){
		UPType="BBS";
		String fileKey = "pic_data";   
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(UpLoadListener.this);  //设置监听器监听上传状态  
        uploadUtil.SetContext(ct);
        this.ct=ct;
        Map<String, String> params = new HashMap<String, String>();   
        // topic_id and pic_num come from the queued row's thread_id and orderid; pic_type is the
        // last argument, which UpLoadFile passes as "0".
        params.put("type", "1");
        params.put("topic_id", temp_thread_id);  
        params.put("pic_num", temp_orderid);
        params.put("pic_type", temp_isupdate);
        L.w("上传图片");
        uploadUtil.uploadFile(filepath,fileKey, uploadurl,params);
         
    
	}
}
