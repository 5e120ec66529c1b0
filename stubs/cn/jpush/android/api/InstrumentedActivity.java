// Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api), written from this app's use:
// the Activity base class of the forum home screen. The SDK's version counts the screen's sessions for
// the push service; with no push service here it is a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
