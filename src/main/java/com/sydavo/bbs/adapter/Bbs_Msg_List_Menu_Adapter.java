/*
 * Shows reply and comment notifications as list rows, each with an avatar, an HTML-styled message,
 * a time and a read marker. SetData appends incoming items to the held list. getView builds a row
 * the first time a position is shown, stores it in viewMap and returns that stored row on later
 * calls, ignoring convertView. Avatars are queued on the supplied DownloadManager while the row is
 * built.
 */
package com.sydavo.bbs.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.bbs.baseinfo.Msg_Item;
import com.sydavo.sydavo.R;
import com.sydavo.util.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bbs_Msg_List_Menu_Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ct;
	private List<Msg_Item> msginfo = new ArrayList<Msg_Item>();
	private DownloadManager downloadImageManager;
	/**
	 * Caches rows by position; rows are never rebuilt, so changes to an item after its row was
	 * first shown do not appear, and the map gains one entry per new position.
	 */
	private Map<Integer,View> viewMap;
	
	public Bbs_Msg_List_Menu_Adapter(Context ct,DownloadManager downloadImageManager) {
		this.ct = ct;
		mInflater = LayoutInflater.from(ct);
		this.downloadImageManager = downloadImageManager;
		this.viewMap = new HashMap<Integer,View>();
	}

	public void SetData(List<Msg_Item> msginfo) {
		// Appends rather than replaces, so passing the same list twice shows each item twice.
		for (Msg_Item msgitem : msginfo) {
			this.msginfo.add(msgitem);
		}
	}
	public Msg_Item GetMsgItem(int postion) {
		// Returns null for an empty list, but a position past the end of a non-empty list still
		// throws.
		return msginfo != null && msginfo.size() > 0 ?  msginfo.get(postion) : null;
	}
	
	public Msg_Item Get_Msg_Item_Menu(int position) {
		return msginfo == null ? null : msginfo.get(position);
	}
	@Override
	public int getCount() {
		return msginfo == null ? 0 : msginfo.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A cached row is returned as it is, without binding the data again.
		if(viewMap.containsKey(position)){
			view = viewMap.get(position);
		}else{
		  view = mInflater.inflate(R.layout.bbs_msg_item, null); 
		  MsgViewHolder hodler = new MsgViewHolder();
		  hodler.pictureView = (ImageView) view.findViewById(R.id.msg_user_ico);
		  hodler.read_state = (ImageView) view.findViewById(R.id.msg_state);
		  hodler.msg_context  = (TextView) view.findViewById(R.id.replay_context);
		  hodler.post_time  = (TextView) view.findViewById(R.id.msg_post_time);
		  hodler.post_time.setText(msginfo.get(position).getPost_time());
		  String ReplayType;
		  // 消息类型0为跟帖，1为回贴
		  if(Integer.parseInt(msginfo.get(position).getMsg_type())== 0 ){
			  // Type 0 reads "replied to your post" followed by the content in grey; any other
			  // number reads "commented on your reply in post" with the content in grey.
			  ReplayType ="回复了您的贴子 <font color=\"#6d6c6c\">" + msginfo.get(position).getMsg_content() + "</font>";
		  }else {
			  ReplayType ="评论了您在贴子" +
					"  <font color=\"#6d6c6c\">" + msginfo.get(position).getMsg_content() + "</font> " +
							"中的回复";
		  }
		  // The sender's name is put first in a lighter grey, and Html.fromHtml turns the font
		  // tags into colour spans.
		  String MsgContext = "<font color=\"#a7a6a6\">" + msginfo.get(position).getUsername() + "</font> "  + ReplayType;
		  hodler.msg_context.setText(Html.fromHtml(MsgContext));
		  downloadImageManager.add(msginfo.get(position).getUser_ico(), hodler.pictureView,R.drawable.default_user_ico);
		  int msg_read_state = Integer.parseInt(msginfo.get(position).getRead_state());
		  //0为未读，1为已读
		  if(msg_read_state == 0 ){
			  // Unread messages get icon_new and read ones get icon_yidu; a value that is not a
			  // number throws at the parse above.
			  hodler.read_state.setImageResource(R.drawable.icon_new);
		  } else{
			  hodler.read_state.setImageResource(R.drawable.icon_yidu);
		  }
		  viewMap.put(position, view);
		}
		return view;
	}
	class MsgViewHolder {
		ImageView pictureView;
		TextView msg_context;
		TextView post_time;
		ImageView  read_state;
	}
}
