/*
 * Feeds a comment list with one row per comment, showing the commenter's name, formatted post
 * time, text and avatar. Rows come from SetData, which appends, and clear empties the list. Views
 * are recycled through a ViewHolder stored as the view tag. Tapping a row body opens a reply
 * dialog that starts with "@name:" and is bound to that commenter, and tapping the avatar opens
 * that user's post page. The context must be a Bbs_Thread_Activity, because the reply tap casts it
 * to read its callback.
 */
package com.sydavo.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.Bbs_Comment_ListView;
import com.sydavo.bbs.Bbs_Post_Comment;
import com.sydavo.bbs.Bbs_Thread_Activity;
import com.sydavo.bbs.HH_FarmMyBBSActivity;
import com.sydavo.bbs.baseinfo.Comment_Info;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.DateUtil;
import com.sydavo.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Bbs_Thread_Coment_Adapter extends BaseAdapter {
	/**
	 * Grows across SetData calls and is emptied only by clear, so a refresh must call clear before
	 * SetData to avoid duplicate rows.
	 */
	private List<Comment_Info> commlist = new ArrayList<Comment_Info>();
	private Context ct;
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String threadid;
	private Bbs_Comment_ListView bcl;

	public Bbs_Thread_Coment_Adapter(Context ct, String threadid,
			Bbs_Comment_ListView bcl) {
		this.ct = ct;
		this.mLayoutInflater = LayoutInflater.from(ct);
		this.options = Options.getListOptions();
		this.threadid = threadid;
		this.bcl = bcl;
	}

	public void clear() {
		this.commlist.clear();
	}

	/**
	 * Appends each comment after the existing ones instead of replacing them, so successive pages
	 * accumulate in arrival order. The caller still has to notify the list view to redraw.
	 */
	public void SetData(List<Comment_Info> commlist) {
		L.e("commlist="+commlist.size());
		for (Comment_Info mi : commlist) {
			this.commlist.add(mi);
		}

	}

	public int getCount() {
		return commlist.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder hodler;
		L.e("comment_postion = " + position);
		// A new row is inflated only when no recycled view is offered; otherwise the holder comes
		// back from the tag, so the setTag call below must stay paired with this branch.
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.bbs_comment_item,
					null);
			hodler.comment_name = (TextView) convertView
					.findViewById(R.id.comment_name);
			hodler.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			hodler.comment_context = (TextView) convertView
					.findViewById(R.id.comment_context);
			hodler.comment_user_ico = (CircularImage) convertView
					.findViewById(R.id.comment_user_ico);
			hodler.comment_body = (LinearLayout) convertView
					.findViewById(R.id.comment_body);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// 设置文本值
		hodler.comment_name.setText(commlist.get(position).getUname());
		hodler.comment_time.setText(DateUtil.BbsFormatTime(commlist.get(
				position).getPosttime()));
		hodler.comment_context.setText(commlist.get(position)
				.getComment_content());
		imageLoader.displayImage(commlist.get(position).getUico(),
				hodler.comment_user_ico, options);

		// 设置点击回复事件
		hodler.comment_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds the reply parameter from the thread id and the commenter's uid: thread
				// "12" and uid "7" give "topic_id=12,reply_id=7".
				String TempPar = "topic_id=" + threadid + ",reply_id="
						+ commlist.get(position).getUid();
				// After a reply is posted, the topic screen reloads the whole comment list and
				// raises its comment count, as for a comment.
				Bbs_Post_Comment.createCustomDialog(ct, R.style.CustomDialogOld
						, TempPar, "@"+commlist.get(position).getUname()+":", ((Bbs_Thread_Activity) ct).commentPosted);

			}
		});

		hodler.comment_user_ico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The uid is parsed as an int, so a non-numeric uid throws NumberFormatException
				// here before the activity starts.
				intent.putExtra("userid", Integer.parseInt(commlist.get(position).getUid()));
				intent.putExtra("username", commlist.get(position).getUname());
				intent.setClass(ct, HH_FarmMyBBSActivity.class);
				// The context also has to be an Activity, because the transition override below
				// casts it right after starting the activity.
				ct.startActivity(intent);
				((Activity) ct).overridePendingTransition(R.anim.drdc_in,
						R.anim.drdc_out);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView comment_name;
		TextView comment_time;
		TextView comment_context;
		CircularImage comment_user_ico;
		LinearLayout comment_body;
	}
}
