/*
 * Shows a message center with three lists of question-reply messages: replies to my questions,
 * appends, and my own answers. Each list has its own adapter, page counter and total, and is
 * fetched page by page through DataLite requests. The launching intent sets the starting scene and
 * the unread counts, and the two tab buttons switch between the first two scenes. updateScence
 * rebinds the list and header, and loads page 0 the first time a scene is shown. Pull-down reloads
 * from page 0; pull-up fetches the next page while fewer items than the server total are held;
 * tapping an item opens its dialog and, if it is unread, asks the server to mark it read.
 */
package com.sydavo.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydavo.sydavo.R;
import com.sydavo.network.entity.QuestionReplyMessage;
import com.sydavo.network.request.MarkQuestionReplyReadRequest;
import com.sydavo.network.request.MyAnswersRequest;
import com.sydavo.network.request.MyAppendRequest;
import com.sydavo.network.request.MyQuestionAnswersRequest;
import com.sydavo.network.response.CommonResponse;
import com.sydavo.network.response.MyQuestionAnswersResponse;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.SharedPreference;
import com.sydavo.util.Util;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterActivity extends StatisticActivity {
	/**
	 * Selects which list, adapter, page counter and header layout are active; mScence holds the
	 * current one, and every list callback switches on it.
	 */
	enum Scence {
		MyQuestionAnswers,
		MyAppends,
		MyAnswers,
	};
	private PullToRefreshListView mListView;
	private MyQuestionAnswerAdapter mMyQuestionAnswerAdapter;
	private MyAppendAdapter mMyAppendAdapter;
	private Button mBtnMyQuestionAnswer;
	private Button mBtnMyAppend;
	private View mTitleLine;
	/**
	 * Unread counts come from the launching intent and are only decremented locally when a
	 * mark-read request succeeds; a value above zero shows the matching tab's dot.
	 */
	private long mUnreadQuestionAnswerCount;
	private long mUnreadAppendCount;
	/**
	 * Total item count reported by the last successful response, compared against the adapter size
	 * to decide whether pull-up may request another page.
	 */
	private long mMyQuestionAnswerTotal;
	/**
	 * Zero-based page of the last request for this list; -1 means the list has never been loaded,
	 * which updateScence uses to trigger the first fetch once.
	 */
	private long mMyQuestionAnswerPage = -1;
	private long mMyAppendPage = -1;
	
	private ACProgressFlower mProgressDialog;
	private ImageView mImageEmptyView;
	private Scence mScence = Scence.MyQuestionAnswers;
	private long mMyAppendTotal; 
	private MyAnswerAdapter mMyAnswerAdapter;
	private long mMyAnswerPage = -1;
	private long mMyAnswerTotal;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_center_activity);
		
		mMyQuestionAnswerAdapter = new MyQuestionAnswerAdapter(this);
		mMyAppendAdapter = new MyAppendAdapter(this);
		mMyAnswerAdapter = new MyAnswerAdapter(this);
		Intent intent = getIntent(); 
		// Missing extras default to zero unread, which hides both tab dots.
		mUnreadQuestionAnswerCount = intent.getLongExtra("answerCount", 0);
		mUnreadAppendCount = intent.getLongExtra("appendCount", 0);
		String 	scence = intent.getStringExtra("scence");
		mScence = getScence(scence);
		setup();
	}
	/**
	 * Maps the scene extra to a Scence; null, empty and any unrecognised string all fall back to
	 * MyQuestionAnswers, so for example "MyAnswer" opens the first tab.
	 */
	private Scence getScence(String scence) {
		if (null == scence || "".equals(scence) || scence.equals("MyQuestionAnswers")) {
			return Scence.MyQuestionAnswers;
		} else if (scence.equals("MyAppends")) {
			return Scence.MyAppends;
		}else if (scence.equals("MyAnswers")) {
			return Scence.MyAnswers;
		}
		
		return Scence.MyQuestionAnswers;
	}

	private TextView mBtnBack; 

	/**
	 * Finds the views, attaches the listeners and installs the empty-state image, then calls
	 * updateScence last, because it reads the views found here and issues the first load.
	 */
	private void setup() {
		mBtnMyQuestionAnswer = (Button)findViewById(R.id.mc_btn_myanswer);
		mBtnBack = (TextView)findViewById(R.id.back_title);
		mBtnMyAppend = (Button)findViewById(R.id.mc_btn_myappend);
		mTitleLine = findViewById(R.id.mc_title_line);
		mTitle = (TextView)findViewById(R.id.set_title);

		mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				 QuestionReplyMessage item = null;
				switch (mScence) {
					case MyQuestionAnswers:
						item = (QuestionReplyMessage) mMyQuestionAnswerAdapter.getItem(position - 1); // position是从1开始
						break;
					case MyAppends:
						item = (QuestionReplyMessage) mMyAppendAdapter.getItem(position - 1);
						break; 
					case MyAnswers:
						item = (QuestionReplyMessage) mMyAnswerAdapter.getItem(position - 1);
						break;
					default:
						return;
				}
				
				// For MyAnswers items these fields were overwritten with the signed-in user's id
				// and name when the page was loaded, so the dialog opens with the current user as
				// the reply author.
				long replyUserId = item.getUserId();
				String replyUserName = item.getNickname();
				Intent intent = new Intent();
				intent.putExtra("questionId", item.getQuestionId());
				intent.putExtra("replyUserId", replyUserId);
				intent.putExtra("replyUserName", replyUserName); 
				intent.setClass(MessageCenterActivity.this, QuestionDialogActivity.class);
				MessageCenterActivity.this.startActivity(intent);
				MessageCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			    // Only status 0 items trigger a mark-read request; a successful one sets status to
			    // 1, so tapping the same item again sends nothing.
			    if (item.getStatus() == 0) {
					markReplyRead(item);	
			    }
			}});
		
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The exit transition is set right after finish so the screen slides out to the
				// right, the reverse of the push-left used when opening a dialog.
				finish();
				System.gc();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			
		});
		// Only the first two scenes have tab buttons; MyAnswers is reached only through the scence
		// extra, and clicking the already active tab just logs the event.
		mBtnMyQuestionAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MessageCenterActivity.this, "msg_my_question_click");
				if (mScence != Scence.MyQuestionAnswers) {
					mScence = Scence.MyQuestionAnswers;
					updateScence();
				}
			}
		});
		
		mBtnMyAppend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MessageCenterActivity.this, "msg_my_replay_click");
				if (mScence != Scence.MyAppends) {
					mScence = Scence.MyAppends;
					updateScence();
				}
			}
		});
		// Pull-down resets the active scene's page to 0, so the success callback clears the old
		// items before adding the fresh first page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				switch (mScence) {
				case MyQuestionAnswers:
					mMyQuestionAnswerPage = 0;
					getMyQuestionAnswers();
					break;
				case MyAppends:
					mMyAppendPage = 0;
					getMyAppends();
					break;
				case MyAnswers:
					mMyAnswerPage = 0;
					getMyAnswers();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				switch (mScence) {
				case MyQuestionAnswers:
					// 如果分页已是当下最大的分页则不需要在发请求
					if (mMyQuestionAnswerAdapter.getCount() < mMyQuestionAnswerTotal) { 
						// Example: with a total of 25 and 20 items held, the page goes from 0 to 1
						// and the response is appended; once 25 items are held, no further request
						// is made.
						mMyQuestionAnswerPage++;
						getMyQuestionAnswers();	
					} else {
						// With nothing more to load, refresh completion is posted with a 1 ms
						// delay instead of being called inside this callback, so the pull-up
						// indicator is dismissed after the listener returns.
						Handler handler = new Handler();

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						},1);

						
					}
					break;
				case MyAppends:
					if (mMyAppendAdapter.getCount() < mMyAppendTotal) {
						mMyAppendPage++;
						getMyAppends();	
					} else {
						Handler handler = new Handler();

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						},1);
					}
					break;
				case MyAnswers:
					if (mMyAnswerAdapter.getCount() < mMyAnswerTotal) { 
						mMyAnswerPage++;
						getMyAnswers();	
					} else {
						Handler handler = new Handler();

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						},1);

						
					}
				default:
					break;
				}
			}
		});
		
		/* 初始化空页面视图 */
		mImageEmptyView = new ImageView(this);
		// The empty view is sized in raw pixels, 176*3 by 127*3, that is 528 by 381 px whatever
		// the screen density.
		mImageEmptyView.setLayoutParams(new FrameLayout.LayoutParams(176*3, 127*3));
		mListView.setEmptyView(mImageEmptyView);
		
		updateScence();
	}
	/**
	 * Requests the page held in mMyQuestionAnswerPage, so the caller must set that field first. On
	 * success, page 0 replaces the adapter's contents and later pages are appended; the
	 * empty-state image is restored after showLoading removed it. A null list leaves the items
	 * unchanged but still updates the total. A failure only ends the refresh and loading
	 * indicators, and the page counter keeps the value it was advanced to.
	 */
	private void getMyQuestionAnswers() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", mMyQuestionAnswerPage);
        RequestBase<?> request = new MyQuestionAnswersRequest();
        request.setParameters(params);
        // The result goes into this list's adapter even if the user has switched scene meanwhile,
        // so each list keeps its own data.
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> sender, Response result) {
            MyQuestionAnswersResponse r = (MyQuestionAnswersResponse) result;
            if (mMyQuestionAnswerPage == 0) {
            	mMyQuestionAnswerAdapter.clearData();
            }
            mMyQuestionAnswerTotal = r.getTotalSize();
            if (r.getList() != null) {
            	mMyQuestionAnswerAdapter.addListData(r.getList());
            }
            mMyQuestionAnswerAdapter.notifyDataSetChanged();
        	mListView.onRefreshComplete();
        	hideLoading();
        	
        	mListView.setEmptyView(mImageEmptyView);
			mImageEmptyView.setImageResource(R.drawable.wuhuifu);
        }

        @Override
            public void onFail(Request<?> sender, DataLiteException ex) {
        	mListView.onRefreshComplete();
        	hideLoading();
        }
        });
	}
	
	/**
	 * Follows the same flow as getMyQuestionAnswers for the appends list, with its own page, total
	 * and empty-state image; the response is read as the same response type.
	 */
	private void getMyAppends() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", mMyAppendPage);
        RequestBase<?> request = new MyAppendRequest();
        request.setParameters(params);
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> sender, Response result) {
            MyQuestionAnswersResponse r = (MyQuestionAnswersResponse) result;
            if (mMyAppendPage == 0) {
            	mMyAppendAdapter.clearData();
            }
            mMyAppendTotal = r.getTotalSize();
            if (r.getList() != null) {
            	mMyAppendAdapter.addListData(r.getList());
            }
            mMyAppendAdapter.notifyDataSetChanged();
        	mListView.onRefreshComplete();
        	hideLoading();
        	
        	mListView.setEmptyView(mImageEmptyView);
			mImageEmptyView.setImageResource(R.drawable.bubeizhuiwen);
        }

        @Override
            public void onFail(Request<?> sender, DataLiteException ex) {
        	mListView.onRefreshComplete();
        	hideLoading();
        }
        });
	}
	
	/**
	 * Follows the same flow as the other loaders for the user's own answers, except that each
	 * returned reply is rewritten with the stored user id and name before it is added.
	 */
	private void getMyAnswers() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", mMyAnswerPage);
        RequestBase<?> request = new MyAnswersRequest();
        request.setParameters(params);
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
            public void onSuccess(Request<?> sender, Response result) {
            MyQuestionAnswersResponse r = (MyQuestionAnswersResponse) result;
            if (mMyAnswerPage == 0) {
            	mMyAnswerAdapter.clearData();
            }
            mMyAnswerTotal = r.getTotalSize();
            if (r.getList() != null) {
            	// USER_ID and USER_NAME are read once per response and stamped onto every item of
            	// this page.
            	long userId = SharedPreference.ReadLineIntValues(
            			MessageCenterActivity.this, "USER_ID");
            	String username = SharedPreference.ReadLineValues(
            			MessageCenterActivity.this, "USER_NAME");
            	
            	for (QuestionReplyMessage reply : r.getList()) {
            		reply.setUserId(userId); 
            		reply.setNickname(username); 
            	}
            	mMyAnswerAdapter.addListData(r.getList());
            }
            mMyAnswerAdapter.notifyDataSetChanged();
        	mListView.onRefreshComplete();
        	hideLoading();
        	
        	mListView.setEmptyView(mImageEmptyView);
			mImageEmptyView.setImageResource(R.drawable.wuhuida);
        }

        @Override
            public void onFail(Request<?> sender, DataLiteException ex) {
        	mListView.onRefreshComplete();
        	hideLoading();
        }
        });
	}

	/**
	 * Applies mScence to the header and list: it swaps in the scene's adapter and sets the divider
	 * height and dots. It starts the first load only when the scene's page is still -1; later
	 * switches show the cached items without a request.
	 */
	private void updateScence() {
		switch (mScence) {
			case MyQuestionAnswers:
				mBtnMyQuestionAnswer.setVisibility(View.VISIBLE);
				mBtnMyAppend.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.GONE);
				mTitleLine.setVisibility(View.VISIBLE);
				findViewById(R.id.mc_iv_myanswers).setVisibility(mUnreadQuestionAnswerCount > 0 ? View.VISIBLE : View.GONE);
				findViewById(R.id.mc_iv_myappends).setVisibility(mUnreadAppendCount > 0 ? View.VISIBLE : View.GONE);
				// The underline beneath the tabs is positioned by its left margin: 0 under the
				// first tab, 106 dp under the second.
				final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)mTitleLine.getLayoutParams();
				// Animates only when the line is not already at 0, which also keeps the duration
				// formula from dividing by a zero margin.
				if (rlp.leftMargin != 0) {
					final ValueAnimator animator = ObjectAnimator.ofInt(rlp.leftMargin, 0);
					animator.setDuration(Util.dip2px(this, 106) / rlp.leftMargin * 200);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							rlp.leftMargin = (Integer)animator.getAnimatedValue();
							mTitleLine.setLayoutParams(rlp);
						}
					});
					animator.start();
				}
				// ListView 设置属性
				mListView.getRefreshableView().setDividerHeight(1);
				
				mListView.setAdapter(mMyQuestionAnswerAdapter);
				mMyQuestionAnswerAdapter.notifyDataSetChanged();
				if (mMyQuestionAnswerPage == -1) {
					mMyQuestionAnswerPage = 0;
					getMyQuestionAnswers();
    				showLoading();
				}
				break;
			case MyAppends:
				mBtnMyQuestionAnswer.setVisibility(View.VISIBLE);
				mBtnMyAppend.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.GONE);
				mTitleLine.setVisibility(View.VISIBLE);
				findViewById(R.id.mc_iv_myanswers).setVisibility(mUnreadQuestionAnswerCount > 0 ? View.VISIBLE : View.GONE);
				findViewById(R.id.mc_iv_myappends).setVisibility(mUnreadAppendCount > 0 ? View.VISIBLE : View.GONE);
				final RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams)mTitleLine.getLayoutParams();
				// Slides the line right toward 106 dp only when it sits left of that position.
				if (Util.dip2px(this, 106) > rlp2.leftMargin) {
					final ValueAnimator animator = ObjectAnimator.ofInt(rlp2.leftMargin, Util.dip2px(this, 106));
					animator.setDuration(
							(Util.dip2px(this, 106) - rlp2.leftMargin) / Util.dip2px(this, 106) * 200);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							rlp2.leftMargin = (Integer)animator.getAnimatedValue();
							mTitleLine.setLayoutParams(rlp2);
						}
					});
					animator.start();
				}
				// ListView 设置属性
				mListView.getRefreshableView().setDividerHeight(0);
				
				mListView.setAdapter(mMyAppendAdapter);
				mMyAppendAdapter.notifyDataSetChanged();
				if (mMyAppendPage == -1) {
					mMyAppendPage = 0;
    				getMyAppends();
    				showLoading();
				}
				break;
			case MyAnswers:
				// The answers scene hides both tabs, the underline and the dots, and shows a plain
				// title instead.
				mBtnMyQuestionAnswer.setVisibility(View.GONE);
				mBtnMyAppend.setVisibility(View.GONE);
				mTitle.setVisibility(View.VISIBLE);
				mTitleLine.setVisibility(View.GONE);
				findViewById(R.id.mc_iv_myanswers).setVisibility(View.GONE);
				findViewById(R.id.mc_iv_myappends).setVisibility(View.GONE);
				mListView.getRefreshableView().setDividerHeight(0);
				
				mListView.setAdapter(mMyAnswerAdapter);
				mMyAnswerAdapter.notifyDataSetChanged();
				mTitle.setText("我的回答");
				if (mMyAnswerPage == -1) {
					mMyAnswerPage = 0;
    				getMyAnswers();
    				showLoading();
				}
				break;
			default:
				return;
		}
	}
	
	@Override
	protected void showLoading() {
		super.showLoading();

		mListView.removeEmptyView();
	}
	
	/**
	 * Sends the reply id, with its accept value as msgType. A response status of 0 counts as
	 * success: the item is marked read locally, and the unread count of the scene active when the
	 * response arrives is decremented and its dot refreshed. The MyAnswers scene has no count to
	 * update. A failure is ignored, so the item stays unread and the next tap retries.
	 */
	protected void markReplyRead(final QuestionReplyMessage item) {
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", item.getReplyId());
        params.put("msgType", item.getAccept());
        RequestBase<?> request = new MarkQuestionReplyReadRequest();
        request.setParameters(params);
        DataLite.getInstance().request(request, new RequestResultDelegate() {
            @Override
			public void onSuccess(Request<?> sender, Response result) {
            	CommonResponse r = (CommonResponse) result;
            	if (r.getStatus() == 0) {
            		item.setStatus(1L);
            		switch (mScence) {
					case MyQuestionAnswers:
						mUnreadQuestionAnswerCount--;
						mMyQuestionAnswerAdapter.notifyDataSetChanged();

						findViewById(R.id.mc_iv_myanswers).setVisibility(mUnreadQuestionAnswerCount > 0 ? View.VISIBLE : View.GONE);
						break;
					case MyAppends:
						mUnreadAppendCount--;
						mMyAppendAdapter.notifyDataSetChanged();

						findViewById(R.id.mc_iv_myappends).setVisibility(mUnreadAppendCount > 0 ? View.VISIBLE : View.GONE);
						break;
					default:
						break;
            		}
            	}
            }

            @Override
			public void onFail(Request<?> sender, DataLiteException ex) {
            }
        });
	}
}
