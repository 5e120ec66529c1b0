/*
 * Sends one blocking form POST to a given URL and returns the UTF-8 response body, or null for any
 * status other than 200. Before sending, it routes through a fixed HTTP proxy when the active
 * network reports the cmwap APN. It then adds the app's identity headers from AppConfig and the
 * saved USER_SESSION cookie.
 */
package com.sydavo.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydavo.bbs.postBack;
import com.sydavo.config.AppConfig;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostThreadHtt {
	/**
	 * Same request as SydaVoHttp.HH_HttpPost. It blocks the calling thread and returns the body,
	 * or null when the status is not 200.
	 */
	public static String HH_HttpPost(Context ct,String Url, List<NameValuePair> nameValuePairs,final postBack postback) throws ClientProtocolException, IOException{
		HttpClient httpclient = new DefaultHttpClient();
	    // getActiveNetworkInfo can return null when no network is active; the null check then
	    // skips the proxy.
	    ConnectivityManager manager = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.getExtraInfo() != null
				&& info.getExtraInfo().equals("cmwap")) {
			// Only the cmwap case goes through this proxy on port 80; any other network name
			// connects directly.
			HttpHost proxy = new HttpHost("10.0.0.172",
					80);
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		
		L.e("HTTP_GET_URL="+Url);
		  HttpPost httppost = new HttpPost(Url);
		  httppost.setHeader("HAHA-UA", AppConfig.UA);	
		  httppost.setHeader("HAHA-IMEI", AppConfig.IMEI);	
		  httppost.setHeader("HAHA-NETWORK", AppConfig.NETWORK);	 
		  httppost.setHeader("HAHA-APPENNAME","admin@hhapp");	
		  httppost.setHeader("HAHA-PUBLISHER","admin@hhapp");	
		  httppost.setHeader("HAHA-VERSION", "2.0.2");
		  // The cookie comes from shared preferences under USER_SESSION, so every request carries
		  // whatever session value was last stored there.
		  httppost.setHeader("Cookie", SharedPreference.ReadLineValues(ct, "USER_SESSION"));
		  // A null or empty list sends the POST with no body instead of an empty form.
		  if(nameValuePairs!=null && nameValuePairs.size()>0){
		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		  }
		     HttpResponse response = httpclient.execute(httppost);
		     // The body is read before the status check, so it is consumed on every response; for
		     // example, a 404 page is read, status 404 is logged and null is returned.
		     String html= EntityUtils.toString(response.getEntity(), "UTF-8");
		      if (response.getStatusLine().getStatusCode()!=200){
					L.e("Server Return StatusCode = "+response.getStatusLine().getStatusCode());
					html=null;
		      } 
		    return html;
	}
	 
}
