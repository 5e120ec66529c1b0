/*
 * Abstract support-library Fragment base; its onCreate override only calls the superclass, so it
 * adds no behaviour.
 */
package com.sydavo.bbs.imgutil;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
