/*
 * Contract for a request typed by its response class, exposing annotation config, parameters,
 * headers, an id, cancellation state and the resolved response type.
 */
package com.ralvelia.datalite.request;

import com.ralvelia.datalite.config.RequestConfig;
import com.ralvelia.datalite.parameters.Parameters;
import com.ralvelia.datalite.response.Response;

import java.lang.reflect.Type;
import java.util.Map;

public interface Request<R extends Response> {
	
	public RequestConfig config();
	public Parameters	parameters();
	public void cancel();
	public boolean isCanceled();
	public Type responseType();
	public Map<String, String> getHeaders();
	public void addHeader(String key, String value);
    public long getRequestId();
	
}
