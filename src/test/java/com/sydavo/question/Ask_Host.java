/*
 * Helpers shared by the question tests. user and login switch which registered account the shared
 * preferences hold. call turns DataLite's callback into a blocking result, and ask, reply and the
 * tests' own requests build on it. Image picking is answered in-process: choose registers Gallery
 * under the "media" authority, clicks an item in the source dialog and feeds back a result, while
 * pick first writes a real PNG in the cache dir so that Gallery's query finds it. Requests act as
 * the user last written to the preferences, so tests call login before ask or reply when the role
 * changes.
 */
package com.sydavo.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.parameters.ParametersMultipartImpl;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.sydavo.Test_Host;
import com.sydavo.network.config.GlobalConfig;
import com.sydavo.network.entity.Question;
import com.sydavo.network.request.AddQuestionReplyRequest;
import com.sydavo.network.request.AddQuestionRequest;
import com.sydavo.network.request.MyQuestionListRequest;
import com.sydavo.network.response.PagedResponse;
import com.sydavo.util.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 问答测试的宿主部分：几个用户轮流登录，经 DataLite 发请求，拉动列表，替图库答复选图。
 */
public class Ask_Host {

	/** 注册一个用户并登录，返回 {USER_SESSION, USER_ID, USER_NAME} */
	public static String[] user(String mobile, String nickname) throws Exception {
		// Every test user shares one password; the session is read right after signUp, and the
		// array order {session, id, name} is what id and login index into.
		int id = Test_Host.signUp(mobile, "abc123456", nickname);
		return new String[] { SharedPreference.ReadLineValues(RuntimeEnvironment.getApplication(), "USER_SESSION"), "" + id, nickname };
	}

	public static long id(String[] user) {
		return Long.parseLong(user[1]);
	}

	/** 换成另一个已注册的用户 */
	public static void login(String[] user) {
		Context ct = RuntimeEnvironment.getApplication();
		SharedPreference.WriteXmlValues(ct, "USER_SESSION", user[0]);
		// USER_ID is stored as an int, so an id beyond int range makes parseInt throw, even though
		// id() reads the same value as a long.
		SharedPreference.WriteXmlValues(ct, "USER_ID", Integer.parseInt(user[1]));
		SharedPreference.WriteXmlValues(ct, "USER_NAME", user[2]);
	}

	/** 发出请求并等到结果：Response 或 DataLiteException */
	public static Object call(RequestBase<?> request, Map<String, Object> params) throws Exception {
		if (params != null) request.setParameters(params);
		// A one-element array lets the anonymous callback hand back either a Response or the
		// exception, and waitFor polls until one of them arrives.
		final Object[] out = new Object[1];
		DataLite.getInstance().request(request, new RequestResultDelegate() {
			public void onSuccess(Request<?> r, Response response) {
				out[0] = response;
			}

			public void onFail(Request<?> r, DataLiteException e) {
				out[0] = e;
			}
		});
		Test_Host.waitFor("response", () -> out[0] != null);
		return out[0];
	}

	public static Map<String, Object> params(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Reads the arguments as key/value pairs, so params("page", 0) gives {page=0}; an odd
		// count throws ArrayIndexOutOfBoundsException, and a non-String key throws
		// ClassCastException.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** 当前用户提一个问题（createAsk），返回它的 id */
	public static long ask(String content, String... pics) throws Exception {
		RequestBase<?> r = new AddQuestionRequest();
		// The pictures travel as one list under "pics[]" in multipart parameters, which is why
		// call receives null and leaves these parameters alone.
		r.setParameters(new ParametersMultipartImpl(params("content", content, "pics[]", Arrays.asList(pics))));
		call(r, null);
		Object mine = call(new MyQuestionListRequest(), params("page", 0));
		// The new id is read back as the first entry on page 0 of the current user's questions, so
		// this relies on the just-asked question being listed first.
		return ((Question) ((PagedResponse<?>) mine).getList().get(0)).getQuestionId();
	}

	/** 当前用户在与 replier 的对话里说一句（reply） */
	public static void reply(long askId, String[] replier, String content) throws Exception {
		call(new AddQuestionReplyRequest(), params("askId", askId, "uid", id(replier), "content", content));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** 等列表有 n 行数据，再走过几帧让它排好 */
	static ListView rows(View list, final int n) throws Exception {
		final ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Header and footer views are subtracted so that n counts data rows only; for example, 10
		// data rows with one header and one footer give getCount() 12, and 12 - 1 - 1 = 10.
		Test_Host.waitFor(n + " rows", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
		frame();
		return lv;
	}

	/** 数据行 i 的视图（跳过列表的头） */
	static View row(ListView lv, int i) {
		// getChildAt indexes only the children on screen, so the position is shifted by the header
		// count and the first visible position; a row that is off screen gives null.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	static void frame() {
		// Advances the main looper clock by 100 ms so posted layout and adapter work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 点选图的按钮，在来源对话框里选“相册”，替图库答复一张新画的 PNG */
	static void pick(Activity act, View button) throws Exception {
		File f = File.createTempFile("pick", ".png", act.getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The temp file's name becomes the last segment of the content Uri, which Gallery maps
		// back to the same file.
		choose(act, button, 1, new Intent().setData(Uri.parse("content://media/external/images/media/" + f.getName())));
	}

	/** 点选图的按钮，在来源对话框里选第 item 项（0 拍照，1 相册），那边以 data 答复“成功” */
	static void choose(Activity act, View button, int item, Intent data) {
		Robolectric.setupContentProvider(Gallery.class, "media");
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The result code is always RESULT_OK; data may be null, which models a camera or gallery
		// returning nothing.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	/** 断网时（DataLite 的根地址换成没有的主机）上拉一次，等它失败收起，再恢复 */
	static void pullUpOffline(final View list) throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		// Pointing DataLite's root at a host that does not exist makes the pull-up fail;
		// afterwards a default GlobalConfig is set back.
		DataLite.getInstance().setup(ct, new GlobalConfig() {
			public String[] roots() {
				return new String[] { "https://api.nowhere.example/" };
			}
		});
		Test_Host.pull(list, true);
		// 上拉的提示在列表的尾行里，失败后收起
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// The last adapter item is the footer row, and its first child is the pull-up label that
		// hides once loading fails.
		final View label = ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
		Test_Host.waitFor("failed", () -> label.getVisibility() == View.GONE);
		DataLite.getInstance().setup(ct, new GlobalConfig());
	}

	/** 系统图库（MediaStore）的替身：_data 列是缓存目录里同名的文件，没有这个文件就没有行 */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			// The lookup uses only the Uri's last path segment inside the cache dir: if the file
			// exists there is one row with its path, otherwise the cursor is empty.
			File f = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			if (f.exists()) c.addRow(new Object[] { f.getPath() });
			return c;
		}

		/** 扫描文件（启动相机时对 file: 的 EXTRA_OUTPUT）：不给 content URI，照原样用 */
		public Bundle call(String method, String arg, Bundle extras) {
			// An empty Bundle carries no content Uri back, so a scanned file: path stays as it is.
			return new Bundle();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
