/*
 * Launches the app as the launcher would, under Robolectric. It starts the test servers, takes the
 * launch Intent from the manifest, and builds and sets up that activity. It then lets the main
 * looper run for three seconds and prints the visible text.
 */
package com.sydavo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动示例：宿主的那一部分。启动替身服务器，按清单的启动 Intent 打开首页，打印屏幕内容。
 * mvn -B test -Dtest=Start_App
 */
@RunWith(RobolectricTestRunner.class)
public class Start_App {

	@Test
	public void start() throws Exception {
		Test_Host.startServers();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sydavo.sydavo");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(main, launch).setup().get();
		// Three seconds of looper idling gives requests sent during setup time to answer before
		// the screen is read.
		Test_Host.settle(3000);
		System.out.println("== " + main.getSimpleName() + " ==\n" + Test_Host.screenText(act.getWindow().getDecorView()));
	}
}
