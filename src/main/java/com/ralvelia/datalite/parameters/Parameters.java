/*
 * A request's parameter map, plus a flag that picks a multipart body over a form-encoded one.
 */
package com.ralvelia.datalite.parameters;

import java.util.Map;

public interface Parameters {
	Map<String, Object> getParameters();
	boolean isMultipartForm();
}
