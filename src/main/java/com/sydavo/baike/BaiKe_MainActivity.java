/*
 * An activity that only sets the hh_comment_activity layout and keeps itself in ct as a context.
 */
package com.sydavo.baike;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sydavo.sydavo.R;

public class BaiKe_MainActivity extends Activity {
	private Context ct;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_comment_activity);
		ct = this;
	}
}
