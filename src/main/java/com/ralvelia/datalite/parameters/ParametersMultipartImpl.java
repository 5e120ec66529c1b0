/*
 * Parameters for a multipart body. The constructor copies the given map into a new HashMap, and
 * the true flag makes the provider build a VolleyMultipartRequest.
 */
package com.ralvelia.datalite.parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters implemented
 */
public class ParametersMultipartImpl implements Parameters {
	private Map<String, Object> mParams;
	
	public ParametersMultipartImpl(Map<String, Object> params) {
		mParams = new HashMap<String, Object>(params);
	}
	
	@Override
	public Map<String, Object> getParameters() {
		return mParams;
	}

	@Override
	public boolean isMultipartForm() {
		return true;
	}

}
