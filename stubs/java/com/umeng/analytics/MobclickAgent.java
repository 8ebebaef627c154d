// Stand-in for the Umeng analytics SDK: no service is rebuilt; calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context c) {
	}

	public static void onPause(Context c) {
	}

	public static void onEvent(Context c, String id) {
	}
}
