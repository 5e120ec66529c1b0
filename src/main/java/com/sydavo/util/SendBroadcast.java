/*
 * Sends broadcasts aimed at the UpLoadFile class, since the Intent names that component. Both
 * carry the same "msg" extra, so the receiver must tell them apart by action.
 */
package com.sydavo.util;

import android.app.Activity;
import android.content.Intent;

import com.sydavo.http.UpLoadFile;

public class SendBroadcast
{
	public final static String MY_ACTION = "com.sydavo.http.action.MYACTION";//设置广播
	public final static String BBS_ACTION = "com.sydavo.http.action.BBSACTION";
	/**** 发送头像广播 ***/
	public static void SendBroadcast_ICO(Activity act)
	{
		Intent intent = new Intent(act, UpLoadFile.class);
		intent.setAction(MY_ACTION);
		intent.putExtra("msg", "Send_User_Ico");
		act.sendBroadcast(intent);
	}
	
	public static void SendBroadcast_BBS(Activity act)
	{
		Intent intent = new Intent(act, UpLoadFile.class);
		intent.setAction(BBS_ACTION);
		intent.putExtra("msg", "Send_User_Ico");
		act.sendBroadcast(intent);
	}
}
