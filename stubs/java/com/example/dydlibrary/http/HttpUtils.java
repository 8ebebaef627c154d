// Stand-in for the dyd ad SDK's report calls: no service; reports are only logged.
package com.example.dydlibrary.http;

import android.util.Log;

public class HttpUtils {
	public static void SendShow(String url) {
		Log.i("HttpUtils", "show " + url);
	}

	public static void SendClick(String url) {
		Log.i("HttpUtils", "click " + url);
	}

	public static void Senddown(String url) {
		Log.i("HttpUtils", "down " + url);
	}

	public static void Sendinstall(String url, String packageName, String versionName) {
		Log.i("HttpUtils", "install " + url + " " + packageName + " " + versionName);
	}
}
