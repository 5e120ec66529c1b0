/*
 * Parameters for a form-encoded body. The constructor copies the given map into a new HashMap, so
 * later changes to the caller's map are not seen, and multipart is always off.
 */
package com.ralvelia.datalite.parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters implemented
 */
public class ParametersMapImpl implements Parameters {
	private Map<String, Object> mParams;
	
	public ParametersMapImpl(Map<String, Object> params) {
		mParams = new HashMap<String, Object>(params);
	}
	
	@Override
	public Map<String, Object> getParameters() {
		return mParams;
	}

	@Override
	public boolean isMultipartForm() {
		return false;
	}

}
