// Stand-in for the chat library's WebSocketException (com.im.webscoket), written from this app's calls:
// thrown by WebSocketConnection.connect for a bad address or a connection that is already open.
package com.im.webscoket;

public class WebSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
