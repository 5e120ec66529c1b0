/*
 * Binds Question entries to list rows using recycled rows with a view holder. Each row shows the
 * author's avatar and name, the post time, the content and the reply count. Rows for questions not
 * posted by the logged-in user also show an answer button. That button opens
 * QuestionDialogActivity for the question, passing the current user's stored name and id. Items
 * are appended with addData or addListData and emptied with clear, and the owning screen calls
 * notifyDataSetChanged afterwards.
 */
package com.sydavo.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydavo.baike.tool.AvatarOptions;
import com.sydavo.sydavo.R;
import com.sydavo.network.entity.Question;
import com.sydavo.usercenter.User_Info;
import com.sydavo.usercenter.view.CircularImage;
import com.sydavo.util.DateUtil;
import com.sydavo.util.SharedPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
    private List<Question> mItems;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;
    /**
     * Used for preferences, analytics and starting activities; the answer button casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    private Context mContext;

    public QuestionListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mItems = new ArrayList<>();
        mOptions = AvatarOptions.getListOptions();
    }

    public void addData(Question question) {
        if (mItems != null) {
            mItems.add(question);
        }
    }

    /**
     * Appends each question in order after the existing ones, so successive pages stack in request
     * order.
     */
    public void addListData(List<Question> questions) {
        if (mItems != null) {
            for (Question question : questions) {
                this.mItems.add(question);
            }
        }
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        mItems.clear();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder hodler;
        // A new row is inflated and its children looked up once, then kept in a holder set as the
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            hodler = new MyViewHolder();
            convertView = mInflater.inflate(R.layout.question_list_item, null);
            hodler.answer_now = (TextView)convertView.findViewById(R.id.answer_now);
            hodler.answer_count = (TextView)convertView.findViewById(R.id.answer_count);
            hodler.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
            hodler.post_time = (TextView) convertView.findViewById(R.id.post_time);
            hodler.user_name = (TextView) convertView.findViewById(R.id.user_name);
            hodler.user_ico = (CircularImage) convertView.findViewById(R.id.user_ico);
            hodler.sep = convertView.findViewById(R.id.answer_count_sep);
            convertView.setTag(hodler);
        } else {
            hodler = (MyViewHolder) convertView.getTag();
        }
        final Question item = mItems.get(position);
        hodler.post_time.setText(DateUtil.FormatBBSTime(item.getCreatetime()));
        // The label is followed directly by the reply count, for example 3 replies gives the label
        // then 3.
        hodler.answer_count.setText("回答数"+item.getReplys());
        hodler.msg_content.setText(item.getContent());
        hodler.user_name.setText(item.getNickname());
        mImageLoader.displayImage(item.getAvatar(), hodler.user_ico, mOptions);
        // The listener is set again on every bind so it captures the question now shown in this
        // row, not the one the recycled row showed before.
        hodler.answer_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "question_list_new_answer_click");
                Intent intent  = new Intent();
                intent.putExtra("questionId",item.getQuestionId());
                intent.putExtra("replyUserName", SharedPreference.ReadLineValues(mContext, "USER_NAME"));
                // The stored user id is read as an int and widened to long for the extra.
                intent.putExtra("replyUserId", (long)SharedPreference.ReadLineIntValues(mContext,"USER_ID"));
                intent.setClass(mContext,QuestionDialogActivity.class);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Both branches set visibility because a recycled row may carry the state left by another
        // question; own questions hide the answer button and its separator.
        if (isMe(item.getUserId())) {
            hodler.answer_now.setVisibility(View.GONE);
            hodler.sep.setVisibility(View.GONE);
        } else {
            hodler.answer_now.setVisibility(View.VISIBLE);
            hodler.sep.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * True only when a user is logged in and the given id equals the stored USER_ID; the stored
     * int is widened to long for the comparison.
     */
    private boolean isMe(long userId) {
        return User_Info.checkUserLogin(mContext) && userId == SharedPreference.ReadLineIntValues(mContext, "USER_ID");
    }

    class MyViewHolder {
        TextView answer_now;
        TextView answer_count;
        TextView msg_content;
        TextView post_time;
        TextView user_name;
        CircularImage user_ico;
        View sep;
    }
}
