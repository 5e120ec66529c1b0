/*
 * Binds a growing list of question entities to rows that show a title, content text and a circular
 * avatar loaded through Universal Image Loader. SetData appends to the adapter's own list instead
 * of replacing it, so a caller wanting a fresh list calls clear() first. In both cases the caller
 * must call notifyDataSetChanged. Positions are indexes into this list, so a ListView with headers
 * must subtract them before calling getObject.
 */
package com.sydavo.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydavo.baike.tool.Options;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Im_List_Adapter extends BaseAdapter {

	private List<Anser_Question_Entity> listdate=new ArrayList<Anser_Question_Entity>();
	private Context ct;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
	DisplayImageOptions options; 	
	public Im_List_Adapter(Context ct) {
		this.ct=ct;
		mLayoutInflater=LayoutInflater.from(this.ct);		
		options= Options.getListOptions();
	}
	
	/**
	 * This copies element references into the adapter's own list, so the caller may reuse or clear
	 * the list it passed in.
	 */
	public void SetData(List<Anser_Question_Entity> listdate)
	{
		for(Anser_Question_Entity tanser:listdate)
	    {
			this.listdate.add(tanser);
		}
	}
	
	@Override
	public int getCount() {
		return listdate.size();
	}

	@Override
	public Object getItem(int position) {
		return listdate.get(position);
	}
	public Anser_Question_Entity getObject(int postion)
	{
		return listdate.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void clear()
	{
		listdate.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder hodler;
		// A row is inflated only when no recycled view is offered, and its child views are cached
		// in the tag. A recycled row reuses that holder and only rebinds its text and image.
		if(convertView==null){
			hodler=new ChatViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.chat_ask_content_item, null);
			hodler.user_ico=(CircularImage)convertView.findViewById(R.id.lao_ha_ico);
			hodler.content=(TextView)convertView.findViewById(R.id.ask_content);
			hodler.title=(TextView)convertView.findViewById(R.id.ask_title);
			convertView.setTag(hodler);
		}else{
			hodler=(ChatViewHolder)convertView.getTag();
		}
		hodler.title.setText(listdate.get(position).getTitle());
		hodler.content.setText(listdate.get(position).getContent());
		imageLoader.displayImage(listdate.get(position).getImgUrl(), hodler.user_ico, options);
		return convertView;
	}
	
	static class ChatViewHolder{
		CircularImage user_ico;
		TextView content;
		TextView title;
	}

}
