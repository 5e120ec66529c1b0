/*
 * Shared base for concrete requests, holding parameters, headers, an id and a cancel delegate.
 * Parameters come from a constructor or a setter, either as a Parameters object or as a map
 * wrapped in ParametersMapImpl. Cancellation is forwarded to the delegate, and the response type
 * is read from the subclass's generic declaration.
 */
package com.ralvelia.datalite.request;

import com.ralvelia.datalite.config.RequestConfig;
import com.ralvelia.datalite.parameters.Parameters;
import com.ralvelia.datalite.parameters.ParametersMapImpl;
import com.ralvelia.datalite.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

abstract public class RequestBase<T extends Response> implements Request<T> {

	protected Parameters mParameters;
	private RequestCancelDelegate mCancelDelegate;
	private boolean mIsCanceled;
    protected Map<String, String> mHeaders;
    private long mRequestId;
	
	/**
	 * Parameters stay null here until one of the setParameters overloads is called.
	 */
	public RequestBase() {
        mHeaders = new HashMap<String, String>();
    }

    public RequestBase(Parameters params){
        mHeaders = new HashMap<String, String>();
        mParameters = params;
    }

    public RequestBase(Map<String, Object> dicts){
        mHeaders = new HashMap<String, String>();
        mParameters = new ParametersMapImpl(dicts);
    }

	@Override
	public RequestConfig config() {
		// Returns null when the concrete class carries no RequestConfig annotation.
		return this.getClass().getAnnotation(RequestConfig.class);
	}

	@Override
	public Parameters parameters() {
		return mParameters;
	}

	@Override
	public void cancel() {
		// With no delegate set, cancel is a no-op and isCanceled stays false.
		if (mCancelDelegate != null) {
			mCancelDelegate.cancel();
			mIsCanceled = true;
		}
	}
	
	public RequestCancelDelegate getCancelDelegate() {
		return mCancelDelegate;
	}
	
	public void setCancelDelegate(RequestCancelDelegate mCancelDelegate) {
		this.mCancelDelegate = mCancelDelegate;
	}
	
	public boolean isCanceled() {
		return mIsCanceled;
	}
	
	public Type responseType() {
		// Requires the concrete class to extend RequestBase directly with a concrete type
		// argument; for example, class FooRequest extends RequestBase<FooResponse> yields
		// FooResponse.
		return ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

    public void setParameters(Parameters params) {
        mParameters = params;
    }

    public void setParameters(Map<String, Object> dicts) {
        mParameters = new ParametersMapImpl(dicts);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public void addHeader(String key, String value) {
        // A repeated key replaces the earlier value.
        mHeaders.put(key, value);
    }

    @Override
    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long id) {
        mRequestId = id;
    }
}
