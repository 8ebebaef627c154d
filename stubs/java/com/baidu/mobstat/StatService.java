// Stand-in for the Baidu statistics SDK: no service is rebuilt; calls do nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
	public static void onResume(Context c) {
	}

	public static void onPause(Context c) {
	}

	public static void onResume(Fragment f) {
	}

	public static void onPause(Fragment f) {
	}
}
