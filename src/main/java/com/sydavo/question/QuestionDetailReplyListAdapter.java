/*
 * Shows a question's replies as list rows, backed by an in-memory list that callers fill with
 * addData or addListData and empty with clear. getView binds each reply to a recycled row whose
 * child views are cached in a ViewHolder kept in the row's tag, and avatars load through the
 * shared ImageLoader. None of these methods calls notifyDataSetChanged, so callers must do so
 * after changing the data.
 */
package com.sydavo.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baike.tool.AvatarOptions;
import com.sydavo.sydavo.R;
import com.sydavo.network.entity.QuestionReply;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailReplyListAdapter extends BaseAdapter {
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<QuestionReply> mItems;
	private LayoutInflater mInfater;
	DisplayImageOptions mOptions;

	public QuestionDetailReplyListAdapter(Context ct) {
		this.mInfater = LayoutInflater.from(ct);
		this.mItems = new ArrayList<QuestionReply>();
		mOptions = AvatarOptions.getListOptions();
	}

	public void addData(QuestionReply item) {
		if (this.mItems != null) {
			this.mItems.add(item);
		}
	}

	public void addListData(List<QuestionReply> items) {
		if (this.mItems != null) {
			// A null list throws NullPointerException; duplicates are kept and appended after
			// existing replies in order.
			for (QuestionReply qs : items) {
				this.mItems.add(qs);
			}
		}
	}

	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return (mItems == null) ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after clear the ids start again from 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		// A new row is inflated and its child views looked up once; a recycled row gets its holder
		// back from the tag, skipping findViewById.
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mInfater.inflate(R.layout.question_detail_list_item,
					null);
			hodler.msg_content = (TextView) convertView
					.findViewById(R.id.msg_content);
			hodler.post_time = (TextView) convertView
					.findViewById(R.id.post_time);
			hodler.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			hodler.user_ico = (CircularImage) convertView
					.findViewById(R.id.user_ico);
			hodler.best_answer = (ImageView) convertView
					.findViewById(R.id.best_answer);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		QuestionReply item = mItems.get(position);
		hodler.post_time.setText(DateUtil.FormatBBSTime(item.getCreatetime()));
		// 1为图片
		if (item.getCtype() == 1L) {
			hodler.msg_content.setText("[图片]");
		} else {
			hodler.msg_content.setText(item.getContent());
		}
		hodler.user_name.setText(item.getNickname());
		mImageLoader.displayImage(item.getAvatar(), hodler.user_ico, mOptions);
		// Both branches set the visibility because a recycled row may still show the badge from an
		// earlier accepted reply.
		if (item.isAccept()) {
			hodler.best_answer.setVisibility(View.VISIBLE);
		} else {
			hodler.best_answer.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void clear() {
		// Unlike the add methods, this has no null guard on mItems.
		mItems.clear();
	}

	class ViewHolder {
		CircularImage user_ico;
		TextView user_name;
		TextView msg_content;
		TextView post_time;
		ImageView best_answer;
	}
}
