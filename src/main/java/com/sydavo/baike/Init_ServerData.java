package com.sydavo.baike;

import android.content.Context;

import com.sydavo.baike.baseinfo.ChannelItem;
import com.sydavo.bbs.baseinfo.Bbs_Item_info;
import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据异步请求服务类
 * */
public class Init_ServerData {
	//服务端返回的用户的百科栏目
	public static List<ChannelItem> defaultUserChannels;
	//服务端返回的非百科栏目的全部栏目
	public static List<ChannelItem> defaultOtherChannels;
	// 保存用户栏目的数据库
	private ChannelDao channelDao;
	private boolean userExist = false;
	//静态变量
	public static ChannelManage channelManage;
	
	/**
	 * Replaces both static lists with new empty ones before the request starts, so readers see
	 * empty lists at once. The post runs on its own thread, and protocol and I/O failures are only
	 * printed. Returns that thread, so a caller can wait for the lists to be filled.
	 */
	public Thread getServerChannl(final Context ct) {
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultOtherChannels = new ArrayList<ChannelItem>();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String json = SydaVoHttp.HH_HttpPost(ct, AppConfig.CHANNEL_LIST,
							null);
					if (json != null)
						parseNewsJSON(json);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * Expects a JSON array whose elements are arrays of objects {id, name, type}: the first array
	 * fills defaultUserChannels, the others defaultOtherChannels. Any other shape raises
	 * JSONException, which is printed rather than thrown.
	 */
	public List<Bbs_Item_info> parseNewsJSON(String jsonhtml)
			throws IOException {
		try {
			JSONArray jsonArray = new JSONArray(jsonhtml);
			L.w("root_json_size="+jsonArray.length());
			for(int isize=0;isize<jsonArray.length();isize++){
				JSONArray jsonArryObj = jsonArray.getJSONArray(isize);
				L.w("Sub_Json_Size="+jsonArryObj.length());
				for(int ssize=0; ssize<jsonArryObj.length();ssize++){
					JSONObject channel = jsonArryObj.getJSONObject(ssize);
					ChannelItem item = new ChannelItem();
					item.setId(channel.getInt("id"));
					item.setName(channel.isNull("name") ? "" : channel.getString("name"));
					item.setType(channel.isNull("type") ? "" : channel.getString("type"));
					(isize == 0 ? defaultUserChannels : defaultOtherChannels).add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
