/*
 * Shows one question, with up to six images and a paged, pull-to-refresh list of its replies.
 * onCreate reads the question id and asker name, builds the list header and calls
 * getQuestionDetail. On success that fills the header, stores the response in mQuestionDetail and
 * calls getReplys(0). getReplys reads mQuestionDetail for the accepted reply, so it must only run
 * after a successful detail load. mPage and mTotalReplys drive pull-up paging. Tapping a reply or
 * the answer button opens QuestionDialogActivity, and tapping an image opens ImagePagerActivity.
 */
package com.sydavo.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.img.ImagePagerActivity;
import com.sydavo.sydavo.R;
import com.sydavo.network.entity.QuestionReply;
import com.sydavo.network.request.AnswerListRequest;
import com.sydavo.network.request.QuestionDetailRequest;
import com.sydavo.network.response.PagedResponse;
import com.sydavo.network.response.QuestionDetailResponse;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.User_Info;
import com.sydavo.util.DateUtil;
import com.sydavo.util.SharedPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDetailAcitvity extends StatisticActivity {
    private Context mContext;
    private TextView mTvSetTitle, mTvBackTitle;

    /**
     * The server's reply total plus one when an accepted reply exists, so it matches the adapter
     * count, which also holds that reply.
     */
    private long mTotalReplys;

    private TextView mTvQuestionContent, mTvPostTime, mTvAnswerCount;

    private LinearLayout mImageViewRow1, mImageViewRow2;

    private List<ImageView> mImageViews;

    private ImageViewClickListener mImageViewClickListener;

    private DisplayImageOptions mOptions;

    private View mListViewHeader;
    private Button mBtnMyAnswer;
    private PullToRefreshListView mListView;
    private LayoutInflater mInfater;
    /**
     * Set only by a successful detail load; the reply callbacks and the image listener read it.
     */
    private QuestionDetailResponse mQuestionDetail;

    private long mQuestionId;

    private String mUserName;

    /**
     * Index of the last reply page requested; 0 after a pull-down, raised by pull-up and lowered
     * again if that page fails.
     */
    private long mPage;

    private QuestionDetailReplyListAdapter mListViewAdapter;

    private ACProgressFlower mProgressDialog;

    private ImageLoader mImageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_activity);
        mContext = QuestionDetailAcitvity.this;

        mInfater = LayoutInflater.from(mContext);

        mImageViews = new ArrayList<>();
        mOptions = Options.getListOptions();

        Intent intent = getIntent();
        // A missing extra gives question id 0, which is still sent as askId.
        mQuestionId = intent.getLongExtra("questionId", 0);
        mUserName = intent.getStringExtra("userName");

        mListViewAdapter = new QuestionDetailReplyListAdapter(mContext);

        setup();

        getQuestionDetail();

        showLoading();
    }

    private void setup() {
        mTvBackTitle = (TextView) findViewById(R.id.back_title);

        mTvSetTitle = (TextView) findViewById(R.id.set_title);
        // The title is the asker's name from the intent followed by a fixed suffix.
        mTvSetTitle.setText(mUserName + "的问题");

        mBtnMyAnswer = (Button) findViewById(R.id.my_answer);
        mBtnMyAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(QuestionDetailAcitvity.this, "question_detail_new_answer_click");
                Intent intent = new Intent();
                intent.putExtra("questionId", mQuestionId);
                // The current user's name and id are read from preferences; the id is stored as an
                // int and widened to long for the extra.
                intent.putExtra("replyUserName", SharedPreference.ReadLineValues(mContext, "USER_NAME"));
                intent.putExtra("replyUserId", (long) SharedPreference.ReadLineIntValues(mContext, "USER_ID"));
                intent.setClass(QuestionDetailAcitvity.this, QuestionDialogActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Hidden until the detail loads, then shown only when the question was not posted by the
        // signed-in user.
        mBtnMyAnswer.setVisibility(View.GONE);

        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setDividerHeight(0);

        mTvBackTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                // The activity is finished before the exit animation is set, with a
                // garbage-collection request in between.
                System.gc();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        mListViewHeader = mInfater.inflate(R.layout.question_detail_list_header, null);
        mTvQuestionContent = (TextView) mListViewHeader.findViewById(R.id.msg_context);
        mTvPostTime = (TextView) mListViewHeader.findViewById(R.id.post_time);
        mTvAnswerCount = (TextView) mListViewHeader.findViewById(R.id.answer_count);
        mImageViewRow1 = (LinearLayout) mListViewHeader.findViewById(R.id.img_row1);
        mImageViewRow2 = (LinearLayout) mListViewHeader.findViewById(R.id.img_row2);
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView1));
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView2));
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView3));
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView4));
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView5));
        mImageViews.add((ImageView) mListViewHeader.findViewById(R.id.imageView6));
        mImageViewClickListener = new ImageViewClickListener();
        for (ImageView iv: mImageViews) {
            iv.setOnClickListener(mImageViewClickListener);
        }
        // The header is added to the inner ListView, which shifts item positions as noted in the
        // click listener below.
        mListView.getRefreshableView().addHeaderView(mListViewHeader);
        mListView.setAdapter(mListViewAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 1 is the question header; list items start at position 2
                if (position != 1) {
                    MobclickAgent.onEvent(QuestionDetailAcitvity.this, "question_detail_answer_click");
                    // The list position is converted to an adapter index by subtracting 2, e.g.
                    // position 2 gives the first reply, index 0.
                    long replyUserId = ((QuestionReply) mListViewAdapter.getItem(position - 2)).getUserId();
                    String replyUserName = ((QuestionReply) mListViewAdapter.getItem(position - 2)).getNickname();
                    Intent intent = new Intent();
                    intent.putExtra("questionId", mQuestionId);
                    intent.putExtra("replyUserId", replyUserId);
                    intent.putExtra("replyUserName", replyUserName);
                    intent.setClass(QuestionDetailAcitvity.this, QuestionDialogActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down reloads the question, so an answer accepted since is known, and
                // restarts from page 0; getReplys replaces the list only once that page arrives.
                mPage = 0;
                getQuestionDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // More pages exist while the adapter, which includes the accepted reply, holds
                // fewer items than mTotalReplys. E.g. 10 server replies plus an accepted one gives
                // 11, so paging stops once 11 rows are shown.
                if (mListViewAdapter.getCount() < mTotalReplys) {
                    mPage ++;
                    getReplys(mPage);
                } else {
                    // With nothing left to load, completion is posted to run after this callback
                    // returns instead of being called inside it, which resets the pull-up
                    // indicator.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1L);
                }
            }
        });
    }

    /**
     * Loads the question by askId. Success fills the header and then starts reply loading, so both
     * a first open and a pull-down end in getReplys(0).
     */
    private void getQuestionDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("askId", mQuestionId);
        RequestBase request = new QuestionDetailRequest();
        request.setParameters(params);

        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response instanceof QuestionDetailResponse) {

                    QuestionDetailResponse qdr = (QuestionDetailResponse) response;

                    mTvQuestionContent.setText(qdr.getDetail().getContent());
                    mTvPostTime.setText(DateUtil.FormatBBSTime(qdr.getDetail().getCreatetime()));
                    // The reply count comes from the question detail and is passed to %d, e.g. 3
                    // gives "3个回答".
                    mTvAnswerCount.setText(String.format("%d个回答", qdr.getDetail().getReplys()));

                    mQuestionDetail = qdr;

                    if (isMe(qdr.getDetail().getUserId())) {
                        mBtnMyAnswer.setVisibility(View.GONE);
                    } else {
                        mBtnMyAnswer.setVisibility(View.VISIBLE);
                    }

                    // The accepted reply is flagged and shown at once; getReplys(0) later clears
                    // the adapter and adds the same flagged object first again.
                    if (mQuestionDetail.getAcceptReply() != null) {
                        mQuestionDetail.getAcceptReply().setAccept(true);
                        mListViewAdapter.addData(mQuestionDetail.getAcceptReply());
                        mListViewAdapter.notifyDataSetChanged();
                    }

                    if (qdr.getDetail().getPics() != null) {
                        int imageIndex = 0;
                        for (String url: qdr.getDetail().getPics()) {
                            // Only the first six URLs are displayed, one per image view in order;
                            // any further URLs are skipped.
                            if (imageIndex < mImageViews.size())
                            mImageLoader.displayImage(url, mImageViews.get(imageIndex++), mOptions);
                        }

                        // Row 1 appears with at least one picture and row 2 with more than three;
                        // e.g. four pictures show both rows.
                        mImageViewRow1.setVisibility(qdr.getDetail().getPics().size() > 0 ? View.VISIBLE : View.GONE);
                        mImageViewRow2.setVisibility(qdr.getDetail().getPics().size() > 3 ? View.VISIBLE : View.GONE);
                    }


                    // The loading indicator is hidden once the header is filled, while replies
                    // continue loading.
                    getReplys(0);
                    hideLoading();
                }
            }

            @Override
            public void onFail(Request request, DataLiteException dataLiteException) {
                // On failure the header keeps whatever it showed, and a pending pull-down
                // indicator is reset.
                hideLoading();
                mListView.onRefreshComplete();
            }
        });
    }

    private void getReplys(long page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("askId", mQuestionId);
        RequestBase request = new AnswerListRequest();
        request.setParameters(params);


        // Captured by the callback, because only page 0 replaces the list and only later pages
        // undo mPage on failure.
        final boolean isFirstPage = page == 0;

        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request request, Response response) {
                // Page 0 calls clear on the adapter and puts the accepted reply back first, so a
                // refresh does not duplicate rows.
                if (isFirstPage) {
                    mListViewAdapter.clear();
                    if (mQuestionDetail.getAcceptReply() != null) {
                        mListViewAdapter.addData(mQuestionDetail.getAcceptReply());
                    }
                }

                if (response instanceof PagedResponse) {
                    PagedResponse<QuestionReply> pp = (PagedResponse<QuestionReply>)response;

                    // The total is refreshed from every page, then raised by one for the accepted
                    // reply.
                    mTotalReplys = pp.getTotalSize();

                    if (mQuestionDetail.getAcceptReply() != null) {
                        mTotalReplys++;
                    }

                    // A page with a null list adds nothing but still updates the total and ends
                    // the refresh.
                    if (pp.getList() != null) {
                        mListViewAdapter.addListData(pp.getList());
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }

                mListView.onRefreshComplete();
            }

            @Override
            public void onFail(Request request, DataLiteException dataLiteException) {
                // A later page steps mPage back, so the next pull-up asks for it again.
                if (!isFirstPage) {
                    mPage--;
                }
                mListView.onRefreshComplete();
            }
        });
    }

    private boolean isMe(long userId) {
        // True only when a user is signed in and the given id equals the stored USER_ID int,
        // widened for the comparison.
        if (User_Info.checkUserLogin(mContext) && userId == SharedPreference.ReadLineIntValues(mContext, "USER_ID")) {
            return true;
        }
        return false;
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // The list's empty view is removed while loading.
        mListView.removeEmptyView();
    }

    private class ImageViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps are ignored until a detail response with a picture list has arrived.
            if (mQuestionDetail == null || mQuestionDetail.getDetail().getPics() == null) {
                return;
            }

            MobclickAgent.onEvent(mContext, "question_detail_image_click");

            // The tapped view's index is found by identity; a view not in the list leaves position
            // at the list size, and nothing opens.
            int position = 0;
            for (ImageView iv: mImageViews) {
                if (v == iv) {
                    break;
                }
                position++;
            }

            if (position < mImageViews.size()) {
                List<String> urls = new ArrayList<>();
                for (String s: mQuestionDetail.getDetail().getPics()) {
                    // Every occurrence of "small_" is removed from each URL before the URLs are
                    // handed to the pager, in picture order.
                    urls.add(s.replace("small_", ""));
                }

                Intent intent = new Intent(QuestionDetailAcitvity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls.toArray(new String[0]));
                // The pager opens at the tapped image's index, which matches its index in the URL
                // array.
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        }
    }
}
