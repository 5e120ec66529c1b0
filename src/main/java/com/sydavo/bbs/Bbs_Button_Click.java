/*
 * A View click listener that stores a TextView and an int given to its constructor.
 */
package com.sydavo.bbs;

import android.view.View;
import android.widget.TextView;

public class Bbs_Button_Click implements View.OnClickListener
{
	TextView tv;
	int num = 0;

	public Bbs_Button_Click(TextView tv, int num)
	{
		this.tv = tv;
		this.num = num;
	}

	@Override
	public void onClick(View arg0)
	{

	}

	private void intface(TextView tv)
	{

	}

}
