package com.sydavo.network.response;

/**
 * api/ask/uploadImg: the server URL of the uploaded picture.
 */
public class AddQuestionImageResponse extends CommonResponse {
	private String url;

	public String getUrl() {
		return url;
	}
}
