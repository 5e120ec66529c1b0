/*
 * Runs a one-to-one chat screen. onCreate loads the saved history from the local SQLite table
 * chat_db into mDataArrays, the list behind the ListView. onResume opens the shared static
 * WebSocket and logs in with the stored session cookie. Each incoming JSON frame goes to
 * CoreMessage, which fills the shared peer entity on a login reply and appends peer text and file
 * messages, saving each one to chat_db. Outgoing text goes through send(); outgoing pictures go
 * from onActivityResult to catImg's worker thread, then album_handler, then sendImgMsg. Each sent
 * message is shown at once, sent as a JSON frame and stored with MsgType 1.
 */
package com.sydavo.im;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.config.MachienSet;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.usercenter.My_Base_Info_Activity;
import com.sydavo.util.Constants;
import com.sydavo.util.DateUtil;
import com.sydavo.util.ImageUtil;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;
import com.im.webscoket.WebSocketConnection;
import com.im.webscoket.WebSocketConnectionHandler;
import com.im.webscoket.WebSocketException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends StatisticActivity{
	
	ConnectionProvider cp;
	/**
	 * Static, so it is shared by every instance. The login reply in CoreMessage fills it, and its
	 * id becomes the to_uid of every outgoing frame, so frames sent before that reply carry
	 * whatever id the entity already holds.
	 */
	public static final LaoHa_Entity laoha_entity=new LaoHa_Entity();
	/**
	 * Set in onCreate to the newest instance and used as the Context for preferences, the dialog
	 * and the database helper.
	 */
	public static Main_Activity self;
	int columns = 6;
    int rows = 3;
    private ArrayList<GridView> grids;   //保存表情分页所需的GridView
    
    /**
     * Each expression page has 6 * 3 = 18 cells, and one is kept for the backspace entry, so 17
     * expressions fit on a page.
     */
    int pageExpressionCount = columns * rows - 1;
    public LinearLayout ll_vp_selected_index;
    
    LinearLayout ll_expression;
    //包含多个表情GridView的ViewPage
    /** 表情 */
    private ViewPager vp_id;
    /** 处理表情显示与隐藏 */
    private TextView tv_expression;
    /** 消息输入框 */
    private EditText et_id;
    /** 消息显示列表 */
    private ListView lv_id;
    /** 消息列表显示适配器 */
    private ChatMsgViewAdapter mAdapter;
    /** 发送按钮 */
    private TextView tv_send_msg;
    private ImageView back_img;
    /**** webSocket */
    WebSocketConnectionHandler websocket;
    /**
     * One static connection shared across activity instances: onResume connects only when it is
     * not already connected, and onDestroy disconnects it.
     */
    static final WebSocketConnection wsc=new WebSocketConnection();
    
    //存放会话消息
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    
    /**
     * Becomes true when a login reply has status 0 and false when a frame of type close arrives.
     */
    private boolean WebSocket_isConnection=false;
    private String Mobile_ua=null;
    /**** album */
 	public static final int Carem=0;
 	public static final int Album=1;
 	private MyPagerAdapter myPagerAdapter;
  
    //调试用的假数据
    boolean isFirst = true;    
    private String[] msgArray = new String[] { "有大吗,有有大吗有大吗有大吗有大吗吗",
         "asdfasfd"};

    private String[] dataArray = new String[] { "2012-09-01 18:00", "2012-09-01 18:10"
            };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_mainactivity);
		self=this;
		cp=new ConnectionProvider(self);
		// initUi must run before readAllMsg, because readAllMsg binds the adapter to lv_id and
		// scrolls it.
		initUi();
		Res_Expression.initExpression();
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		readAllMsg();
	    //清空未读数字缓存
		SharedPreference.WriteXmlValues(self, "ChatCount", 0);
	}
	/**
	 * Reads rows by column index: 1 is the time, 2 the avatar URL, 3 the content and 4 the
	 * MsgType. MsgType 0 marks a peer message; any other value marks the user's own. Any exception
	 * is swallowed, so the list then shows whatever rows were read before it.
	 */
	private void readAllMsg(){
		String strsql="select * from chat_db order by id asc";
		Cursor c = cp.getConnection().rawQuery(strsql, null);
		try {
			if (c != null) {
				while (c.moveToNext()) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(c.getString(1));
					entity.setText(c.getString(3));
					entity.setAvatar(c.getString(2));
					int ismy=c.getInt(4);
					if(ismy==0)
						entity.setIsOtherMessage(true);
					else
						entity.setIsOtherMessage(false);
					mDataArrays.add(entity);
				}
				c.close();
			}
			lv_id.setAdapter(mAdapter);
			// Scrolls to the newest row; with no history getCount() is 0 and the position passed
			// is -1.
			lv_id.setSelection(lv_id.getCount() - 1);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	/**
	 * The stored time is the insert time from DateUtil, not the server's message time. Types are 1
	 * for own messages and 0 for peer messages, which matches how readAllMsg decodes them.
	 */
	private void insertChatDb(String ico,String msgcontent,int types){
		SQLiteDatabase db=cp.getConnection();
		db.execSQL("insert into chat_db(chat_time , icourl , content , MsgType) values(? , ? , ? , ?)",
				new Object[] { DateUtil.getNowDate(), ico, msgcontent, types });
	}
    private void initUi() {
    	ll_vp_selected_index=(LinearLayout)findViewById(R.id.ll_vp_selected_index);
    	ll_expression=(LinearLayout)findViewById(R.id.ll_expression);
        vp_id = (ViewPager) findViewById(R.id.vp_id);
        vp_id.setOnPageChangeListener(new MyOnPageChangeListener());
        tv_expression = (TextView) findViewById(R.id.tv_expression);
        et_id = (EditText) findViewById(R.id.et_id);
        lv_id = (ListView) findViewById(R.id.lv_id);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        back_img=(ImageView)findViewById(R.id.back_img);
        
        tv_expression.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Opens the picture-selection dialog; the callback's updateAdapter is empty, so
  				// nothing here reacts to the result.
  				Select_Img.createCustomDialog(Main_Activity.self, R.style.CustomDialogNew, null, new My_Base_Info_Activity.UpdateBaseInfoCallBack() {
  					
  					@Override
  					public void updateAdapter(final String keyname,String newKey) {
  						
  					}
  				});
  				
  			}
  		});
        
        tv_send_msg.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		} );
        back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
      
    }
    
    //连接聊天服务器
    private void ConnWebSocket(){
		try {
			
			// The check keeps repeated onResume calls from opening a second connection on the
			// shared socket.
			if(!wsc.isConnected()){
				// The server address comes from a system property, with a built-in default when it
				// is not set.
				wsc.connect(System.getProperty("sydavo.chat.address", "wss://203.0.113.10:8585"), new WebSocketConnectionHandler() {
				     @Override
				     public void onOpen() {
				          System.out.println("---> onOpen");
				          // The first frame after opening is a login carrying the USER_SESSION
				          // cookie; the server's reply is handled in CoreMessage's login branch.
				          wsc.sendTextMessage("{\"type\":\"login\",\"cookie\":\""+ SharedPreference.ReadLineValues(self,"USER_SESSION")+"\"}");
				     }

				     @Override
				     public void onTextMessage(String payload) {
				         System.out.println("---> onTextMessage" + payload);
				         CoreMessage(payload);
				     }

				     @Override
				     public void onRawTextMessage(byte[] payload) {
				         System.out.println("onRawTextMessage size=" + payload.length);
				     }

				     @Override
				     public void onBinaryMessage(byte[] payload) {
				          System.out.println("onBinaryMessage size=" + payload.length);
				     }

				     @Override
				     public void onClose(int code, String reason) {
				          System.out.println("---> onClose reason=" + reason);
				     }
				});
			}
	    	

		} catch (WebSocketException e) {
			e.printStackTrace();
		}
    }
    // 发送消息
    private void send() {
        String contString = et_id.getText().toString();
        // Empty input is ignored, but whitespace-only text is still sent.
        if (contString.length() > 0) {//发送消息到服务器
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(DateUtil.getNowDate());
            entity.setName("mmc");
            entity.setIsOtherMessage(false);
            entity.setText(contString);
            entity.setAvatar(SharedPreference.ReadLineValues(self, "USER_ICO"));
            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
            et_id.setText("");// 清空编辑框数据
            lv_id.setSelection(lv_id.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
          //----{"type":"message","content":"我刚登入","to_uid":"1"}
            wsc.sendTextMessage("{\"type\":\"message\",\"content\":"+JSONObject.quote(contString)+",\"to_uid\":\""+Main_Activity.laoha_entity.getLaoHa_id()+"\"}");
            L.w("{\"type\":\"message\",\"content\":\""+contString+"\",\"to_uid\":\""+Main_Activity.laoha_entity.getLaoHa_id()+"\"}");
            L.w("myico="+SharedPreference.ReadLineValues(self, "USER_ICO"));
            // Saved with type 1, so readAllMsg shows it as the user's own message after a restart.
            insertChatDb(SharedPreference.ReadLineValues(self, "USER_ICO"), contString, 1);
        }
    }
    //核心消息处理
    private void CoreMessage(final String jsonStr){
		if(jsonStr!=null){
			try {
				JSONObject newsObject=new JSONObject(jsonStr); 
				// A missing type becomes "", which matches no branch, so the frame is ignored.
				String CmdType = newsObject.isNull("type") ? "" : newsObject.getString("type"); //返回数据类型
				if(CmdType.equals("login")){//登入结果
					// A missing status becomes -1; only 0 counts as a successful login.
					int Login_status = newsObject.isNull("status") ? -1 : newsObject.getInt("status");//登入状态
					if(Login_status==0){//登入成功
						WebSocket_isConnection=true;
						   	// getJSONObject throws JSONException if laohaInfo is absent; the catch
						   	// below prints it and the rest of the peer update is skipped.
						   	JSONObject laohainfo=newsObject.getJSONObject("laohaInfo");
							laoha_entity.setIco_url(laohainfo.isNull("avatar")?"":laohainfo.getString("avatar"));
							SharedPreference.WriteXmlValues(self, "laoha_ico", laoha_entity.getIco_url());
							laoha_entity.setLaoHa_id(laohainfo.isNull("uid") ? "" : laohainfo.getString("uid"));
							laoha_entity.setLaoHa_Name("laoha");
							laoha_entity.setLaoHa_onLine(laohainfo.isNull("isOnline") ? false : laohainfo.getBoolean("isOnline"));
							String msg = newsObject.isNull("message") ? "" : newsObject.getString("message");
						}
					}else if(CmdType.equals("close")){//断开
						WebSocket_isConnection=false;
						L.e("WebSocket_isConnection=false");
					}else if(CmdType.equals("message")){//消息类型
						String LaoHaMsg=newsObject.isNull("content") ? "" : newsObject.getString("content");//收到的消息
						// Without a time, the current time is formatted by getDate(null); a server
						// time is kept as the raw string.
						String LaoHa_SendTime=newsObject.isNull("time") ? getDate(null) : newsObject.getString("time");//收到的消息时间
						//是否是自己发送的
						JSONObject isMeobject=newsObject.getJSONObject("user");
						String laohaid=isMeobject.isNull("uid") ? "" : isMeobject.getString("uid");
						JSONObject laohainfos=newsObject.getJSONObject("user");
						String laoha_url=laohainfos.isNull("avatar") ? "" : laohainfos.getString("avatar");
						// A frame without a files array throws here, so its text part is dropped
						// too.
						JSONArray imgfiles=newsObject.getJSONArray("files");
						// Frames whose sender uid equals the stored integer USER_ID, compared as
						// text, are the user's own echoes and are not added again.
						if(!laohaid.equals(""+SharedPreference.ReadLineIntValues(self, "USER_ID"))){
							for(int img=0;img<imgfiles.length();img++){
								// File entries of five characters or fewer are skipped.
								if(imgfiles.getString(img).length()>5){
									ChatMsgEntity	entity = new ChatMsgEntity();
									entity.setDate(LaoHa_SendTime);
									entity.setName("老哈");
									entity.setIsOtherMessage(true);
									entity.setAvatar(laoha_url);
									
									entity.setText(imgfiles.getString(img));
									mDataArrays.add(entity);
									mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
									lv_id.setSelection(lv_id.getCount() - 1);// 收到一条消息时，ListView显示选择最后一项
									insertChatDb(laoha_url,imgfiles.getString(img),0);
								}
							
							}
						}
						// The text, when not empty, is added after any file entries from the same
						// frame, so a frame with both shows the pictures first.
						if(!laohaid.equals(""+SharedPreference.ReadLineIntValues(self, "USER_ID")) && !LaoHaMsg.equals("")){//不是自己发送的消息
							ChatMsgEntity entity = new ChatMsgEntity();
							entity.setDate(LaoHa_SendTime);
							entity.setName("老哈");
							entity.setIsOtherMessage(true);
							entity.setAvatar(laoha_url);
							entity.setText(LaoHaMsg);
							mDataArrays.add(entity);
							mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
							lv_id.setSelection(lv_id.getCount() - 1);// 收到一条消息时，ListView显示选择最后一项
							insertChatDb(laoha_url,LaoHaMsg,0);
						}
						

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	} 
   
    
    //表情
    private List<List<Expression>> initGridViewData(){
    	List<List<Expression>> lists = new ArrayList<List<Expression>>();        
        List<Expression> list = null;
        for (int i = 0; i < Res_Expression.expressionList.size(); i++) {
            if (i % pageExpressionCount == 0) {
            	if(list!=null){
            		list.add(new Expression(-1, "backSpace"));
                    lists.add(list);
            	}
                list = new ArrayList<Expression>();
            }    
            list.add(Res_Expression.expressionList.get(i));
            if (i >= Res_Expression.expressionList.size() - 1) {
                list.add(new Expression(-1, "backSpace"));
                lists.add(list);
            }
        }
        return lists;
    } 
    /**
     * With null it formats the current time; otherwise it parses "yyyy-MM-dd HH:mm:ss". Both give
     * month月day日 hour:minute with no zero padding, so 14:05 becomes "14:5".
     */
    public static String getDate(String defaulttime) { 
    	   Calendar c = Calendar.getInstance();    

    	   StringBuffer sbBuffer=new StringBuffer();
    	   if(defaulttime==null){
	    	   String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
	    	   String day = String.valueOf(c.get(Calendar.DATE));// 获取当前日份
	    	   String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));// 小时
	    	   String mins = String.valueOf(c.get(Calendar.MINUTE));// 分
	    	  
	    	   sbBuffer.append(month+"月"+day+"日"+" "+hour+":"+mins);
    	   }else{
    		  L.w("Chat_Server_Time:"+defaulttime);
    		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		  Date date = null;
    		  try {
    			  date = sdf.parse(defaulttime);
    		  } catch (ParseException e) {
    			  e.printStackTrace();
    		  }
    			    
    		  c.setTime(date);
    		  String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
        	  String day = String.valueOf(c.get(Calendar.DATE));// 获取日份
        	  String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));// 小时
        	  String mins = String.valueOf(c.get(Calendar.MINUTE));// 分
        	  sbBuffer.append(month+"月"+day+"日"+" "+hour+":"+mins);
    	   }

    	return sbBuffer.toString();
    	}
	@Override
	protected void onDestroy() {
		L.e("WebScoket Close");
		// Closes the shared static connection; the next onResume opens a new one.
		wsc.disconnect();
		super.onDestroy();
	}


	/**** album  代码 */
