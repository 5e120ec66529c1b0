/*
 * Checks that Help_Activity is declared in the manifest, by resolving its explicit intent through
 * the package manager. Started with that intent, it must show its list view and a "返回" label.
 */
package com.sydavo.sydavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydavo.Test_Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 帮助页：清单里登记了，按 Intent 打开后显示它的界面。
 */
@RunWith(RobolectricTestRunner.class)
public class Help_ActivityTest {

	@Test
	public void registeredAndOpens() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		Intent i = new Intent(ct, Help_Activity.class);
		// resolveActivity only finds activities declared in the manifest, so this fails if the
		// entry is missing.
		assertEquals(Help_Activity.class.getName(), ct.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		Activity act = Robolectric.buildActivity(Help_Activity.class, i).setup().get();
		assertTrue(act.findViewById(R.id.comment_listview).isShown());
		// screenText gathers the text of the whole window, so the label can sit anywhere in the
		// layout.
		assertTrue(Test_Host.screenText(act.getWindow().getDecorView()).contains("返回"));
	}
}
