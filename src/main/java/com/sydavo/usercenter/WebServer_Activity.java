/*
 * Hosts a WebView that loads the URL passed in the request_url extra for the registration, login
 * and password-recovery pages. The JavaScript object "sydavo" is attached only when the URL's host
 * is in OWN_HOSTS. Every link followed inside the page goes through MyWebViewClient, which checks
 * the host again before loading. When a page whose URL contains wap/default/success finishes
 * loading, the cookie string is saved as USER_SESSION, the user's base info is loaded and the
 * activity closes.
 */
package com.sydavo.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * 农场用户中心【注册】、【登录】、【密码取回】
 *
 */
public class WebServer_Activity extends StatisticActivity {

	private WebView webview;
	private String Request_Url;
	private String JsInterFace;
	
	private TextView back_title;
	private TextView bbs_main_title;
	
	private Context ct;
	/**
	 * Guards the success handling so the cookie is saved and the user info loaded only once, even
	 * if the success page finishes loading more than once.
	 */
	private boolean isLogin=false;//当前为没有登录
	//应用自己的网页（注册、登录、密码取回）所在的主机，只有这些页面拿到 JS 对象 "sydavo"
	private static final List<String> OWN_HOSTS = Arrays.asList("api.farm.example", "api.forum-app.example", "api.farm-app.example");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		ct = this;
		webview = (WebView) findViewById(R.id.webView);
		
		Intent intent = getIntent();
		Request_Url = intent.getStringExtra("request_url");//请求地址
		JsInterFace=intent.getStringExtra("js_interface");//Js接口名称
		
		initWebview();
	}

	/**
	 * 初始化界面菜单
	 */
	@SuppressLint("JavascriptInterface")
	public void initWebview() {
		back_title=(TextView)findViewById(R.id.back_title);
		back_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServer_Activity.this.finish();
			}
		});
		bbs_main_title=(TextView)findViewById(R.id.bbs_main_title);
		bbs_main_title.setText("注册");
		
		// The cache is cleared before loading, so these pages are fetched again each time.
		webview.clearCache(true);
		// Called before loadUrl so the JavaScript object is already in place for the first page.
		SetJsInterface(webview, Request_Url);//添加对象

		// 重写WebViewClient
		webview.setWebViewClient( new MyWebViewClient());
				
		webview.setHorizontalScrollBarEnabled(false);// 隐藏横滑滚动条
		webview.setHorizontalScrollbarOverlay(false);// 横滑滚动条不覆盖内容
		webview.setVerticalScrollBarEnabled(false);// 隐藏竖方向右侧滚动条

		webview.getSettings().setJavaScriptEnabled(true); // 设置可以执行JavaScript
		webview.getSettings().setSaveFormData(false); // 不保存表单数据
		webview.getSettings().setSavePassword(false); // 不保存表单密码
		webview.getSettings().setSupportZoom(false);// 不支持缩放
		webview.setVerticalScrollbarOverlay(false);// 竖滑滚动条不覆盖内容
		webview.setScrollbarFadingEnabled(false);// 关闭滚动条渐隐效果
		webview.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放
		webview.loadUrl(Request_Url); // 装载URL

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	//应用自己的页面才给 JS 对象，转到别的网站时收回（下一次装载页面时生效）
	private void SetJsInterface(WebView view, String url){
		// A null URL, or a URL whose parsed host is not exactly one of OWN_HOSTS, gets the object
		// removed instead of added.
		if(url!=null && OWN_HOSTS.contains(Uri.parse(url).getHost())){
			view.addJavascriptInterface(new SydaVo_JavaScript(this),"sydavo");
		}else{
			view.removeJavascriptInterface("sydavo");
		}
	}
	//根据当前URL设置标题
	public void SetTitile(String urls){
		// Matches a substring anywhere in the URL. A URL containing none of the three paths leaves
		// the title unchanged.
		if(urls.indexOf("wap/default/signup")!=-1){
			MobclickAgent.onEvent(this, "register_open");
			bbs_main_title.setText("注册");
		}else if(urls.indexOf("wap/default/login")!=-1){
			MobclickAgent.onEvent(this, "login_open");
			bbs_main_title.setText("登录");
		}else if(urls.indexOf("wap/default/forget")!=-1){
			MobclickAgent.onEvent(this, "forgetpwd_open");
			bbs_main_title.setText("密码取回");
		}
		
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Decides again whether to attach the JavaScript object for the target URL, then loads
			// the URL in this same WebView. It returns true so the system does not hand the link
			// to another app.
			SetJsInterface(view, url);
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			WebServer_Activity.this.SetTitile(url);
			L.w("url="+url);
			if (url.indexOf("wap/default/success") != -1) {//进入登录成功页面
				if(!isLogin){
					isLogin=true;
					CookieManager cookieManager = CookieManager.getInstance();
					// The cookie string for the success page's URL becomes the stored session
					// value.
					String CookieStr =cookieManager.getCookie(url);
					SharedPreference.WriteXmlValues(ct,"USER_SESSION",CookieStr);
					GetUserBaseInfo.LoadUserBaseInfo(ct);//加载用户基本信息
					WebServer_Activity.this.finish();
				}
			}
			super.onPageFinished(view, url);
		}
	}
	
}
