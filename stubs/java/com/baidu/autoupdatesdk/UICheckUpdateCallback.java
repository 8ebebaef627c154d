// Stand-in for the Baidu auto-update SDK's check callback.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
