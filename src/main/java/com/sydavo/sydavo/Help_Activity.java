/*
 * Screen that shows the hh_comment_activity layout through StatisticActivity's lifecycle and adds
 * no behavior of its own.
 */
package com.sydavo.sydavo;

import android.content.Context;
import android.os.Bundle;

import com.sydavo.statistic.StatisticActivity;

public class Help_Activity extends StatisticActivity {

	private Context ct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_comment_activity);
		this.ct =this;
	}
	
	
	
}
