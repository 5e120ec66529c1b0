/*
 * Handles JPush broadcasts: it logs every extra, updates the stored unread-message and chat
 * counters from the extras, and then reacts by action. A tapped notification opens the thread
 * screen with ids pulled from the extras text, a received notification's id is kept in AppConfig,
 * and a custom message is re-broadcast as a local action. The static helpers share the receiving
 * context through a static field set at the start of onReceive, so that field must be set before
 * printBundle runs.
 */
package com.sydavo.sydavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sydavo.bbs.Bbs_Msg_LayOut;
import com.sydavo.bbs.Bbs_Thread_Activity;
import com.sydavo.config.AppConfig;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import org.json.JSONObject;

/**
* 自定义接收器
*/
public class PushMyReceiver extends BroadcastReceiver {
private static final String TAG = "JPush";
/**
 * Static so the static helpers can reach it; it holds the context of the latest broadcast.
 */
private static Context ct = null;
@Override
public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
     ct = context;
    // printBundle also counts the messages in the extras, so it runs once per broadcast.
    String extras = printBundle(bundle);
    Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extras);
    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        
    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        processCustomMessage(context, bundle);
      
    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
       // Each received notification overwrites the stored id, so AppConfig keeps only the most
       // recent one.
       AppConfig.REGPUSHID=notifactionId;
    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
        Intent i = new Intent(context, Bbs_Thread_Activity.class);  
		// The ids are taken from the printBundle text with regular expressions rather than by
		// parsing JSON. The patterns need the article and comment ids quoted and the comment type
		// unquoted: articleId":"42" matches, while articleId":42 does not.
		String tid=Bbs_Thread_Activity.MatchMo(extras,"articleId\":\"([0-9]+)\"");
		String msgid=Bbs_Thread_Activity.MatchMo(extras,"commentId\":\"([0-9]+)\""); 
		String commentType=Bbs_Thread_Activity.MatchMo(extras,"commentType\":([0-9]+)");
        //打开自定义的Activity
     
      i.putExtra("tid", tid);
      i.putExtra("content_url","http://api.demo.example/app/index.php?r=wap/default/articleDetail&id="+tid); 
      i.putExtra("isread","y");
      i.putExtra("msgid",msgid);
      i.putExtra("msg_type",commentType);
      // NEW_TASK is required because the activity is started from a receiver's context rather than
      // an activity; CLEAR_TOP removes screens above an existing instance of it.
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
       
    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        
    } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
    } else {
        Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
    }
}

// 打印所有的 intent extra 数据
private static String printBundle(Bundle bundle) {
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
    	
        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
            sb.append("\nkey1:" + key + ", value1:" + bundle.getInt(key));
        }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
            sb.append("\nkey2:" + key + ", value2:" + bundle.getBoolean(key));
        }else {
            sb.append("\nkey3:" + key + ", value3:" + bundle.getString(key));
	        WriteNewMessage(bundle.getString(key)); 
        }
    }
    return sb.toString();
}  

private static void WriteNewMessage(String values){
	// getString gives null for a value that is not a String; such a value counts as no message.
	if(values==null){
		return;
	}
	// A string containing message, count and a brace is parsed as JSON and its count is stored.
	// For example, {"message":"x","count":3} stores "3", while a missing or null count stores "0".
	if(values.indexOf("message")!=-1 &&  values.indexOf("count")!=-1 && values.indexOf("{")!=-1){
        JSONObject newsObject = null;
		try {
			newsObject = new JSONObject(values);
			String   count="";
			if(newsObject.isNull("count")){
				count="0";
			}else{
				count=newsObject.getString("count");  
			}
			 
			SharedPreference.WriteXmlValues(ct, "MessageCount",count);
			
			// The UIACTION broadcast goes out only after the count is stored, so its receiver can
			// read the new value.
			Intent intent = new Intent(ct,Bbs_Msg_LayOut.UpDateMsg.class); 
			intent.setAction("com.sydavo.http.action.UIACTION");
			intent.putExtra("msgcount", "check");
			ct.sendBroadcast(intent);
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}else if(values.indexOf("dialog")!=-1){
		int ChatCount=SharedPreference.ReadLineIntValues(ct, "ChatCount");
		ChatCount=ChatCount+1;
		SharedPreference.WriteXmlValues(ct, "ChatCount", ChatCount);
		L.p("Push Chat Count = "+ChatCount);
	}
}

/**
 * The broadcast carries no extras, so listeners of this action learn only that a custom message
 * arrived.
 */
private void processCustomMessage(Context context, Bundle bundle) {
    bundle.getString(JPushInterface.EXTRA_MESSAGE);
    bundle.getString(JPushInterface.EXTRA_EXTRA);
    Intent msgIntent = new Intent("com.sydavo.jpush.MESSAGE_RECEIVED_ACTION");
    
    context.sendBroadcast(msgIntent);
   
}
}
