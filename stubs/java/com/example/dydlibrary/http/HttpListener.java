// Stand-in for the dyd ad SDK's request listener.
package com.example.dydlibrary.http;

import org.json.JSONObject;

public abstract class HttpListener {
	public void onStart() {
	}

	public void onSuccess(JSONObject json, String msg) {
	}

	public void onFailure(String code, String errorMsg) {
	}

	public void onExcetion(String errorMsg) {
	}

	public void onFinish() {
	}
}
