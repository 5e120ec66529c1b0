/*
 * Shows one question's conversation between its asker and a single replier as a chat list, and
 * lets either of the two post text or images into it. onCreate reads the question and replier ids
 * from the intent, builds the views in setup, and calls getDialogs. The success callback of
 * getDialogs fills the adapter, records the asker and replier, and calls updateScence.
 * updateScence compares the logged-in user with both parties to pick a scene, which decides which
 * controls show and whether sendText and sendImage post anything. Images come from the camera or a
 * picker through onActivityResult, are resolved to a file path by getPath, and are uploaded as
 * multipart. Accepted posts are echoed into the list locally rather than refetched.
 */
package com.sydavo.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavo.config.AppConfig;
import com.sydavo.sydavo.R;
import com.sydavo.im.ChatMsgEntity;
import com.sydavo.network.entity.SimpleUser;
import com.sydavo.network.request.AcceptQuestoinReplyRequest;
import com.sydavo.network.request.AddQuestionReplyRequest;
import com.sydavo.network.request.QuestionDialogRequest;
import com.sydavo.network.response.AddQuestionReplyResponse;
import com.sydavo.network.response.CommonResponse;
import com.sydavo.network.response.QuestionDialogResponse;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.User_Info;
import com.sydavo.util.Constants;
import com.sydavo.util.ImageUtil;
import com.sydavo.util.SharedPreference;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.entity.MultipartFile;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.parameters.ParametersMultipartImpl;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDialogActivity extends StatisticActivity {
	protected static final long mAskerUserId = 0;
	enum Scence {
		ScenceUnknown,
		MyAnswer,    // UserA ask question to UserB, UserB answer question to UserA.
		MyQuestion,  // UserA ask question to UserB, UserA answer questin to UserB.
		OtherQA,     // Among UserA(Ask) UserB(Reply), UserC can see their dialogs, but can't reply in them.
	}
	/**
	 * Sent as askId with every request; it is 0 when the intent carries no questionId extra.
	 */
	private long mQuestionId;
	/**
	 * Chooses whose reply thread is loaded and is sent as uid on every post and accept, so a
	 * thread is keyed by question plus replier. It starts from the intent, is replaced by the
	 * server's replier id after each load, and by the stored user id when the "my answer" button
	 * is pressed.
	 */
	private long mReplyUserId;
	/**
	 * Boxed and null until the first successful load; it becomes true when the ask info has a
	 * non-zero accept user id, or after an accept succeeds.
	 */
	private Boolean mQuestionHasAcceptReply;
	
	/**
	 * Set from the latest load; a successful post is echoed into the list only when both asker and
	 * replier are non-null.
	 */
	private SimpleUser mAsker;
	private SimpleUser mReplyer;
	
	/**
	 * Only updateScence assigns it, so until the first load finishes it stays ScenceUnknown and
	 * both send methods return without making a request.
	 */
	private Scence mScence = Scence.ScenceUnknown;
	
	private long mAskUserId;
	private String mReplyUserName;
	
	private ListView mListView;
	private TextView mTvBack;
	private TextView mTvTitle;
	private TextView mTvChooseImage;
	private TextView mTvSendMessage;
	private Button mBtnMyAnswer;
	private Button mBtnAcceptReply;
	private EditText mEtMessage;
	
	/**
	 * Path that onActivityResult decodes after a camera capture returns with request code 0.
	 */
	private String mFilePath;

	private QuestionDialogAdapter mDialogAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_dialog_activity);
		
		Intent intent = getIntent();
		mQuestionId = intent.getLongExtra("questionId", 0);
		mReplyUserId = intent.getLongExtra("replyUserId", 0);
		mReplyUserName = intent.getStringExtra("replyUserName");
		// 相机打开期间本页可能被系统回收，拍照路径从保存的状态取回
		if (savedInstanceState != null) {
			mFilePath = savedInstanceState.getString("mFilePath");
		}
		// setup must run before getDialogs because the request callback writes into mDialogAdapter
		// and the views that setup looks up.
		setup();
		
		this.getDialogs();
		
		// The indicator is shown after the request starts; both onSuccess and onFail hide it.
		showLoading();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mFilePath", mFilePath);
	}
	
	private void setup() {
		mListView = (ListView) findViewById(R.id.hh_listview);//对话
		mListView.setDividerHeight(0);
		
		mListView.setSelected(true);
		mTvBack = (TextView) findViewById(R.id.back_title);
		mTvTitle = (TextView) findViewById(R.id.set_title);
		
		mTvTitle.setText(mReplyUserName + "的回答");
		
		
		mDialogAdapter = new QuestionDialogAdapter(this);
		mListView.setAdapter(mDialogAdapter);
		//设置点击监听--返回 关闭界面
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionDialogActivity.this.finish();
				System.gc();
			}
		});
		
		mBtnAcceptReply = (Button) findViewById(R.id.btn_accept_reply);
		mBtnMyAnswer = (Button) findViewById(R.id.my_answer);
		
		mBtnMyAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(QuestionDialogActivity.this, "question_dialog_new_answer");
				// Switches to the current user's own answer thread: the stored user id becomes the
				// uid sent by getDialogs, and the list is emptied before the reload. The button is
				// hidden here, and updateScence decides its visibility again after the load.
				mReplyUserId = SharedPreference.ReadLineIntValues(QuestionDialogActivity.this, "USER_ID");
				mReplyUserName = SharedPreference.ReadLineValues(QuestionDialogActivity.this, "USER_NAME");
				mDialogAdapter.clear();
				mDialogAdapter.notifyDataSetChanged();
				
				mTvTitle.setText(mReplyUserName + "的回答");
				mBtnMyAnswer.setVisibility(View.GONE);
				getDialogs();
			}
		});
		
		mLayoutInputWrapper = (LinearLayout)findViewById(R.id.ll_input_wrapper);
		mTvChooseImage = (TextView)findViewById(R.id.tv_expression);//选择图片
		mEtMessage = (EditText)findViewById(R.id.et_id);//编辑框
		mTvSendMessage = (TextView)findViewById(R.id.tv_send_msg);//发送
		mTvSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Empty input is ignored. The event name depends on whether the stored user id is
				// 0, and the field is cleared only after the server accepts the post.
				if (mEtMessage.getText().length() > 0) {
					if (getMeUserId() == 0) {
						Map<String, String> attrs = new HashMap<String, String>();
						attrs.put("type", "text");
						MobclickAgent.onEvent(QuestionDialogActivity.this, "question_dialog_add_answer", attrs);
					} else {
						Map<String, String> attrs = new HashMap<String, String>();
						attrs.put("type", "text");
						MobclickAgent.onEvent(QuestionDialogActivity.this, "question_dialog_add_question", attrs);
					}
					sendText(mEtMessage.getText().toString());
				}
			}
		});
		mTvChooseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMeUserId() == 0) {
					Map<String, String> attrs = new HashMap<String, String>();
					attrs.put("type", "image");
					MobclickAgent.onEvent(QuestionDialogActivity.this, "question_dialog_add_answer", attrs);
				} else {
					Map<String, String> attrs = new HashMap<String, String>();
					attrs.put("type", "image");
					MobclickAgent.onEvent(QuestionDialogActivity.this, "question_dialog_add_question", attrs);
				}				
				
				// The index passed as which follows this array: 0 opens the camera, 1 opens the
				// gallery.
				CharSequence[] items = {"拍照", "相册"};
				new AlertDialog.Builder(QuestionDialogActivity.this)
				.setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//您选择的索引  
						if (which == 1) {
							//打开本地图库
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent. setType("image/*");
							// Request code 1 is handled in onActivityResult as a picker result.
							startActivityForResult(Intent.createChooser(intent, "选择图片") ,1);
						}else {
							//拍照
							
							// 如果保存路径不存在
							if (!AppConfig.PHOTO_DIR.exists())
								AppConfig.PHOTO_DIR.mkdirs();

							// 实例化照相机对象
							String filename = System.currentTimeMillis() + ".jpg";
							// mFilePath is assigned before the camera starts because
							// onActivityResult decodes from it once request 0 returns.
							mFilePath = Constants.DATA_DIR + "/original/CameraCache/"
									+ filename;
							File file = new File(AppConfig.PHOTO_DIR,filename);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intent, 0);
						}
					}
				}).create().show();
			}
		});
	}
	/**
	 * The input row; updateScence shows it only when the logged-in user is the asker or the
	 * replier.
	 */
	private LinearLayout mLayoutInputWrapper;
	
	/**
	 * Loads the asker, the replier, the question itself and the reply list for askId plus
	 * uid=mReplyUserId. The question's own items go in first through addListData, then each reply
	 * is added in server order through addData.
	 */
	private void getDialogs() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("askId", mQuestionId);
		params.put("uid", mReplyUserId);
		
		RequestBase<?> request = new QuestionDialogRequest();
		request.setParameters(params);
		
		DataLite.getInstance().request(request, new RequestResultDelegate() {
			@Override
			public void onSuccess(Request<?> request, Response response) {
				if(response instanceof QuestionDialogResponse) {
					QuestionDialogResponse dialogResponse = (QuestionDialogResponse) response;
					
					// A non-zero accept user id counts as the question already having an accepted
					// reply.
					mQuestionHasAcceptReply = dialogResponse.getAskInfo().getAcceptUserId() != 0;
					
					mAsker = dialogResponse.getAsker();
					mReplyer = dialogResponse.getReplyer();
					
					if (mAsker != null) {
						mAskUserId = mAsker.getUserId();
					}
					if (mReplyer != null) {
						// This overwrites the id taken from the intent, so later posts and accepts
						// use the server's replier id.
						mReplyUserId = mReplyer.getUserId();
					}
					mDialogAdapter.addListData(QuestionDialogActivity.this.toItem(dialogResponse));
					
					if(dialogResponse.getList() != null) {
						for (QuestionDialogResponse.QuestionDialogContent q : dialogResponse.getList()) {
							mDialogAdapter.addData(QuestionDialogActivity.this.toItem(dialogResponse, q));
						}
					}
					
				}
				
				// These steps run even when the response is not a QuestionDialogResponse, so the
				// scene is recomputed from whatever fields are already set.
				mDialogAdapter.notifyDataSetChanged();
				scrollToBottom();
				updateScence();
				
				hideLoading();
			}
			
			@Override
			public void onFail(Request<?> request, DataLiteException e) {
				hideLoading();
			}
		});
	}
	
	/**
	 * Maps one reply row. userType 0 marks a replier line and takes the replier's avatar, and any
	 * other value takes the asker's. contentType 0 is text and any other value an image, whose
	 * text field then holds the content value. A message counts as the other party's unless its
	 * author is the logged-in user.
	 */
	protected ChatMsgEntity toItem(QuestionDialogResponse response, QuestionDialogResponse.QuestionDialogContent content) {
		ChatMsgEntity msg = new ChatMsgEntity();
		if (0L == content.getUserType()) {
			msg.setAvatar(response.getReplyer().getAvatar());
			msg.setIsOtherMessage(!this.isMe(response.getReplyer().getUserId()));
		}
		else {
			msg.setAvatar(response.getAsker().getAvatar());
			msg.setIsOtherMessage(!this.isMe(response.getAsker().getUserId()));
		}
		
		if (content.getCreatetime() != null) {
			msg.setDate(content.getCreatetime());
		}
		msg.setText(content.getContent());
		if(0L == content.getContentType()) {
			msg.setMessageType(ChatMsgEntity.MessageType.Text);
		}
		else {
			msg.setMessageType(ChatMsgEntity.MessageType.Image);
		}
		
		return msg;
	}
	
	/**
	 * Turns the question itself into the leading messages: one for its text when present, then one
	 * image message per entry of getPics. All of them are authored by the asker and share the
	 * question's creation time. With no text and no pictures the list is empty.
	 */
	protected List<ChatMsgEntity> toItem(QuestionDialogResponse response) {
		List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();

		if (response.getAskInfo().getContent() != null) {
			ChatMsgEntity msg = new ChatMsgEntity();
			msg.setAvatar(response.getAsker().getAvatar());
			if (response.getAskInfo().getCreatetime() != null) {
				msg.setDate(response.getAskInfo().getCreatetime());
			}
			msg.setText(response.getAskInfo().getContent());
			msg.setIsOtherMessage(!this.isMe(response.getAsker().getUserId()));

			msgs.add(msg);
		}

		if (response.getAskInfo().getPics() != null) {
			for (String url : response.getAskInfo().getPics()) {
				ChatMsgEntity msg = new ChatMsgEntity();
				msg.setAvatar(response.getAsker().getAvatar());
				if (response.getAskInfo().getCreatetime() != null) {
					msg.setDate(response.getAskInfo().getCreatetime());
				}
				msg.setText(url);
				msg.setIsOtherMessage(!this.isMe(response.getAsker().getUserId()));
				msg.setMessageType(ChatMsgEntity.MessageType.Image);

				msgs.add(msg);
			}
		}
		
		return msgs;
	}

	/**
	 * False whenever nobody is logged in, so a matching stored id does not count in that case.
	 */
	private boolean isMe(long userId) {
    	return User_Info.checkUserLogin(this) && userId == this.getMeUserId();
    }
	
	private long getMeUserId() {
		return SharedPreference.ReadLineIntValues(this, "USER_ID");
	}
	
	/**
	 * The asker check comes first, so a user who is both asker and replier gets MyQuestion. Only
	 * the asker sees the accept button, and only while mQuestionHasAcceptReply is false. Anyone
	 * who is neither party sees the "my answer" button and no input row.
	 */
	private void updateScence() {
		mScence = Scence.ScenceUnknown;
		if (this.isMe(mAskUserId)) {
			mLayoutInputWrapper.setVisibility(View.VISIBLE);
			mBtnMyAnswer.setVisibility(View.GONE);
			mBtnAcceptReply.setVisibility(mQuestionHasAcceptReply ? View.GONE : View.VISIBLE);
			mScence = Scence.MyQuestion;
		}
		else if (this.isMe(mReplyUserId)) {
			mLayoutInputWrapper.setVisibility(View.VISIBLE);
			mBtnMyAnswer.setVisibility(View.GONE);
			mBtnAcceptReply.setVisibility(View.GONE);
			mScence = Scence.MyAnswer;
		}
		else {
			mLayoutInputWrapper.setVisibility(View.GONE);
			mBtnMyAnswer.setVisibility(View.VISIBLE);
			mBtnAcceptReply.setVisibility(View.GONE);
			mScence = Scence.OtherQA;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 keeps every fourth pixel in each direction, so a
					// 4000x3000 capture decodes to 1000x750, a sixteenth of the memory.
					options.inSampleSize = 4;

					String tmpPath = Constants.FILES_DIR + File.separator
							+ System.currentTimeMillis() + ".jpg";
					File tmpFile = new File(tmpPath);
					Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, options);
					// 照片读不出来时不发送
					if (bitmap == null) {
						break;
					}
					// Inserting the bitmap into the media store yields a content URI that
					// sendImage can resolve to a file path through getPath.
					String strImage = MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null);
					// insertImage returns null when the image cannot be written.
					Uri uri = strImage == null ? null : Uri.parse(strImage);
					// 保存到本地
					try {
						// A copy also goes to a timestamped file under FILES_DIR; a failure here
						// is only logged and does not stop the upload.
						ImageUtil.saveBitmap(tmpFile, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if(uri != null){
						sendImage(uri);
					}
					break;
				// 相册
				case 1:
					// uri was declared in case 0. Switch cases share one scope in Java, so the
					// variable is reused here and must be assigned before it is read.
					uri = data.getData();
					// 获取到这个图片的uri
					if (uri == null) {
						// When no URI comes back, the bitmap in the data extra is used instead and
						// goes through the media store like a camera shot.
						bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
						// 什么都没返回时不发送
						if (bitmap == null) {
							break;
						}
						strImage = MediaStore.Images.Media.insertImage(
								getContentResolver(), bitmap, null, null);
						uri = strImage == null ? null : Uri.parse(strImage);
					}
					if(uri != null){
						sendImage(uri);
						
					}
					break;
			}
		}
	}
	
	/**
	 * Resolves a content URI to a file path through the DATA column. Returns null when the query
	 * yields no cursor or no row, or the column holds no path.
	 */
	private String getPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read. The finally block closes the cursor even when
				// getColumnIndexOrThrow throws for a missing column.
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	private void sendImage(Uri uri) {
		String strFileName = this.getPath(uri);
		// 找不到图片文件时不发送
		if (strFileName == null) {
			return;
		}
		File file = new File(strFileName);
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("askId", mQuestionId);
		// Both party scenes post under the replier's id, matching how getDialogs keys the thread.
		// OtherQA and ScenceUnknown return before any request is made.
		switch (mScence) {
		case MyAnswer:
		case MyQuestion:
			params.put("uid", mReplyUserId);
			break;
		case OtherQA:
		case ScenceUnknown:
			return;
		default:
			break;
		}
		
		params.put("content", new MultipartFile(file));
		RequestBase<?> request = new AddQuestionReplyRequest();
		request.setParameters(new ParametersMultipartImpl(params));
		DataLite.getInstance().request(request, new RequestResultDelegate() {
			@Override
			public void onSuccess(Request<?> request, Response response) {
				AddQuestionReplyResponse r = (AddQuestionReplyResponse) response;
				// The avatar and side of the echo follow the scene: MyAnswer shows the replier and
				// MyQuestion the asker. onFail does nothing, so a failed upload leaves the list
				// unchanged.
				if(mReplyer != null && mAsker != null && r.getStatus() == 0) {
					ChatMsgEntity msg = new ChatMsgEntity();
					if (mScence == Scence.MyAnswer) {
						msg.setAvatar(mReplyer.getAvatar());
						msg.setIsOtherMessage(!isMe(mReplyer.getUserId()));
					}
					if (mScence == Scence.MyQuestion) {
						msg.setAvatar(mAsker.getAvatar());
						msg.setIsOtherMessage(!isMe(mAsker.getUserId()));
					}
					msg.setText("file://" + strFileName);
					msg.setMessageType(ChatMsgEntity.MessageType.Image);
					
					mDialogAdapter.addData(msg);
					mDialogAdapter.notifyDataSetChanged();
					scrollToBottom();
				}
			}
			
			@Override
			public void onFail(Request<?> request, DataLiteException e) {
			}
		});
	}

	/**
	 * Follows the same scene rules as sendImage, but sends the raw string as the content parameter
	 * without a multipart wrapper.
	 */
	private void sendText(final String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("askId", mQuestionId);
		switch (mScence) {
		case MyAnswer:
		case MyQuestion:
			params.put("uid", mReplyUserId);
			break;
		case OtherQA:
		case ScenceUnknown:
			return;
		default:
			break;
		}
		params.put("content", content);
		
		RequestBase<?> request = new AddQuestionReplyRequest();
		request.setParameters(params);
		DataLite.getInstance().request(request, new RequestResultDelegate() {
			@Override
			public void onSuccess(Request<?> request, Response response) {
				AddQuestionReplyResponse r = (AddQuestionReplyResponse) response;
				if(mReplyer != null && mAsker != null && r.getStatus() == 0) {
					ChatMsgEntity msg = new ChatMsgEntity();
					if (mScence == Scence.MyAnswer) {
						msg.setAvatar(mReplyer.getAvatar());
						msg.setIsOtherMessage(!isMe(mReplyer.getUserId()));
					}
					if (mScence == Scence.MyQuestion) {
						msg.setAvatar(mAsker.getAvatar());
						msg.setIsOtherMessage(!isMe(mAsker.getUserId()));
					}
					msg.setText(content);
					msg.setMessageType(ChatMsgEntity.MessageType.Text);
					
					mDialogAdapter.addData(msg);
					mDialogAdapter.notifyDataSetChanged();
					// Clearing only on success keeps the typed text in place for another try after
					// a rejected or failed post.
					mEtMessage.getText().clear();
					scrollToBottom();
				}
			}
			
			@Override
			public void onFail(Request<?> request, DataLiteException e) {
			}
		});
	}
	
	/**
	 * Does nothing when no replier id is known. On status 0 the flag is set and updateScence hides
	 * the accept button. A non-zero status shows the failure toast, and a transport failure shows
	 * nothing.
	 */
	private void acceptReply() {
		if(mReplyUserId != 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("askId", mQuestionId);
			params.put("uid", mReplyUserId);
			RequestBase<?> request = new AcceptQuestoinReplyRequest();
			request.setParameters(params);
			DataLite.getInstance().request(request, new RequestResultDelegate() {
				@Override
				public void onSuccess(Request<?> request, Response response) {
					CommonResponse r = (CommonResponse) response;
					if(r.getStatus() != 0) {
						Toast.makeText(QuestionDialogActivity.this, "采纳失败", Toast.LENGTH_SHORT).show();
					}
					else {
						mQuestionHasAcceptReply = true;
						updateScence();
						Toast.makeText(QuestionDialogActivity.this, "采纳成功", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFail(Request<?> request, DataLiteException e) {
				}
			});
		}
	}
	
	private void scrollToBottom() {
		// Posting defers the selection until after the list has handled the data change. The count
		// check keeps setSelection from receiving -1 when the list is empty.
		mListView.post(new Runnable() {

	            @Override
	            public void run() {
	            	if (mDialogAdapter.getCount() > 0) {
	            		mListView.setSelection(mDialogAdapter.getCount() - 1);
	            	}
	          }
	      });
	}
	
	/**
	 * setup sets no listener on mBtnAcceptReply; this public method with a View parameter has the
	 * form that an android:onClick attribute calls.
	 */
	public void clickAcceptReply(View view) {
		MobclickAgent.onEvent(this, "question_dialog_accept_click");
		this.acceptReply();
	}
}
