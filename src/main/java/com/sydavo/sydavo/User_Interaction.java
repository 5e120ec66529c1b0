/*
 * Posts a comma-separated parameter string to AppConfig.DOMAIN on a new thread and hands the
 * response text to a callback.
 */
package com.sydavo.sydavo;

import android.content.Context;

import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public  class User_Interaction {

public  static void PostInfo(final Context ct, final String pair,final LoadCallback loadballback){
	new Thread(new Runnable(){
		@Override
		public void run() {
			// Stays at its initial empty value if the request throws, while a non-200 status gives
			// null, so the callback can see either.
			String tempResult="";
			L.i("Post_Pair = " + pair);
			try {
				tempResult=SydaVoHttp.HH_HttpPost(ct,AppConfig.DOMAIN, SydaVoHttp.postPair(pair));
			} catch (ClientProtocolException e) {e.printStackTrace();
			} catch (IOException e) {e.printStackTrace();}
			 
			L.i("Post_Reback = " + tempResult);
			// The callback runs on the worker thread, not the UI thread.
			loadballback.textLoaded(tempResult);
			 
		}
		
	}).start();
}	

public interface LoadCallback {
      void textLoaded(String str);
  }


}
