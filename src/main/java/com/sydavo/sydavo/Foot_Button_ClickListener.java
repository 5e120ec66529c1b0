/*
 * Click listener whose onClick body is empty, so clicks are ignored.
 */
package com.sydavo.sydavo;

import android.view.View;

public class Foot_Button_ClickListener implements View.OnClickListener {


	@Override
	public void onClick(View view) {
	}

}
