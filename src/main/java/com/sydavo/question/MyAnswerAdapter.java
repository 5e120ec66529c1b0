/*
 * Adapter holding QuestionReplyMessage items for the user's own answers. It renders each row with
 * its question, its reply text or an image label, the post time and an accept mark. The caller
 * only appends or clears items and must call notifyDataSetChanged itself.
 */
package com.sydavo.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.sydavo.R;
import com.sydavo.network.entity.QuestionReplyMessage;
import com.sydavo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerAdapter extends BaseAdapter{

	private List<QuestionReplyMessage> mItems;
	
	private LayoutInflater mInfater;
	
	public MyAnswerAdapter(Context ct){
		mInfater=LayoutInflater.from(ct);
		mItems=new ArrayList<QuestionReplyMessage>();
	}
	
	public void addData(QuestionReplyMessage item){
		
		// mItems is created in the constructor and never reassigned, so these null checks do not
		// fire.
		if(mItems == null){
			return;
		}
		mItems.add(item);
		
	}
	
	public void addListData(List<QuestionReplyMessage> items){
		if(mItems == null){
			return;
		}
		
		// items must not be null; the caller checks the response list before passing it.
		for (QuestionReplyMessage item : items) {
			mItems.add(item);
		}

	}
	
	public void clearData()
	{
		mItems.clear();
	}
	
	@Override
	public int getCount() {
		
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int index) {
		return mItems == null ? null : mItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as its id, so an id follows the position, not the item, across
		// reloads.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Rows are recycled through the ViewHolder stored as the view's tag, so the child views
		// are looked up only when a new row is inflated.
		ViewHolder hodler=null;
		if(convertView==null)
		{
			hodler=new ViewHolder();
			convertView=mInfater.inflate(R.layout.message_center_myanswer_item, null);
			hodler.question=(TextView) convertView.findViewById(R.id.msg_title);
			hodler.reply=(TextView) convertView.findViewById(R.id.msg_content);
			hodler.createtime=(TextView) convertView.findViewById(R.id.msg_posttime);
			hodler.isAccept=(ImageView)convertView.findViewById(R.id.msg_bastanswer);
		    convertView.setTag(hodler);
			
		}else{
			hodler=(ViewHolder) convertView.getTag();
		}
	
		
		hodler.question.setText(mItems.get(index).getAskContent());
		hodler.reply.setText(mItems.get(index).getReplyContent());
		QuestionReplyMessage item = mItems.get(index);
		// Reply type 0 shows the text, 1 shows a fixed image label, and any other type keeps the
		// reply text set just above.
		switch((int) item.getReplyType()) {
		case 0:
			hodler.reply.setText(item.getReplyContent());
			break;
		case 1:
			hodler.reply.setText("[图片]");
			break;
		}
		hodler.createtime.setText(DateUtil.FormatBBSTime(item.getCreatetime()));
		// Any non-zero accept value shows the best-answer mark.
		if(0L == item.getAccept()){
			hodler.isAccept.setVisibility(View.GONE);
		}else{
			hodler.isAccept.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder{

		TextView question;
		TextView reply;
		TextView createtime;
		ImageView isAccept;
		
	}

}
