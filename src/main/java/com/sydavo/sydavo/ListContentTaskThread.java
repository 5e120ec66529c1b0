/*
 * Thread that only keeps a context, a URL and a pair string; because it does not override run,
 * starting it does nothing.
 */
package com.sydavo.sydavo;

import android.content.Context;
import android.view.LayoutInflater;

public class ListContentTaskThread extends Thread {
	private String getUrl;
	private String pair;
	private Context ct;
	private LayoutInflater layoutinflater;

	public ListContentTaskThread(Context ct, String getUrl, String pair) {
		this.ct = ct;
		this.getUrl = getUrl;
		this.pair = pair;
	}
}
