/*
 * Feeds a chat-style list of ChatMsgEntity messages. Each message is shown as a left-hand row when
 * isOtherMessage() is true and as a right-hand row otherwise. Callers fill the backing list with
 * addData or addListData, or empty it with clear. The list widget then asks for counts, view types
 * and row views by position. Each row shows an avatar loaded by ImageLoader and a formatted send
 * time. It also shows either the message text rendered as HTML or, for image messages, a picture
 * fetched from the URL held in the message text.
 */
package com.sydavo.question;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baike.tool.AvatarOptions;
import com.sydavo.sydavo.R;
import com.sydavo.im.ChatMsgEntity;
import com.sydavo.im.ChatMsgViewAdapter;
import com.sydavo.im.Main_Activity;
import com.sydavo.usercenter.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionDialogAdapter extends BaseAdapter {
    private static final String TAG = ChatMsgViewAdapter.class
            .getSimpleName();
    /**
     * Ordinals double as view-type codes: MSG_OTHER is 0 and MSG_SELF is 1, which fits the two
     * types reported by getViewTypeCount.
     */
    public enum MessageViewType {
        MSG_OTHER, MSG_SELF
    }
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list of messages in display order; it is created empty in the constructor and is
     * only appended to or cleared afterwards.
     */
    private List<ChatMsgEntity> coll;
 
    private Context ctx;
 
    private LayoutInflater mInflater;
 
    /**
     * Image options shared by the avatar load and the message-picture load.
     */
    DisplayImageOptions options;
 
    public QuestionDialogAdapter(Context context) {
        ctx = context;
        mInflater = LayoutInflater.from(context);
        this.options = AvatarOptions.getListOptions();
        coll = new ArrayList<>();
    }
    public void addData(ChatMsgEntity item) {
        if(coll != null) {
            coll.add(item);
        }
    }

    /**
     * Appends every entry of the given list after the current ones, keeping their order; the
     * parameter shadows the field, hence the explicit this.
     */
    public void addListData(List<ChatMsgEntity> coll) {
        for(ChatMsgEntity cme : coll) {
            this.coll.add(cme);
        }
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
        // A message from someone else maps to 0 and an own message to 1, so the list keeps
        // separate recycling pools for left and right rows.
        ChatMsgEntity entity = coll.get(position);
 
        if (entity.isOtherMessage()) {
            return MessageViewType.MSG_OTHER.ordinal();
        } else {
            return MessageViewType.MSG_SELF.ordinal();
        }
    }
 
    @Override
    public int getViewTypeCount() {
        return 2;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = coll.get(position);
        // A fresh row is inflated from the left or right layout on each call, chosen by the same
        // isOtherMessage test as the view type; convertView is not read.
        View view = null;
        if (entity.isOtherMessage()) {
            view = mInflater.inflate(
                    R.layout.chatting_item_msg_text_left, null);
        } else {
            view = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
        }
 
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (CircularImage) view.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
        viewHolder.image = (ImageView) view.findViewById(R.id.send_img);
        viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_username);
        viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
        viewHolder.isComMsg = entity.isOtherMessage();
 
        view.setTag(viewHolder);
 
        // The bubble background for both text and picture follows the side: the plain gray
        // drawable for other users, the _r variant for own messages.
        if(entity.isOtherMessage()) {
            viewHolder.tvContent.setBackgroundResource(R.drawable.dialog_bg_gray);
            viewHolder.image.setBackgroundResource(R.drawable.dialog_bg_gray);
        } else {
            viewHolder.tvContent.setBackgroundResource(R.drawable.dialog_bg_gray_r);
            viewHolder.image.setBackgroundResource(R.drawable.dialog_bg_gray_r);
        }
        imageLoader.displayImage(entity.getAvatar(),viewHolder.avatar,options);
        viewHolder.tvSendTime.setText(Main_Activity.getDate(entity.getDate()));
        viewHolder.tvContent.setText(entity.getText());
        String MsgContent = entity.getText();
        // For an image message the text field holds the picture URL, so the text view is hidden
        // and the image view loads from that URL. Otherwise the image view is hidden and the text
        // is rendered as HTML, replacing the plain text set above.
        if(entity.getMessageType() == ChatMsgEntity.MessageType.Image) {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(MsgContent,viewHolder.image,options);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.tvContent.setText(Html.fromHtml(MsgContent));
        }
        return view;
    }

    public void clear() {
        coll.clear();
    }


    /**
     * Holds the looked-up child views of one row and whether it shows another user's message; it
     * is stored as the row's tag.
     */
    static class ViewHolder {
        public CircularImage avatar;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public ImageView image;
        public boolean isComMsg = true;
    }
}
