/*
 * Sends one file plus text fields as a multipart POST on the calling thread and reports to a
 * listener. Callers set the listener and a Context on the shared instance before calling
 * uploadFile. uploadFile copies both, builds the request with fixed headers and the session cookie
 * from preferences, and reports each outcome through onUploadDone.
 */
package com.sydavo.http;

import android.content.Context;

import com.sydavo.config.AppConfig;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传：multipart表单，请求头和Cookie与SydaVoHttp相同。在调用线程上执行，结束时总是回调onUploadDone
 */
public class UploadUtil {
	/**
	 * These are the codes passed to onUploadDone. 1 means HTTP 200, 2 means the path does not
	 * exist, and 3 covers any other status or any exception.
	 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;
	private Context ct;

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void SetContext(Context ct) {
		this.ct = ct;
	}

	/**
	 * 上传文件：fileKey为文件字段名，param为其它表单字段
	 */
	public void uploadFile(String filePath, String fileKey, String RequestURL, Map<String, String> param) {
		// 实例是共用的，先取下本次的监听器和Context
		OnUploadProcessListener listener = onUploadProcessListener;
		Context context = ct;
		File file = new File(filePath);
		// A missing file is reported before any network work, and the path goes into the message.
		if (!file.exists()) {
			listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在：" + filePath);
			return;
		}
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(RequestURL);
			httppost.setHeader("HAHA-UA", AppConfig.UA);
			httppost.setHeader("HAHA-IMEI", AppConfig.IMEI);
			httppost.setHeader("HAHA-NETWORK", AppConfig.NETWORK);
			httppost.setHeader("HAHA-APPENNAME", "admin@hhapp");
			httppost.setHeader("HAHA-PUBLISHER", "admin@hhapp");
			httppost.setHeader("HAHA-VERSION", "2.0.2");
			httppost.setHeader("Cookie", SharedPreference.ReadLineValues(context, "USER_SESSION"));
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// Text fields are sent as UTF-8, so values with Chinese characters arrive intact.
			ContentType text = ContentType.create("text/plain", "UTF-8");
			for (Map.Entry<String, String> entry : param.entrySet()) {
				builder.addTextBody(entry.getKey(), entry.getValue(), text);
			}
			builder.addBinaryBody(fileKey, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
			httppost.setEntity(builder.build());
			// Progress is coarse. initUpload gets the full size before sending, and
			// onUploadProcess gets that same size once the response arrives, with nothing in
			// between. The int cast truncates sizes above Integer.MAX_VALUE.
			listener.initUpload((int) file.length());
			L.e("UPLOAD_URL=" + RequestURL);
			HttpResponse response = httpclient.execute(httppost);
			listener.onUploadProcess((int) file.length());
			int code = response.getStatusLine().getStatusCode();
			// The body is read for every status but passed on only for 200. For any other status,
			// only the code is reported, for example code=500.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (code == 200) {
				listener.onUploadDone(UPLOAD_SUCCESS_CODE, result);
			} else {
				listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
		}
	}

	/**
	 * 上传过程的回调
	 */
	public interface OnUploadProcessListener {
		/** 开始上传，fileSize为文件大小 */
		void initUpload(int fileSize);

		/** 已上传的大小 */
		void onUploadProcess(int uploadSize);

		/** 上传结束 */
		void onUploadDone(int responseCode, String message);
	}
}
