/*
 * Builds chat list rows from the caller's list of ChatMsgEntity. Received messages are view type 0
 * and own messages type 1, so the ListView only recycles a row into another row from the same
 * side. getView inflates the matching bubble when no row is recycled and caches its children in a
 * ViewHolder. It then fills in the avatar, the time, and either the text or an image, chosen by
 * the text's file extension.
 */
package com.sydavo.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydavo.baike.tool.AvatarOptions;
import com.sydavo.baike.tool.Options;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.view.CircularImage;

import java.util.List;

/**
 * 聊天消息列表: 收到的消息用左边的气泡, 自己的用右边的; 内容是图片地址时显示图片
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	DisplayImageOptions avatarOptions, imgOptions;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		avatarOptions = AvatarOptions.getListOptions();
		imgOptions = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return coll.get(position).isOtherMessage() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns. ListView keeps a separate recycle
		// pool for each type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// The layout is chosen only at inflate time. This works because a recycled convertView
			// always comes from a row of the same view type.
			convertView = mInflater.inflate(entity.isOtherMessage() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (CircularImage) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.send_img);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every view is reset on each call, both visibilities included, so nothing from the
		// message a recycled row showed before remains visible.
		imageLoader.displayImage(entity.getAvatar(), viewHolder.avatar, avatarOptions);
		viewHolder.tvSendTime.setText(Main_Activity.getDate(entity.getDate()));
		String MsgContent = entity.getText();
		if (isImage(entity)) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(MsgContent, viewHolder.image, imgOptions);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.tvContent.setText(MsgContent);
		}
		return convertView;
	}

	// 聊天记录只存内容, 图片消息的内容是图片地址
	private static boolean isImage(ChatMsgEntity entity) {
		// Only the text's ending decides, ignoring case: "a.PNG" counts as an image.
		// getMessageType is not consulted, and a null text fails on toLowerCase.
		String lower = entity.getText().toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
	}

	static class ViewHolder {
		CircularImage avatar;
		TextView tvSendTime;
		TextView tvContent;
		ImageView image;
	}
}
