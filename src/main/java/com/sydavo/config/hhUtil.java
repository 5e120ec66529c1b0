/*
 * Static helpers that show short and long Toasts, check that external storage is mounted, and map
 * level numbers to labels.
 */
package com.sydavo.config;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class hhUtil {
	
	public static void DisplayToast(Context ct,String str ){
	  Toast.makeText( ct , str,Toast.LENGTH_SHORT).show();
	}
	
	public static void LongDisplayToast(Context ct,String str ){
	  Toast.makeText( ct , str,Toast.LENGTH_LONG).show();
	}
	
	public static boolean isHaveSDcard(){
		String sdStatus = Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){
			return false;
		}
		return true;
	}
	
	/**
	 * Levels 1 to 3 each have a label; any other value, including 0, gives an empty string.
	 */
	public static String GetLevelName(int iLevel){
		if(1 == iLevel){
			return "入门级";
		}else if(2 == iLevel){
			return "专业级";
		}else if(3 == iLevel){
			return "骨灰级";
		}
		return "";
	}
	
}
