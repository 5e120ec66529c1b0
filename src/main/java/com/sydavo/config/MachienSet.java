/*
 * Reads device and network facts from Android system services for use as request metadata.
 * getUserAgent joins build fields, and GetImei asks TelephonyManager for the device id with
 * ANDROID_ID as fallback. GetNetWork classifies the active connection after checking
 * getNetworkIsAvailable, and fetch_status dumps many telephony values as one string. Every method
 * is static and keeps no state; AppConfig.InitMobile stores the first three results.
 */
package com.sydavo.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MachienSet {

	public MachienSet() {
	}

	/**
	 * UserAgent: {Manufacturer}{Model}/{Release} {SDK}
	 *
	 * */
	public static String getUserAgent() {
		// No separator is put between manufacturer and model. MANUFACTURER "Maker", MODEL "M1",
		// RELEASE "9" and SDK "28" give "MakerM1/9 28".
		return android.os.Build.MANUFACTURER + android.os.Build.MODEL
				+ "/" + android.os.Build.VERSION.RELEASE + " "
				+ android.os.Build.VERSION.SDK;
	}
	
	/**
	 * Needs the READ_PHONE_STATE permission; getDeviceId returns null when no device id is
	 * available. Since Android 10 it throws SecurityException for ordinary apps; ANDROID_ID is
	 * used then.
	 */
	public static String GetImei(Context context){
		TelephonyManager tm = (TelephonyManager) context  
			.getSystemService(Context.TELEPHONY_SERVICE); 
		String   imei;
		try {
			// Only SecurityException is caught. The fallback is ANDROID_ID, a per-device settings
			// value rather than a hardware id.
			imei=tm.getDeviceId();
		} catch (SecurityException e) {
			imei=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
	
	/**
	 * Returns "3g" for any mobile connection and "wifi" in every other case, including no
	 * available network or an active type that is neither wifi nor mobile.
	 */
	public static String GetNetWork(Context context){
		if(getNetworkIsAvailable(context)){
			ConnectivityManager conManager = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Read again here; getNetworkIsAvailable returned true only for a non-null active
			// network.
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				return "wifi";
			}
			
			if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				return "3g";
			}
		}
		return "wifi";
	}
	
	public static Boolean getNetworkIsAvailable(Context context){
	    ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo networkInfo = conManager.getActiveNetworkInfo();  
	       if(networkInfo!=null){
	            return networkInfo.isAvailable();   
	       }else{
	           return false;
	       }
	 }

	/**
	 * Each value is appended as name=value plus a comma, so the result ends with a comma and a
	 * null value appears as the text "null". Unlike GetImei, this method catches no
	 * SecurityException.
	 */
	public static String fetch_status(Context ct) {

		String statusDetails = "";

		TelephonyManager telephonyManager = (TelephonyManager) ct
				.getSystemService(Context.TELEPHONY_SERVICE);

		statusDetails = statusDetails + "DeviceIdIMEI="
				+ telephonyManager.getDeviceId() + ",";

		statusDetails = statusDetails + "DeviceSoftwareVersion="
				+ telephonyManager.getDeviceSoftwareVersion() + ",";

		statusDetails = statusDetails + "Line1Number="
				+ telephonyManager.getLine1Number() + ",";

		statusDetails = statusDetails + "NetworkCountryIso="
				+ telephonyManager.getNetworkCountryIso() + ",";

		statusDetails = statusDetails + "NetworkOperator="
				+ telephonyManager.getNetworkOperator() + ",";

		statusDetails = statusDetails + "NetworkOperatorName="
				+ telephonyManager.getNetworkOperatorName() + ",";

		statusDetails = statusDetails + "NetworkType="
				+ telephonyManager.getNetworkType() + ",";

		statusDetails = statusDetails + "honeType="
				+ telephonyManager.getPhoneType() + ",";

		statusDetails = statusDetails + "SimCountryIso="
				+ telephonyManager.getSimCountryIso() + ",";

		statusDetails = statusDetails + "SimOperator="
				+ telephonyManager.getSimOperator() + ",";

		statusDetails = statusDetails + "SimOperatorName="
				+ telephonyManager.getSimOperatorName() + ",";

		statusDetails = statusDetails + "SimSerialNumber="
				+ telephonyManager.getSimSerialNumber() + ",";

		statusDetails = statusDetails + "SimState="
				+ telephonyManager.getSimState() + ",";

		statusDetails = statusDetails + "SubscriberIdIMSI="
				+ telephonyManager.getSubscriberId() + ",";

		statusDetails = statusDetails + "VoiceMailNumber="
				+ telephonyManager.getVoiceMailNumber() + ",";

		return statusDetails;
	}

}
