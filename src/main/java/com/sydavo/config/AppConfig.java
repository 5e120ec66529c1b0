/*
 * Holds app-wide constants and static settings: HTTP header names, sync status codes, server
 * endpoints, SQLite CREATE TABLE statements and device details. Most endpoint strings are built
 * once, when the class loads, by appending a route query to Server_Url. UA, NETWORK and IMEI start
 * null and are filled by InitMobile through MachienSet, so it must run before they are read.
 * SydaVoDataBase.createTable runs the plant, operation and Upload statements, and its row reader
 * depends on the plant table's column order.
 */
package com.sydavo.config;

import android.content.Context;
import android.os.Build;

import com.sydavo.util.Constants;

import java.io.File;

public class AppConfig {
	
	/**
	 * Both flags are final and false, so nothing guarded by them can be turned on at run time;
	 * changing one needs a rebuild.
	 */
	public static final boolean PrintDebugLog = false;
	public static final boolean WriteFileLog = false;
	public static final String APPNAME = "hahaFarm";
	public static final String HAHA_APPNAME = "HAHA-APPENNAME";
	public static final String HAHA_VERSION = "HAHA-VERSION";
	public static final String HAHA_PUBLISHID = "HAHA-PUBLISHER";
	public static final String PUBLISHID = "admin@hhapp";
	public static final String HAHA_UA = "HAHA-UA";
	/*
	 * HTTP HEADER usuario 3G
	 */
	public static final String HAHA_NETWORK = "HAHA-NETWORK";
	public static final String HAHA_IMEI = "HAHA-IMEI";
	/**
	 * Sync status codes are compared by value. No constant uses 4, so SYN_NetERROR is 5 rather
	 * than the number after SYN_ERROR.
	 */
	public static final int SYN_START = 1;
	public static final int SYN_END = 2;
	public static final int SYN_ERROR = 3;
	public static final int SYN_NetERROR = 5;
	
	
	
	public static String MOBILE;
	
	/**
	 * Read once from Build.VERSION.RELEASE when the class is first loaded.
	 */
	public static final String VERSIONSDK = Build.VERSION.RELEASE;// Android 版本号
	public static final String VERSION="2.0.2";
	
	
	/*
	 * HTTP TIMEOUT
	 */
	public static final int TIMEOUT = 30000;// 30 segundos
	
	
	
	/**
	 * Null until InitMobile runs. Where the device-id call throws SecurityException it holds
	 * ANDROID_ID instead, and it stays null if no id is available.
	 */
	public static String IMEI;
	
	/**
	 * InitMobile sets this to "wifi" or "3g". "wifi" is also the value when no network is
	 * available.
	 */
	public static String NETWORK;
	
	public static String UA;
	
	public static int REGPUSHID = 0;
	/***
	 * 域名
	 */
	public static final String Server_Url = "http://api.farm-app.example/sydavo/";
	/*
	 * 用户注册
	 */
	
	public static final String UserReg_Url = "https://api.farm-app.example/sydavo/index.php?r=wap/default/signup";
	public static final String UserLogin_Url = "https://api.farm-app.example/sydavo/index.php?r=wap/default/login";
	public static final String LoadUserBaseInfo = "http://api.farm-app.example/sydavo/index.php?r=accounts/getDefaultInfo";
	
	/**
	 * Non-final, so it can be repointed at run time without touching the other endpoints, each of
	 * which is concatenated separately.
	 */
	public static String DOMAIN = Server_Url + "index.php?r=TblArticlePhone/post";
	
	public static String DOMAIN_FARM = Server_Url + "index.php?r=TblVegePhone/post";
	
	public static String Province = "湖北省";
	
	public static String CityName = "武汉市";
	
	/**
	 * A separate field from CityName. It has no default and stays null until something assigns it.
	 */
	public static String CITYNAME;
	
	/**
	 * SydaVoDataBase.initDbRecordcount reads this table by column position, so adding or
	 * reordering columns here shifts every index it uses.
	 */
	public static String CreateSydaVoTableStr = "create table sydavo_plant(id INTEGER primary key autoincrement,name varchar(50), plant_id  int, total_day varchar(50) ,harvest_count int, stage varchar(100) , watering varchar(100) , soaking  int, planting int , fertilizer varchar(100) , thinning varchar(100) , pest varchar(100) , disease_prev varchar(100) ,ico_img varchar(200) , plant_date datetime)";
	
	/**
	 * SydaVoDataBase.insertSydaVoOperation writes these rows. It fills every column but id and
	 * passes isOperat as an int.
	 */
	public static String CreateSydaVoOperation = "create table sydavo_operation(id INTEGER primary key autoincrement ,parent_id int,  plant_id int,  isOperat boolean , Operat_name varchar(50), start_time datetime , end_time datetime)";
	
