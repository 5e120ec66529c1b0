/*
 * Shows a pageable list of questions, loaded from one of two requests chosen by the
 * isMyQuestionList intent extra. onCreate builds the views and asks for page 0. Pull-down reloads
 * page 0, and pull-up asks for the next page while the adapter holds fewer items than the server's
 * reported total. Each response is handled in getQuestions: a first page replaces the adapter
 * contents, later pages are appended, and mTotalSize is updated. mPage and mTotalSize are shared
 * between the refresh listener and the request callbacks, and tapping a row opens the detail
 * screen for that question.
 */
package com.sydavo.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.sydavo.R;
import com.sydavo.network.entity.Question;
import com.sydavo.network.request.MyQuestionListRequest;
import com.sydavo.network.request.QuestionListRequest;
import com.sydavo.network.response.PagedResponse;
import com.sydavo.statistic.StatisticActivity;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题列表
 */
public class QuestionListActivity extends StatisticActivity{
    private TextView mTvTitle,mTvBack;

    private ACProgressFlower mProgressDialog;
    private PullToRefreshListView mListView;
    private QuestionListAdapter mListViewAdapter;
    /**
     * Read once from the launching intent. It picks the request type, the title, and whether the
     * empty image is restored after loading.
     */
    private boolean mIsMyQuestionList;
    private ImageView mImageEmptyView;
    /**
     * Zero-based index of the last page requested; it is raised before a pull-up request and
     * lowered again if that request fails.
     */
    private long mPage;
    /**
     * Total item count reported by the last paged response, compared with the adapter count to
     * decide whether more pages exist.
     */
    private long mTotalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_list_activity);
        mIsMyQuestionList = getIntent().getBooleanExtra("isMyQuestionList",
                false);
        setup();
        getQuestions(0);
        showLoading();
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // Taking the empty view away while loading keeps the placeholder image from showing over a
        // list that simply has not been filled yet.
        mListView.removeEmptyView();
    }

    private void setup() {
        mTvBack = (TextView) findViewById(R.id.back_title);
        mTvTitle = (TextView) findViewById(R.id.set_title);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setDividerHeight(0);
        mTvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        mTvTitle.setText(mIsMyQuestionList?"我的问题":"我要回答");

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes the callback treat the response as a first page and clear the old
                // items before adding the new ones.
                mPage = 0;
                getQuestions(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pages 0 and 1 loaded giving 20 items and a total of 25, mPage
                // becomes 2 and that page is requested; once all 25 are loaded, no request is
                // sent.
                if (mListViewAdapter.getCount() < mTotalSize) {
                    mPage++;
                    getQuestions(mPage);
                } else {
                    // With nothing left to load the refresh indicator must still be closed; this
                    // is posted so it runs on the main looper after this callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1);
                }
            }
        });
        mListViewAdapter = new QuestionListAdapter(QuestionListActivity.this);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(QuestionListActivity.this,"question_list_detail_click");
                // The inner list counts one header row ahead of the adapter items, so position 1
                // corresponds to adapter item 0.
                long questionId = ((Question) mListViewAdapter.getItem(position-1)).getQuestionId();
                String userName = ((Question) mListViewAdapter.getItem(position-1)).getNickname();
                Intent intent = new Intent();
                intent.putExtra("questionId",questionId);
                intent.putExtra("userName",userName);
                intent.setClass(QuestionListActivity.this,QuestionDetailAcitvity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Placeholder shown when the list is empty, sized 528 by 381 pixels; its picture is set
        // only after a successful load of the user's own questions.
        mImageEmptyView = new ImageView(this);
        mImageEmptyView.setLayoutParams(new FrameLayout.LayoutParams(528, 381));
        mListView.setEmptyView(mImageEmptyView);
    }


    /**
     * Builds the request for the given page, with the page number as its only parameter, and sends
     * it through DataLite; the result arrives later in the delegate below.
     */
    private void getQuestions(final long page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        RequestBase<?> request;
        if (mIsMyQuestionList) {
            request = new MyQuestionListRequest();
        } else {
            request = new QuestionListRequest();
        }
        request.setParameters(params);
        // Captured per request, so the callback knows whether to replace or append even if mPage
        // changes before the response arrives.
        final boolean isFirstPage = (page == 0);
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> request, Response response) {
                if (isFirstPage) {
                    mListViewAdapter.clear();
                }
                // Only a paged response updates the total and the items. Any other response leaves
                // them as they are, though a first page has already been cleared by then.
                if (response instanceof PagedResponse) {
                    PagedResponse<Question> pagedResponse = (PagedResponse<Question>) response;
                    mTotalSize = pagedResponse.getTotalSize();
                    if (pagedResponse.getList() != null) {
                        mListViewAdapter.addListData(pagedResponse.getList());
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
                // Closes the pull indicator whether the load came from a pull gesture or from
                // onCreate.
                mListView.onRefreshComplete();
                // showLoading removed the empty view, so for the user's own list it is put back
                // here along with its picture.
                if (mIsMyQuestionList) {
                    mListView.setEmptyView(mImageEmptyView);
                    mImageEmptyView.setImageResource(R.drawable.wutiwen);
                }
                hideLoading();
            }

            // On failure the items and mTotalSize stay as they were, and a later page steps
            // mPage back so the next pull-up asks for it again. The loading and refresh
            // indicators are still closed.
            @Override
            public void onFail(Request<?> request, DataLiteException e) {
                if (!isFirstPage) {
                    mPage--;
                }
                mListView.onRefreshComplete();
                hideLoading();
            }
        });
    }
}
