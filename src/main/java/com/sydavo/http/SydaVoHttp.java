/*
 * Builds and sends form-encoded POST requests with the app's identity headers and stored session
 * cookie, and returns the response body text. HH_HttpPost and HH_Post differ only in when the body
 * is read and in how a missing network is handled. postPair turns a comma-separated name=value
 * string into the parameter list that both accept, which is how User_Interaction.PostInfo feeds
 * HH_HttpPost.
 */
package com.sydavo.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydavo.config.AppConfig;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.IOException;
import java.util.ArrayList;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SydaVoHttp {
	/**
	 * Returns the body for status 200 and null otherwise; IO and protocol errors propagate to the
	 * caller.
	 */
	public static String HH_HttpPost(Context ct,String Url, List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException{
		HttpClient httpclient = new DefaultHttpClient();
	    ConnectivityManager manager = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = manager.getActiveNetworkInfo();
	    // With no active network, info is null and getExtraInfo throws a NullPointerException; the
	    // catch logs it and the request proceeds without a proxy.
	    try {
		    if (info.getExtraInfo() != null
					&& info.getExtraInfo().equals("cmwap")) {
				HttpHost proxy = new HttpHost("10.0.0.172",
						80);
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
	    } catch (Exception e) {
			e.printStackTrace();
		}
		
		L.e("HTTP_GET_URL="+Url);
		  HttpPost httppost = new HttpPost(Url);
		  httppost.setHeader("HAHA-UA", AppConfig.UA);	
		  httppost.setHeader("HAHA-IMEI", AppConfig.IMEI);	
		  httppost.setHeader("HAHA-NETWORK", AppConfig.NETWORK);	 
		  httppost.setHeader("HAHA-APPENNAME","admin@hhapp");	
		  httppost.setHeader("HAHA-PUBLISHER","admin@hhapp");	
		  httppost.setHeader("HAHA-VERSION", "2.0.2");
		  httppost.setHeader("Cookie", SharedPreference.ReadLineValues(ct, "USER_SESSION"));
		  if(nameValuePairs!=null && nameValuePairs.size()>0){
		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));}
	 
		     HttpResponse response = httpclient.execute(httppost);
		     // The body is read for every status and then discarded unless the status is 200.
		     String html= EntityUtils.toString(response.getEntity(), "UTF-8");
		      if (response.getStatusLine().getStatusCode()!=200){
					L.e("Server Return StatusCode = "+response.getStatusLine().getStatusCode());
					html=null;
		      } 
		    return html;
	}
	
	/**
	 * Splits the string on commas into pairs, then each pair on equals signs. A pair with no value
	 * gets an empty value, and a pair with more than one equals sign is dropped. Because a literal
	 * '=' would break the split, values encode it as _xx_, which is turned back into '='. Example:
	 * "a=1,b=x_xx_y,c,d=1=2" gives a=1, b=x=y and c="", and skips d.
	 */
	public static List<NameValuePair> postPair(String pair) {
	     // Stays null for a null input, which the POST methods treat as no form body.
	     List<NameValuePair> InterPair= null;
	     if(pair!=null){
	    	    InterPair= new ArrayList<NameValuePair>();
		 	    String[] tempPara=pair.split(",");
		 	    for(int i=0;i<tempPara.length;i++){
			 	    String[] ParaArray=tempPara[i].split("=");
			 	    String InterParaName=ParaArray[0];
			 	    if(ParaArray.length==2){
				 	    String InterParaValue=ParaArray[1];
				 	    if(InterParaName!=null&&InterParaValue!=null){
				 	    	InterPair.add(new BasicNameValuePair(InterParaName, InterParaValue.replace("_xx_", "=")));
				 	    }
			 	    }else if(ParaArray.length==1){
			 	    	InterPair.add(new BasicNameValuePair(InterParaName, ""));
			 	    }
			 
		 	    } 
	     } 
	     return InterPair;
	 	}
	
	/**
	 * Unlike HH_HttpPost, it reads the body only on status 200, and it checks for null network
	 * info instead of catching the exception.
	 */
	public static String HH_Post(Context ct,String Url, List<NameValuePair> nameValuePairs,String cookies) throws ClientProtocolException, IOException{
		HttpClient httpclient = new DefaultHttpClient();
		ConnectivityManager manager = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = manager.getActiveNetworkInfo();
	    if (info != null && info.getExtraInfo() != null
				&& info.getExtraInfo().equals("cmwap")) {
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
		  httppost.setHeader("Cookie", SharedPreference.ReadLineValues(ct, "USER_SESSION"));
		  if(nameValuePairs!=null && nameValuePairs.size()>0){
		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));}
	 
		     HttpResponse response = httpclient.execute(httppost);
		     String html=null;
		      if (response.getStatusLine().getStatusCode()==200){
		    	   html= EntityUtils.toString(response.getEntity(), "UTF-8");
		      }else{
				L.e("Server Return StatusCode = "+response.getStatusLine().getStatusCode());

		      }
		    return html;
	}
}
