// Stand-in for the chat library's WebSocketConnection (com.im.webscoket), written from this app's calls:
// a client connection handed on to Java-WebSocket, its callbacks delivered to the handler on the main thread.
package com.im.webscoket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {

	private WebSocketClient mClient;

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	/** Starts connecting to a ws:// or wss:// address; the handler hears of the result. */
	public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI");
		}
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI");
		}
		if (mClient != null) {
			// a connection still being made is given up for the new one
			mClient.close();
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mClient = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// onClose follows with the reason
				Log.w("WebSocketConnection", "websocket error", ex);
			}
		};
		mClient.connect();
	}

	/** Sends a text frame; while not connected the message is dropped. */
	public void sendTextMessage(String payload) {
		if (isConnected()) {
			mClient.send(payload);
		} else {
			Log.w("WebSocketConnection", "not connected, message dropped: " + payload);
		}
	}

	/** Closes the connection; the handler's onClose follows. */
	public void disconnect() {
		if (mClient != null) {
			mClient.close();
		}
	}
}
