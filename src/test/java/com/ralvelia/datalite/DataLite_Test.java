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
import com.sydavo.network.request.QuestionDetailRequest;
import com.sydavo.network.request.QuestionDialogRequest;
import com.sydavo.network.request.QuestionListRequest;
import com.sydavo.network.response.AddQuestionImageResponse;
import com.sydavo.network.response.CommonResponse;
import com.sydavo.network.response.QuestionDetailResponse;
import com.sydavo.network.response.QuestionDialogResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataLite_Test {

	@RequestConfig(url = "sydavo/index.php?r=api/none")
	public static class No_Route extends RequestBase<CommonResponse> {
	}

	@RequestConfig(url = "https://api.nowhere.example/sydavo/index.php?r=api/ask/list")
	public static class No_Host extends RequestBase<CommonResponse> {
	}

	@RequestConfig(url = "http://api.farm-app.example/sydavo/index.php?r=wap/default/signup")
	public static class Html_Page extends RequestBase<CommonResponse> {
	}

	public static class No_Config extends RequestBase<CommonResponse> {
	}

	/** 表单值里的 + = & % 和中文、multipart 的文字部分、列表的多个同名部分、文件部分，到服务器都原样 */
	@Test
	public void formAndMultipartBodiesArriveAsSent() throws Exception {
		user("13970000601", "甲六");
		String text = "氮+磷=钾 & 100%";
		long ask = ask(text, "http://a.example/1.png", "http://a.example/2.png");
		QuestionDetailResponse d = (QuestionDetailResponse) call(new QuestionDetailRequest(), params("askId", ask));
		assertEquals(text, d.getDetail().getContent());
		assertEquals(Arrays.asList("http://a.example/1.png", "http://a.example/2.png"), d.getDetail().getPics());
		String[] other = user("13970000602", "乙六");
		reply(ask, other, text);
		Object dialog = call(new QuestionDialogRequest(), params("askId", ask, "uid", id(other)));
		assertEquals(text, ((QuestionDialogResponse) dialog).getList().get(0).getContent());

		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		Files.write(f.toPath(), data);
		RequestBase<?> up = new AddQuestionImageRequest();
		up.setParameters(new ParametersMultipartImpl(params("pic", new MultipartFile(f))));
		AddQuestionImageResponse r = (AddQuestionImageResponse) call(up, null);
		assertEquals(0, r.getStatus());
		File back = new File(f.getParent(), "b.png");
		Files.copy(new URL(r.getUrl()).openStream(), back.toPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	static int code(Object failure) {
		return ((DataLiteException) failure).getCode();
	}

	/** 未初始化、缺配置、连不上、服务器出错、回来的不是 JSON，各成各自的错误 */
	@Test
	public void failuresComeBackAsTheirErrors() throws Exception {
		Test_Host.startServers();
		final Object[] out = new Object[1];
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
		assertEquals(DataLiteError.ServerError.getCode(), code(call(new No_Route(), null)));
		assertEquals(DataLiteError.ParseError.getCode(), code(call(new Html_Page(), null)));
	}
}
