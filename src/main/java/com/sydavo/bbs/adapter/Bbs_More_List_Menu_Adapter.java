/*
 * Supplies a one-entry menu whose only item has key type "my_posts" and the label 我的贴子. The
 * constructor builds the list through initAdapterData. Get_More_Item_Menu returns the item at a
 * position so a click handler can read its key type, and getView sets only the label.
 */
package com.sydavo.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.bbs.baseinfo.Bss_More_List_Menu;
import com.sydavo.sydavo.R;

import java.util.ArrayList;
import java.util.List;

public class Bbs_More_List_Menu_Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ct;
	private String NowMenuKey; //当前页面的标识符
	private List<Bss_More_List_Menu> typeinfo;
	
	public Bbs_More_List_Menu_Adapter(Context ct,String KeyName) {
		this.ct = ct;
		mInflater = LayoutInflater.from(ct);
		this.NowMenuKey = KeyName;
		initAdapterData(); //初始化数据
	}

	public Bss_More_List_Menu Get_More_Item_Menu(int position) {
		// A position outside the list throws; the method returns null only if typeinfo was never
		// built.
		return typeinfo == null ? null : typeinfo.get(position);
	}

	@Override
	public int getCount() {
		return typeinfo == null ? 0 : typeinfo.size();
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
		// convertView is not reused, so every call inflates a fresh row.
		View view = mInflater.inflate(R.layout.bbs_more__list_menu_item, null); 
		  
		ViewHolder hodler = new ViewHolder();
		hodler.titlename = (TextView) view.findViewById(R.id.menu_name);	
		hodler.titlename.setText(typeinfo.get(position).getKeyName());
		
		return view;
	}
	
	/**
	 * @Title: initAdapterData
	 * @Description: 初始化分类菜单信息
	 */
	public void initAdapterData() {
	   // Replaces any existing list, so calling this again still leaves exactly one entry.
	   typeinfo = new ArrayList<Bss_More_List_Menu>();
	   Bss_More_List_Menu bbsmenu = new Bss_More_List_Menu();
	   bbsmenu.setKeyType("my_posts");
	   bbsmenu.setKeyName("我的贴子");
	   typeinfo.add(bbsmenu);
	}
	class ViewHolder {
		TextView titlename;
		ImageView pictureView;
	}
}
