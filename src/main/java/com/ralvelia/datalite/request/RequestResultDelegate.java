/*
 * Reports a request's outcome: onSuccess with its Response, or onFail with a DataLiteException.
 */
package com.ralvelia.datalite.request;

import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.response.Response;

public interface RequestResultDelegate {
	public void onSuccess(Request<?> request, Response response);
	public void onFail(Request<?> request, DataLiteException e);
}
