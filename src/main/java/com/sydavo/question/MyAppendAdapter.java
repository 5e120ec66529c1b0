/*
 * Renders a list of QuestionReplyMessage items as rows showing the asked question, the reply, its
 * formatted time, an unread marker and who replied. Items are appended with addData or addListData
 * and removed with clearData. None of these notify the list, so the caller must call
 * notifyDataSetChanged afterwards. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, and it sets every row field on each call so a recycled row shows the current item.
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

/**
 * Adapter for QuestionReplyMessage rows in the message_center_myappend_item layout. Each row shows the
 * question, the reply, its time, who replied and whether the reply was accepted.
 */
public class MyAppendAdapter extends BaseAdapter {

    private List<QuestionReplyMessage> mItems;
    private LayoutInflater mInfater;

    public MyAppendAdapter(Context ct) {
        mInfater = LayoutInflater.from(ct);
        mItems = new ArrayList<QuestionReplyMessage>();
    }

    public void addData(QuestionReplyMessage item) {
        if (mItems != null) {
            mItems.add(item);
        }
    }

    /**
     * The list argument must not be null, because the for-each loop would throw
     * NullPointerException; its items are appended after the existing ones in order.
     */
    public void addListData(List<QuestionReplyMessage> items) {
        if (mItems != null) {
            for (QuestionReplyMessage item : items) {
                mItems.add(item);
            }
        }
    }

    public void clearData() {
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
        // The position doubles as the id, so an id names a different item after clearData and a
        // reload.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mInfater.inflate(R.layout.message_center_myappend_item, null);
            hodler.question = (TextView) convertView.findViewById(R.id.msg_title);
            hodler.reply = (TextView) convertView.findViewById(R.id.msg_content);
            hodler.createtime = (TextView) convertView.findViewById(R.id.msg_posttime);
            hodler.username = (TextView) convertView.findViewById(R.id.msg_username);
            hodler.noread = (ImageView) convertView.findViewById(R.id.is_read);
            hodler.isAccept = (ImageView) convertView.findViewById(R.id.msg_bastanswer);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        hodler.question.setText(mItems.get(index).getAskContent());
        hodler.reply.setText(mItems.get(index).getReplyContent());

        QuestionReplyMessage item = mItems.get(index);
        // Reply type 1 replaces the reply text with a fixed placeholder, while type 0 and any
        // other type keep the reply text set above.
        switch ((int) item.getReplyType())
        {
            case 0:
                hodler.reply.setText(item.getReplyContent());
                break;
            case 1:
                hodler.reply.setText("[图片]");
                break;
        }

        hodler.createtime.setText(DateUtil.FormatBBSTime(item.getCreatetime()));

        // Status 0 shows the unread marker and any other value hides it; both branches set
        // visibility so a recycled row never keeps the previous item's marker.
        if (0 == item.getStatus()) {
            hodler.noread.setVisibility(View.VISIBLE);
        } else {
            hodler.noread.setVisibility(View.GONE);
        }

        // Accept 0 hides the best-answer badge and shows the plain answered line; any other value
        // shows the badge and the accepted line, e.g. nickname "abc" gives "您的回答被 abc 采纳为最佳答案".
        if (0 == item.getAccept()) {
            hodler.isAccept.setVisibility(View.GONE);
            hodler.username.setText(item.getNickname() + " 回答了该答案：");
        } else {
            hodler.isAccept.setVisibility(View.VISIBLE);
            hodler.username.setText("您的回答被 " + item.getNickname() + " 采纳为最佳答案");
        }
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView question;
        TextView reply;
        TextView createtime;
        TextView username;
        ImageView noread;
        ImageView isAccept;
    }
}
