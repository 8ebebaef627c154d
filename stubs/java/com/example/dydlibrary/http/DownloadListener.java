// Stand-in for the dyd ad SDK's download listener.
package com.example.dydlibrary.http;

import java.io.File;

public abstract class DownloadListener {
	public void onStart() {
	}

	public void onSuccess(File target) {
	}

	public void onProgress(int progress) {
	}

	public void onFailure(File target) {
	}

	public void onFinish() {
	}
}
