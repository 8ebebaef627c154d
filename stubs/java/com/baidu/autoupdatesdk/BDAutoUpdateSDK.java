// Stand-in for the Baidu auto-update SDK: no service is rebuilt; it always answers "no update".
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context c, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
