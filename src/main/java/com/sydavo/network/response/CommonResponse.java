/*
 * The base for responses that read a numeric status. If the field is absent, status stays 0.
 */
package com.sydavo.network.response;

import com.ralvelia.datalite.response.Response;

/**
 * status 0 is success.
 */
public class CommonResponse implements Response {
	private long status;

	public long getStatus() {
		return status;
	}
}