	public static String CreateAleaStr = "create table tbl_area(id INTEGER primary key autoincrement , code varchar(20) , name varchar(20) , parent_code varchar(20) , level int ,  typename varchar(10) )";
	
	public static String CreateChatDb = "create table chat_db(id INTEGER primary key autoincrement , chat_time datetime , icourl varchar(200) , content varchar(1000) , MsgType int )";
	
	/**
	 * These keys match sydavo_plant column names apart from case. SQLite ignores case in column
	 * names, so they can be passed as a column name.
	 */
	public static String WATERING = "WATERING";
	public static String THINNING = "THINNING";
	public static String PEST = "PEST";
	public static String DISEASE_PREV = "DISEASE_PREV";
	public static String FERTILIZER = "FERTILIZER";
	
	public static int EXTENDDAY = 3;
	
	public static int SEND_VERIFY_COUNT = 3;
	
	/**
	 * Only a path object built at class load from Constants.DATA_DIR; nothing here creates the
	 * directory.
	 */
	public static final File PHOTO_DIR = new File(Constants.DATA_DIR
			+ "/original/CameraCache");
	
	/**
	 * Third table that SydaVoDataBase.createTable runs, after the plant and operation tables.
	 */
	public static String CreateUpLoadTableStr = "create table Upload(id INTEGER primary key autoincrement , up_type varchar(50), Local_filePath varchar(300) , create_date datetime , thread_id int,  orderid int )";
	
	/**
	 * Fills the three device fields used as request metadata. Calling it again refreshes them, for
	 * example after the network changes.
	 */
	public static void InitMobile(Context ct){
		UA = MachienSet.getUserAgent();
		NETWORK = MachienSet.GetNetWork(ct);
		IMEI = MachienSet.GetImei(ct);
	}
	
	/**
	 * Each endpoint below is Server_Url plus one route query, so changing Server_Url moves all of
	 * them. The register and login addresses above are written out in full and do not follow it.
	 */
	public static String UpLoadUserIco = Server_Url + "index.php?r=accounts/postAvatar";
	
	public static String UpLoadUserInfo = Server_Url + "index.php?r=accounts/postInfo";
	
	public static String PostThreadUrl  = Server_Url + "index.php?r=quan/postTopic";
	
	public static String BBSINDEXURL = Server_Url + "index.php?r=quan/indexList";
	
	public static String BBSTHREADURL = Server_Url + "index.php?r=quan/topicDetail";
	
	public static String BBSCOMMENTURL = Server_Url + "index.php?r=quan/comment";
	
	public static String BBSCommentList = Server_Url + "index.php?r=quan/commentList";
	
	public static String BBSMYQuanList = Server_Url + "index.php?r=quan/myquanList";
	
	public static String BBSUSERQuanList = Server_Url + "index.php?r=quan/topicList";
	
	public static String BBSLIKEURL = Server_Url + "index.php?r=quan/like";
	
	public static String BBSMSGLIST = Server_Url + "index.php?r=quan/msgList";
	
	public static String BBSMSGREAD = Server_Url + "index.php?r=quan/readMyMsg";
	
	public static String READMSG = Server_Url + "index.php?r=api/user/readPushMsg";
	
	public static String CHANNEL_LIST = Server_Url+"index.php?r=api/baike/getTag";
	public static String CHANNEL_LIST_V2 = Server_Url+"index.php?r=api/baike/getTag_v2";
	
	public static String CHANNEL_CONTENT = Server_Url+"index.php?r=api/baike/getArticleByTagId";
	
	public static String EDIT_PWD = Server_Url+"index.php?r=api/user/modifyPwd";
	
	public static String FEED_BACK = Server_Url+"index.php?r=api/user/suggest";
	
	public static String GETMYMSG = Server_Url+"index.php?r=api/user/myMsgCount";
	
	public static String GETASKLIST = Server_Url+"index.php?r=api/ask/list";
	
	public static String GETASKMELIST = Server_Url+"index.php?r=api/ask/myAskReplyList";
	
	public static String GETASKOTHERLIST = Server_Url+"index.php?r=api/ask/appendAsk";
	
	public static String QUESTIONLIST = Server_Url+"index.php?r=api/ask/detail";
	
	public static String QUESTION_USER_LIST = Server_Url+"index.php?r=api/ask/replys";
	
	public static String USER_ANSWER_LIST = Server_Url+"index.php?r=api/ask/dialogList";
}
