/*
 * Transport contract that sends a request to its config url or to a given url and reports through
 * the delegate; DataLite.setup passes the context in.
 */
package com.ralvelia.datalite.provider;

import android.content.Context;

import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestResultDelegate;

public interface DataProvider {
	void request(Request<?> req, RequestResultDelegate delegate);
	void request(Request<?> req, String url, RequestResultDelegate delegate);
	void setContext(Context context);
}
