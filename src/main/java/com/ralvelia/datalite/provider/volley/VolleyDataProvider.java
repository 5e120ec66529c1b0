/*
 * Sends DataLite requests through Volley and turns the replies into delegate callbacks. Each
 * request has its annotation config checked and is logged when debug is on. It is then built
 * either as a form-encoded StringRequest or as a VolleyMultipartRequest, chosen by the parameters'
 * multipart flag. Both builders share the method and priority mapping, decode successful bodies
 * with Gson into the request's response type, and map Volley error classes onto DataLiteError
 * codes. One RequestQueue, created lazily from the context given to setContext, carries the
 * requests, and a RequestBase also gets a hook that cancels its Volley request.
 */
package com.ralvelia.datalite.provider.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvelia.datalite.DataLite;
import com.ralvelia.datalite.config.RequestConfig;
import com.ralvelia.datalite.exception.DataLiteError;
import com.ralvelia.datalite.exception.DataLiteException;
import com.ralvelia.datalite.provider.DataProvider;
import com.ralvelia.datalite.request.Request;
import com.ralvelia.datalite.request.RequestBase;
import com.ralvelia.datalite.request.RequestCancelDelegate;
import com.ralvelia.datalite.request.RequestResultDelegate;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class VolleyDataProvider implements DataProvider {
	private static String TAG = "VolleyDataProvider";
	private Context mContext;
	/**
	 * Built from mContext on the first request, so setContext has to be called before any request
	 * is made.
	 */
	private RequestQueue mQueue;
	
	@Override
	public void setContext(Context context) {
		mContext = context;
	}
	
	@Override
	public void request(final Request<?> req, final String url, final RequestResultDelegate delegate) {
		RequestConfig config = req.config();
		// A missing annotation is reported as RequestConfigNotFound before anything is queued.
		if (config == null && delegate != null) {
			Log.w(TAG, req.getClass().getSimpleName() + " request config not found");
			delegate.onFail(req, new DataLiteException(DataLiteError.RequestConfigNotFound));
		} else {
			// The debug log serializes the parameter map to JSON with Gson, so {id=3} shows as
			// {"id":3}.
			if (DataLite.isEnableDebug()) {
				if (req.parameters() == null) {
					Log.d(TAG, "request " + req.getRequestId() + ":" + url + ", params: null");
				} else {
					Log.d(TAG, "request " + req.getRequestId() + ":" + url + ", params:" + new Gson().toJson(req.parameters().getParameters()));
				}
			}
			// One queue per provider, made on the first request and shared by all later ones.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(mContext);
			}
			com.android.volley.Request r = null;
			boolean isMultipartFrom = false;
			if (req.parameters() != null) {
				isMultipartFrom = req.parameters().isMultipartForm();
			}
			
			// isMultipartFrom can only be true when parameters are non-null, so
			// genMultipartRequest always gets a map to read.
			if (isMultipartFrom) {
				r = genMultipartRequest(req, url, delegate, config);
			} else {
				r = genStringRequest(req, url, delegate, config);
			}
			r.addMarker(TAG);
			// A fresh policy per request keeps each request's retry count separate; the timeout
			// and limit come from the annotation.
			r.setRetryPolicy(new VolleyRetryPolicy(config));
			
			// Only a RequestBase can hold a cancel delegate; the hook captures this Volley
			// request, so cancelling the DataLite request cancels it in the queue.
			if (req instanceof RequestBase) {
				final com.android.volley.Request vRequest = r;
				RequestBase<?> rb = (RequestBase<?>)req;
				rb.setCancelDelegate(new RequestCancelDelegate() {

					@Override
					public void cancel() {
						vRequest.cancel();
					}
					
				});
			}
			
			// newRequestQueue has started the queue; starting it again stops its dispatchers mid-request
			mQueue.add(r);
		}
	}

	/**
	 * High and Low map directly; Normal falls to the default case and becomes NORMAL.
	 */
	protected com.android.volley.Request.Priority getRealPriority(com.ralvelia.datalite.config.Priority priority) {
		com.android.volley.Request.Priority p;
		switch(priority) {
		case High:
			p = com.android.volley.Request.Priority.HIGH;
			break;
		case Low:
			p = com.android.volley.Request.Priority.LOW;
			break;
		default:
			p = com.android.volley.Request.Priority.NORMAL;
			break;
		}
		return p;
	}
	
	@Override
	public void request(Request<?> req, RequestResultDelegate delegate) {
		// Uses the annotation url unchanged; DataLite.request picks this overload when the url
		// already starts with http: or https:.
		request(req, req.config().url(), delegate);
	}

	private int getRequestMethod(RequestConfig config) {
		int method = com.android.volley.Request.Method.GET;
		switch(config.method()) {
		case Post:
			method = com.android.volley.Request.Method.POST;
			break;
		case Get:
			method = com.android.volley.Request.Method.GET;
			break;
		case Head:
			method = com.android.volley.Request.Method.HEAD;
			break;
		case Put:
			method = com.android.volley.Request.Method.PUT;
			break;
		case Delete:
			method = com.android.volley.Request.Method.DELETE;
			break;
		case Trace:
			method = com.android.volley.Request.Method.TRACE;
			break;
		}
		return method;
	}
	
	/**
	 * Builds the form-encoded request. The anonymous subclass takes its headers from the DataLite
	 * request, its priority from the config, and its body from the parameters.
	 */
	private com.android.volley.Request<?> genStringRequest(final Request<?> req, String url, final RequestResultDelegate delegate, final RequestConfig config) {
		StringRequest r = new StringRequest(getRequestMethod(config), 
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (DataLite.isEnableDebug()) {
					Log.d(TAG, "request " + req.getRequestId() + ":" + result);
				}
				if (delegate != null) {
					try {
						Gson gson = new Gson();
						Type t = req.responseType();
						// Gson decodes the body into req.responseType(). Only a
						// JsonSyntaxException is turned into a ParseError callback; other
						// exceptions from decoding or from the delegate are not caught here.
						com.ralvelia.datalite.response.Response response = gson.fromJson(result, t);
						delegate.onSuccess(req, response);
					} catch (JsonSyntaxException e) {
						delegate.onFail(req, new DataLiteException(DataLiteError.ParseError));
					}
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError vError) {
				Log.w(TAG, "request " + req.getRequestId() + " error:" + vError);
				if (delegate != null) {
					// Unknown covers a null error or an unlisted type. NoConnectionError is tested
					// before NetworkError because in Volley it subclasses NetworkError, so the
					// reverse order would never give Offline.
					DataLiteError dlError = DataLiteError.Unkonwn;
					if (vError != null) {
						if (vError instanceof TimeoutError) {
							dlError = DataLiteError.Timeout;
						} else if (vError instanceof ServerError) {
							dlError = DataLiteError.ServerError;
						} else if (vError instanceof ParseError) {
							dlError = DataLiteError.ParseError;
						} else if (vError instanceof NoConnectionError) {
							dlError = DataLiteError.Offline;
						}  else if (vError instanceof NetworkError) {
							dlError = DataLiteError.NetworkError;
						}
					}
					delegate.onFail(req, new DataLiteException(dlError));
				}
			}
			
		}) {
			@Override
			public Map<String, String> getHeaders() {
				return req.getHeaders();
			}
			
			@Override
			public Priority getPriority() {
				return getRealPriority(config.priority());
			}
			
			@Override
			public byte[] getBody() {
				// Null parameters give a null body. Entries are written in map order, each
				// prefixed with '&', and the first '&' is dropped afterwards, so {a=1, b=null}
				// gives "a=1&b". A null value sends the key alone, and an empty list adds nothing.
				byte[] body = null;
				if (req.parameters() != null) {
					StringBuilder sb = new StringBuilder("");
					for (Map.Entry<String, Object> e : req.parameters().getParameters().entrySet()) {
						Object value = e.getValue();
						String key = e.getKey();
						// A list repeats the key once per element, so {a=[1,2]} gives "a=1&a=2".
						// Values are URL-encoded as UTF-8.
						if (value instanceof List<?>) {
							List<?> values = (List<?>)value;
							for (Object v : values) {
								sb.append("&").append(key);
								if (v != null) {
									sb.append("=").append(formEncode(v));
								}
							}
						} else {
							sb.append("&").append(key);
							if (value != null) {
								sb.append("=").append(formEncode(value));
							}
						}
					}
					// Guards the strip, because an empty map leaves sb empty and the body then
					// becomes zero bytes rather than null.
					if (sb.length() > 0) {
						sb.deleteCharAt(0);
					}
					// URL-encoded values are plain ASCII, so the default charset of getBytes does
					// not change them.
					body = sb.toString().getBytes();
				}
				return body;
			}
		};
		
		return r;
	}
	
	/**
	 * Encodes a form value, so '&', '=', '+' and '%' in it reach the server unchanged.
	 */
	private static String formEncode(Object value) {
		// Spaces become '+', as in form encoding, so "a b&c" becomes "a+b%26c". The checked
		// exception is wrapped because Java guarantees UTF-8 support.
		try {
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the multipart request; the body comes from VolleyMultipartRequest itself, while
	 * success and error handling match genStringRequest.
	 */
	private com.android.volley.Request<?> genMultipartRequest(final Request<?> req, String url, final RequestResultDelegate delegate, final RequestConfig config) {
		VolleyMultipartRequest r = new VolleyMultipartRequest(getRequestMethod(config), 
				url, req.parameters().getParameters(), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (DataLite.isEnableDebug()) {
					Log.d(TAG, "request " + req.getRequestId() + ":" + result);
				}
				if (delegate != null) {
					try {
						Gson gson = new Gson();
						Type t = req.responseType();
						com.ralvelia.datalite.response.Response response = gson.fromJson(result, t);
						delegate.onSuccess(req, response);
					} catch (JsonSyntaxException e) {
						delegate.onFail(req, new DataLiteException(DataLiteError.ParseError));
					}
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError vError) {
				Log.w(TAG, "request " + req.getRequestId() + " error:" + vError);
				if (delegate != null) {
					DataLiteError dlError = DataLiteError.Unkonwn;
					if (vError != null) {
						if (vError instanceof TimeoutError) {
							dlError = DataLiteError.Timeout;
						} else if (vError instanceof ServerError) {
							dlError = DataLiteError.ServerError;
						} else if (vError instanceof ParseError) {
							dlError = DataLiteError.ParseError;
						} else if (vError instanceof NoConnectionError) {
							dlError = DataLiteError.Offline;
						}  else if (vError instanceof NetworkError) {
							dlError = DataLiteError.NetworkError;
						}
					}
					delegate.onFail(req, new DataLiteException(dlError));
				}
			}
			
		}) {
			@Override
			public Priority getPriority() {
				return getRealPriority(config.priority());
			}

			@Override
			public Map<String, String> getHeaders() {
				return req.getHeaders();
			}
		};
		
		return r;
	}
}
