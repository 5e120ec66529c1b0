/*
 * Shows a web page, whose address comes from the "content_url" intent extra, in a WebView with
 * JavaScript enabled, zoom disabled, single-column layout and a transparent background. A back
 * label finishes the activity, and an ask label opens AddQuestionActivity with a slide-in
 * animation. A loading indicator is shown after the load starts and is hidden when the WebView
 * client reports that the page has finished. The file also has a static helper that packs a MAC
 * address and a device identifier into a JSON string.
 */
package com.sydavo.im;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydavo.sydavo.R;
import com.sydavo.question.AddQuestionActivity;
import com.sydavo.statistic.StatisticActivity;

public class ChatNewActivity extends StatisticActivity{
	private TextView back_title,ask_request;
	private WebView webnews;
	private Context ct;
	private String weburl;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_news_activity);
		ct=this;
		// The extra is read once here, and init() passes it straight to loadUrl.
		weburl=getIntent().getStringExtra("content_url");
		init();
	}
	
	
	
	/**
	 * Returns a JSON string with "mac" and "device_id" keys. The id falls back first to the MAC
	 * and then to the secure ANDROID_ID when the earlier value is empty. Any exception, such as a
	 * missing service, makes it return null instead.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			 
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
	 
			String device_id = tm.getDeviceId();
	 
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	 
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
	 
			// TextUtils.isEmpty treats both null and "" as empty, so either kind of missing
			// telephony id triggers the fallback.
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}
	 
			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
	 
			json.put("device_id", device_id);
	 
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	private void init()
	{
		webnews=(WebView)findViewById(R.id.chat_news);
		back_title=(TextView)findViewById(R.id.back_title);
		back_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatNewActivity.this.finish();
				
			}
		});
		ask_request=(TextView)findViewById(R.id.ask_request);
		ask_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(ct, AddQuestionActivity.class);
				ChatNewActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		webnews.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webnews.getSettings().setSupportZoom(false);  
		webnews.getSettings().setJavaScriptEnabled(true);//使能javascript
		// Colour 0 is ARGB with zero alpha, so the WebView is fully transparent over the layout
		// behind it.
		webnews.setBackgroundColor(0);
		webnews.loadUrl(weburl);
		// The indicator stays visible until hideLoading runs in onPageFinished of the client set
		// just below.
		showLoading();
		webnews.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				
				hideLoading();
			}});
		
	}
	

}