// request camera callback data
	@Override
	protected void onActivityResult( final int requestCode,  final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent, as when the picker or camera returns no data, is ignored.
		if(data!=null){//有数据回调
			Bundle extras = data.getExtras();
			Mobile_ua=MachienSet.getUserAgent();
			// Lowercased so the vendor substring check below ignores case.
			Mobile_ua=Mobile_ua.toLowerCase();
			switch(requestCode){
				case Carem:
					// The camera result is the bitmap in the "data" extra; it is passed with no
					// path, so no rotation is applied, and with isCat true so it is resampled.
					catImg(null,(Bitmap) extras.get("data"),true);
					break;
				case Album:
					// For user agents containing one particular vendor string, the album bitmap is
					// read from the extras; otherwise the file path is looked up through the
					// MediaStore DATA column.
					if(Mobile_ua.indexOf("xiaomi") != -1){
						catImg(null,(Bitmap) extras.getParcelable("data"),true);
					}else{
					    Uri selectedImage = data.getData();
					    String[] filePathColumn = {MediaStore.Images.Media.DATA};

					    Cursor cursor = getContentResolver().query(selectedImage,
					            filePathColumn, null, null, null);
					    cursor.moveToFirst();

					    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					    String picturePath = cursor.getString(columnIndex);
					    cursor.close();		        
					    BitmapFactory.Options bigoptions = new BitmapFactory.Options();
					    // ImageUtil chooses the sample size from the file, so a large photo is
					    // decoded at reduced size.
					    bigoptions.inSampleSize = ImageUtil.GetzoomNum(picturePath);
						Bitmap bigphoto = BitmapFactory.decodeFile(picturePath,bigoptions);
						// Passing the path makes catImg apply rotation; isCat is false because the
						// image was already sampled here.
						catImg(picturePath,bigphoto,false);
					}
					break;
			}
			
			
			
		}
	
	}
	 /**************裁切*****************/
    protected void catImg(final String OrgImg,final Bitmap bitmaps, final boolean isCat) {
    	// File work runs off the main thread; the result is posted to album_handler, whose
    	// handleMessage, and so sendImgMsg, runs on the thread that created it.
    	new Thread(new Runnable() {
			public void run() {
		    	try {
		    		Bitmap bigphoto=bitmaps;
		    		// A UUID string is 36 characters long with hyphens; its first 32 characters,
		    		// hyphens included, become the file name.
		    		File upfileimg=new File(Constants.FILES_DIR+"/"+UUID.randomUUID().toString().substring(0, 32)+".jpg");
		    		String phyFilepath=upfileimg.getPath();
		    		ImageUtil.saveBitmap(upfileimg, bigphoto);
		    		if(OrgImg!=null)//检查相片旋转
		    			ImageUtil.saveBitmap(upfileimg, ImageUtil.RotateBitmap(OrgImg, bigphoto));
					if(isCat){//是否需要切图
						BitmapFactory.Options bigoptions = new BitmapFactory.Options();
					    // The saved file is decoded again with a computed sample size and written
					    // back, which shrinks it.
					    bigoptions.inSampleSize = ImageUtil.GetzoomNum(phyFilepath);
					    bigphoto=BitmapFactory.decodeFile(phyFilepath,bigoptions);
					    ImageUtil.saveBitmap(upfileimg, bigphoto);
					}
					album_handler.obtainMessage(Album, "[\"file://" + phyFilepath + "\"]").sendToTarget();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
    }
    /**
     * 发送图片消息
     */
    private void sendImgMsg(String msgUrl) {
    	ChatMsgEntity entity = new ChatMsgEntity();
        entity.setDate(DateUtil.getNowDate());
        entity.setName("mmc");
        entity.setIsOtherMessage(false);
        // Quotes are stripped for the displayed and stored text, while the frame keeps them inside
        // the files array.
        entity.setText(msgUrl.replace("\"", ""));
        entity.setAvatar(SharedPreference.ReadLineValues(self, "USER_ICO"));
        mDataArrays.add(entity);
        mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
        et_id.setText("");// 清空编辑框数据
        lv_id.setSelection(lv_id.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
        // The text content is empty; msgUrl is inserted as-is as the array's elements, so it must
        // already be a quoted, comma-separated list.
        wsc.sendTextMessage("{\"type\":\"message\",\"content\":\"\",\"to_uid\":\""+Main_Activity.laoha_entity.getLaoHa_id()+"\",\"files\":["+msgUrl+"]}");
        L.w("{\"type\":\"message\",\"content\":\"\",\"to_uid\":\""+Main_Activity.laoha_entity.getLaoHa_id()+"\",\"files\":["+msgUrl+"]}");
        insertChatDb(SharedPreference.ReadLineValues(self, "USER_ICO"), msgUrl.replace("\"", ""), 1);
    }
    Handler album_handler= new Handler() {
		public void handleMessage(Message msg) {
			L.w("Msgwhat:"+msg.what);
			switch (msg.what) {
				case Album://图片地址的JSON数组
	 			   String msgobj=(String)msg.obj;
	 			   try {
	 				  JSONArray imgarray=new JSONArray(msgobj);
	 				  String imgurls="";
	 				  
	 				 for(int i=0;i<imgarray.length();i++){
	 					imgurls+="\""+imgarray.getString(i)+"\",";
	 				 }
	 				imgurls=imgurls.substring(0, imgurls.length()-1);
	 				sendImgMsg(imgurls);
	 				
	 			  } catch (JSONException e) {
	 				e.printStackTrace();
	 			  }
	 			   
					L.w(msgobj);
					break;
			}
			 super.handleMessage(msg);
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		/**  重新连接 webSocket */
		ConnWebSocket();
	}

}
