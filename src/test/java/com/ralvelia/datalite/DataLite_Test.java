/*
 * Tests the DataLite request library against the test servers. One test uploads a 3000-byte
 * multipart file and reads it back from the returned address. The other checks that each kind of
 * failure arrives as its own DataLiteError code. The nested RequestBase subclasses each fail in
 * one way. user, params and call come from Ask_Host; as the casts show, call returns either the
 * response or the failure.
 */
package com.ralvelia.datalite;

import static com.sydavo.question.Ask_Host.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvelia.datalite.config.RequestConfig;
import com.ralvelia.datalite.entity.MultipartFile;
import com.ralvelia.datalite.exception.DataLiteError;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.parameters.ParametersMultipartImpl;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;
import com.ralvelia.datalite.response.Response;
import com.sydavo.Test_Host;
import com.sydavo.network.request.AddQuestionImageRequest;
import com.sydavo.network.request.QuestionListRequest;
import com.sydavo.network.response.AddQuestionImageResponse;
import com.sydavo.network.response.CommonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataLite_Test {

	/**
	 * A reachable host with an unknown route, expected to come back as ServerError.
	 */
	@RequestConfig(url = "sydavo/index.php?r=api/none")
	public static class No_Route extends RequestBase<CommonResponse> {
	}

	/**
	 * A host that does not resolve, expected as Offline.
	 */
	@RequestConfig(url = "https://api.nowhere.example/sydavo/index.php?r=api/ask/list")
	public static class No_Host extends RequestBase<CommonResponse> {
	}

	/**
	 * Answers with an HTML page instead of JSON, expected as ParseError.
	 */
	@RequestConfig(url = "http://api.farm-app.example/sydavo/index.php?r=wap/default/signup")
	public static class Html_Page extends RequestBase<CommonResponse> {
	}

	public static class No_Config extends RequestBase<CommonResponse> {
	}

	/** multipart 的文件部分到服务器原样：传上去的图片按返回的 url 取回，字节不变 */
	@Test
	public void multipartFileArrivesAsSent() throws Exception {
		user("13970000601", "甲六");
		byte[] data = new byte[3000];
		// Byte i is (byte) i, so the data cycles through all 256 values and any change or
		// truncation shows in the comparison.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		Files.write(f.toPath(), data);
		RequestBase<?> up = new AddQuestionImageRequest();
		up.setParameters(new ParametersMultipartImpl(params("pic", new MultipartFile(f))));
		// Status 0 is the success value this test requires.
		AddQuestionImageResponse r = (AddQuestionImageResponse) call(up, null);
		assertEquals(0, r.getStatus());
		File back = new File(f.getParent(), "b.png");
		Files.copy(new URL(r.getUrl()).openStream(), back.toPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	/**
	 * Casts the failure to DataLiteException; it throws ClassCastException if call returned
	 * anything else.
	 */
	static int code(Object failure) {
		return ((DataLiteException) failure).getCode();
	}

	/** Volley 的网络分发线程数：请求共用一个队列，这个数不随请求增加 */
	static long dispatchers() {
		// Counts live threads by class name, so no Volley type is needed at compile time.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
	}

	/** 未初始化、缺配置、连不上、服务器出错、回来的不是 JSON，各成各自的错误（请求不另添线程） */
	@Test
	public void failuresComeBackAsTheirErrors() throws Exception {
		Test_Host.startServers();
		final Object[] out = new Object[1];
		// Uses a DataLite that was never set up; the assertion right after relies on onFail having
		// run before request returns.
		new DataLite().request(new QuestionListRequest(), new RequestResultDelegate() {
			public void onSuccess(Request<?> r, Response response) {
			}

			public void onFail(Request<?> r, DataLiteException e) {
				out[0] = e;
			}
		});
		assertEquals(DataLiteError.DataLiteNotSetup.getCode(), code(out[0]));
		assertEquals(DataLiteError.RequestConfigNotFound.getCode(), code(call(new No_Config(), null)));
		assertEquals(DataLiteError.Offline.getCode(), code(call(new No_Host(), null)));
		// Sampled after the earlier requests, so the last two requests must leave the count
		// unchanged.
		long dispatchers = dispatchers();
		assertEquals(DataLiteError.ServerError.getCode(), code(call(new No_Route(), null)));
		assertEquals(DataLiteError.ParseError.getCode(), code(call(new Html_Page(), null)));
		assertEquals(dispatchers, dispatchers());
	}
}
