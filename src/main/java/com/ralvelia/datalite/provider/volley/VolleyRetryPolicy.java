/*
 * Volley retry policy that takes its timeout in seconds and its retry limit from a request's
 * annotation. Each call to retry increments the count, then rethrows the error once the count
 * exceeds the limit.
 */
package com.ralvelia.datalite.provider.volley;

import android.util.Log;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.ralvelia.datalite.config.RequestConfig;

public class VolleyRetryPolicy implements RetryPolicy {
	private static final String TAG = "VolleyRetryPolicy";
	private int mTimeout;
	private int mRetryCount;
	private int mMaxRetryCount;
	
	public VolleyRetryPolicy(RequestConfig config) {
		mMaxRetryCount = config.retryCount();
		mTimeout = config.timeout() * 1000;
	}
	
	@Override
	public int getCurrentRetryCount() {
		return mRetryCount;
	}

	@Override
	public int getCurrentTimeout() {
		return mTimeout;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		Log.d(TAG, "retry count " + mRetryCount);
		mRetryCount++;
		// With retryCount 0, the first retry call throws, so only one attempt is made.
		if (mMaxRetryCount < mRetryCount) {
			throw error;
		}
	}

}
