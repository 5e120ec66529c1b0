/*
 * Volley request that sends a parameter map as multipart/form-data and returns the response as a
 * string. getBody writes one part per value and repeats the key for each element of a list.
 * MultipartFile values become file parts carrying their name, MIME type and raw bytes. All parts
 * share the fixed BOUNDARY, which also appears in the content type header, and the response is
 * decoded with the charset named in its headers.
 */
package com.ralvelia.datalite.provider.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvelia.datalite.entity.MultipartFile;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class VolleyMultipartRequest extends Request<String> {

	public static final String BOUNDARY = "--------------et567zaspoq3234nkv12hgasdf";
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("multipart/form-data; boundary=%s", BOUNDARY);
	
	private final Response.Listener<String> mListener;

	private final Map<String, Object> mRequestBody;

	public VolleyMultipartRequest(int method, String url,
			Map<String, Object> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = params;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Falls back to the platform default charset when the header names an unsupported one.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}
	
	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}
	
	/**
	 * The older post-body methods return the same body and content type, so either API sends
	 * identical multipart data.
	 */
	@Override
	public byte[] getPostBody() {
		return getBody();
	}
	
	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		byte[] body = null;
		// A null map gives no body; an empty map still writes the closing delimiter on its own.
		if (mRequestBody != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The closing delimiter is the boundary between two pairs of dashes, followed by CRLF.
			byte[] end_data = ("--" + BOUNDARY + "--").getBytes();
			byte[] finish_data = "\r\n".getBytes();

			for (Map.Entry<String, Object> e : mRequestBody.entrySet()) {
				Object value = e.getValue();
				String key = e.getKey();
				if (value instanceof List<?>) {
					List<?> values = (List<?>)value;
					for (Object v : values) {
						addMultipartForm(key, v, bos);
					}
				} else {
					addMultipartForm(key, value, bos);
				}
			}
			bos.write(end_data, 0, end_data.length);
			bos.write(finish_data, 0, finish_data.length);

			body = bos.toByteArray();
		}
		return body;
	}

	/**
	 * Writes one part as "--BOUNDARY", CRLF, the header lines (which end in their own CRLF),
	 * another CRLF to form the blank line, the value bytes, then CRLF.
	 */
	private void addMultipartForm(String key, Object value, ByteArrayOutputStream bos) {
		byte[] separate_data = ("--" + BOUNDARY).getBytes();
		byte[] finish_data = "\r\n".getBytes();
		byte[] key_data;
		byte[] value_data;
		
		if (value instanceof MultipartFile) {
			MultipartFile file = (MultipartFile) value;
			String filekey = "Content-Disposition:form-data;name=\"" + key + "\"; filename=\"" + file.fileName + "\"\r\nContent-Type:" + file.mimeType + "\r\nContent-Transfer-Encoding:binary\r\n";
			key_data = filekey.getBytes();
			value_data = file.fileData;
		} else {
			String keyPart = "Content-Disposition: form-data;name=\""
					+ key + "\"" + "\r\n";
			key_data = keyPart.getBytes();
			// Non-file values are sent as their toString text in the default charset; a null value
			// throws NullPointerException here.
			value_data = value.toString().getBytes();
		}
		bos.write(separate_data, 0, separate_data.length);
		bos.write(finish_data, 0, finish_data.length);
		bos.write(key_data, 0, key_data.length);
		bos.write(finish_data, 0, finish_data.length);
		bos.write(value_data, 0, value_data.length);
		bos.write(finish_data, 0, finish_data.length);
	}
}
