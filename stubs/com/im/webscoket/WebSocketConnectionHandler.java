// Stand-in for the chat library's WebSocketConnectionHandler (com.im.webscoket), written from this app's
// calls: the callbacks of a WebSocketConnection, all run on the main thread.
package com.im.webscoket;

public abstract class WebSocketConnectionHandler {

	/** The connection is open. */
	public abstract void onOpen();

	/** A text frame arrived. */
	public abstract void onTextMessage(String payload);

	/** A text frame as raw UTF-8; the connection delivers text through onTextMessage, so this is not called. */
	public abstract void onRawTextMessage(byte[] payload);

	/** A binary frame arrived. */
	public abstract void onBinaryMessage(byte[] payload);

	/** The connection closed or could not be made; code is the WebSocket close code (-1: never connected). */
	public abstract void onClose(int code, String reason);
}
