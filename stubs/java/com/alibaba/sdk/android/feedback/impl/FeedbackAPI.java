// Stand-in for the Alibaba feedback SDK: no service is rebuilt; the unread count is 0 unless a test sets it.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	public static int unreadCount = 0;

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public static void openFeedbackActivity() {
		Log.i("FeedbackAPI", "openFeedbackActivity: no feedback service");
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(unreadCount);
	}
}
