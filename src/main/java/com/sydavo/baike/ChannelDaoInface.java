/*
 * Declares cache operations for channel items: add a ChannelItem, view one by channel id, delete,
 * update or list entries selected by a where string and its parameters, and clear the table.
 */
package com.sydavo.baike;

import android.content.ContentValues;

import com.sydavo.baike.baseinfo.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem channelEntity);
	
	public Map<String, String> viewCache(String channelId, String[] remark);

	public boolean deleteCache(String strWhere, String[] params);

	public boolean updateCache(ContentValues updateValues, String strWhere, String[] params);

	void clearFeedTable();
	
	public List<Map<String,String>> listCache(String strWhere, String[] params);
	
}
