/*
 * Checked exception wrapping one DataLiteError, whose text becomes the message and whose number
 * becomes the code.
 */
package com.ralvelia.datalite.exception;

public class DataLiteException extends Exception {

	private static final long serialVersionUID = -1343847063826598460L;
	
	private DataLiteError error;
	
	public DataLiteException(DataLiteError error) {
		this.error = error;
	}
	
	@Override
	public String getMessage() {
		return error.getName();
	}
	
	public int getCode() {
		return error.getCode();
	}
}
