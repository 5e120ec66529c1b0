/*
 * Holds a single private TextView field and has no methods.
 */
package com.sydavo.sydavo;

import android.widget.TextView;

public class Main_View_Init {

	
	private TextView main_button_index;        //首页
}
