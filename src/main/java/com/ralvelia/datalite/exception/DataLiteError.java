/*
 * Error kinds passed to result delegates, each pairing a readable message with a numeric code.
 * DataLiteException exposes these as its message and code, and Volley failures are mapped onto
 * them.
 */
package com.ralvelia.datalite.exception;

public enum DataLiteError {
	DataLiteNotSetup("you should call setup() before use DataLite", 10000),
	RequestConfigNotFound("request configuration not found", 10001),
	Offline("no network", 10002),
	ServerError("server internal error", 10003),
	NetworkError("network error", 10004),
	ParseError("parse error", 10005),
	Timeout("timeout", 10006),
	Unkonwn("unknown error", 99999);
	
	private String name;
	private int code;
	
	DataLiteError(String name, int code) {
		this.name = name;
		this.code = code;
	}
	
	public String getName() {
		return name;
	}
	
	public int getCode() {
		return code;
	}
}
