/*
 * Renders a list of QuestionReplyMessage items as rows showing who answered, the answer or an
 * image placeholder, its formatted time and an unread marker. Items are appended with addData or
 * addListData and emptied with clearData. The caller must call notifyDataSetChanged afterwards,
 * since these methods do not. getView inflates a row only when no recycled view is given, and
 * otherwise reuses the ViewHolder kept in that view's tag.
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
 * Adapter for QuestionReplyMessage rows in the message_center_myquestionanswer_item layout: who
 * answered, the answer, its time and an unread marker.
 */
public class MyQuestionAnswerAdapter extends BaseAdapter {

    private List<QuestionReplyMessage> mReplys;
    private LayoutInflater mInflater;

    public MyQuestionAnswerAdapter(Context ct) {
        mInflater = LayoutInflater.from(ct);
        mReplys = new ArrayList<QuestionReplyMessage>();
    }

    public void addData(QuestionReplyMessage item) {
        if (mReplys != null) {
            mReplys.add(item);
        }
    }

    /**
     * The list argument must not be null, because iterating it would throw NullPointerException;
     * its items keep their order after the existing ones.
     */
    public void addListData(List<QuestionReplyMessage> items) {
        if (mReplys != null) {
            for (QuestionReplyMessage item : items) {
                mReplys.add(item);
            }
        }
    }

    public void clearData() {
        mReplys.clear();
    }

    @Override
    public int getCount() {
        return mReplys == null ? 0 : mReplys.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplys == null ? null : mReplys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across clearData and reloads.
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup root) {
        ViewHolder hodler;
        // With no view to recycle, the row layout is inflated and its four child views are cached
        // in a new holder set as the tag.
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mInflater.inflate(R.layout.message_center_myquestionanswer_item, null);
            hodler.title = (TextView) convertView.findViewById(R.id.msg_title);
            hodler.content = (TextView) convertView.findViewById(R.id.msg_content);
            hodler.posttime = (TextView) convertView.findViewById(R.id.msg_posttime);
            hodler.isRead = (ImageView) convertView.findViewById(R.id.is_read);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        QuestionReplyMessage item = mReplys.get(index);

        // Type 1 shows a fixed placeholder in place of the image; type 0 and any other type show
        // the reply text, so a recycled row never keeps the previous reply.
        switch ((int)item.getReplyType())
        {
            case 0:
            default:
                hodler.content.setText(item.getReplyContent());
                break;
            case 1:
                hodler.content.setText("[图片]");
                break;
        }

        // The nickname is joined to the fixed text with no space, e.g. "abc" gives "abc回答了问题：".
        hodler.title.setText(item.getNickname() + "回答了问题：");
        hodler.posttime.setText(DateUtil.FormatBBSTime(item.getCreatetime()));

        // Status 0 shows the unread marker and any other value hides it; setting both cases resets
        // recycled rows.
        if (item.getStatus() == 0) {
            hodler.isRead.setVisibility(View.VISIBLE);
        } else {
            hodler.isRead.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views for reuse across recycled rows.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        TextView posttime;
        ImageView isRead;
    }
}
