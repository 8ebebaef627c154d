// Stand-in for the Umeng push SDK: no service is rebuilt; calls do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent AGENT = new PushAgent();

	public static PushAgent getInstance(Context c) {
		return AGENT;
	}

	public void onAppStart() {
	}
}
