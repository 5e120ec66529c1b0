package com.ralvelia.datalite;

import android.content.Context;
import android.util.Log;

import com.ralvelia.datalite.config.Config;
import com.ralvelia.datalite.config.RequestConfig;
import com.ralvelia.datalite.exception.DataLiteError;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.provider.DataProvider;
import com.ralvelia.datalite.provider.volley.VolleyDataProvider;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestResultDelegate;

import java.util.regex.Pattern;

/**
 * Singleton front end that resolves request urls and passes requests to the data provider.
 */
public class DataLite {
	private static final String TAG = "DataLite";
	
	private static DataLite sInstance = null;
	private static boolean sEnableDebug = false;
	private static long sRequestId = 1;
	private DataProvider mDataProvider;
	private Config mConfig;
	private Context mContext;
	
	protected DataLite() {
	}
	
	/**
	 * Must run before request(). Each call replaces the provider with a new Volley one and stores
	 * the config.
	 */
	public DataLite setup(Context context, Config config) {
		mContext = context;
		// init for default data provider
		mDataProvider = new VolleyDataProvider();
		mDataProvider.setContext(mContext);
		
		mConfig = config;
		
		return this;
	}

	/**
	 * Get DataLite singleton instance
	 */
	public static DataLite getInstance() {
		if (sInstance == null)
		{
			sInstance = new DataLite();
		}
		return sInstance;
	}
	
	/**
	 * request for data
	 * @param req 		request object
	 * @param delegate 	data return delegate interface
	 */
	@SuppressWarnings("rawtypes")
	public void request(Request<?> req, RequestResultDelegate delegate) {
		if (req instanceof RequestBase) {
			RequestBase r = (RequestBase)req;
			// Ids come from one static counter starting at 1. A request gets an id even if it then
			// fails the setup check.
			r.setRequestId(sRequestId++);
		}
		
		// Setup counts as done only with a provider, a config and at least one root.
		if (mDataProvider == null || mConfig == null || mConfig.roots().length <= 0) {
			Log.w(TAG, "Please init DateLite by call setup() before call any request()");
			if (delegate != null) {
				delegate.onFail(req, new DataLiteException(DataLiteError.DataLiteNotSetup));
			}
		} else {
			RequestConfig config = req.config();
			if (config == null) {
				Log.w(TAG, req.getClass().getSimpleName() + " request config not found");
				if (delegate != null) {
					delegate.onFail(req, new DataLiteException(DataLiteError.RequestConfigNotFound));
				}
			} else {
				String url = config.url();
				// Case-sensitive. Only urls starting with "http:" or "https:" plus at least one
				// more character are treated as full.
				Pattern pattern = Pattern.compile("^http:.+|^https:.+");
				if (pattern.matcher(url).matches()) { // the req.config().url() is full url
					mDataProvider.request(req, delegate);
				} else { // the req.config().url() is not full url, need to compose the root
					// Root and url are joined as plain strings, so "a/" plus "b" gives "a/b". No
					// slash is added.
					mDataProvider.request(req, mConfig.roots()[0] + url, delegate); // the first root will be the default
				}
			}
		}
	}

	/**
	 * @return return data lite debug mode
	 */
	public static boolean isEnableDebug() {
		return sEnableDebug;
	}

	/**
	 * enable/disable data lite debug mode
	 */
	public static void enableDebug(boolean enable) {
		sEnableDebug = enable;
	}
	
	
}
