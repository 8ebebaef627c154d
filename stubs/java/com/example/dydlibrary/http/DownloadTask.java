// Stand-in for the dyd ad SDK's downloader: really downloads the url to the file; callbacks on the main thread.
package com.example.dydlibrary.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
	private final String url;
	private final File target;
	private final DownloadListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public DownloadTask(String url, File target, DownloadListener listener) {
		this.url = url;
		this.target = target;
		this.listener = listener;
	}

	private void post(final int what, final int progress) {
		main.post(new Runnable() {
			public void run() {
				if (what == 0) listener.onStart();
				else if (what == 1) listener.onProgress(progress);
				else if (what == 2) listener.onSuccess(target);
				else if (what == 3) listener.onFailure(target);
				else listener.onFinish();
			}
		});
	}

	public void execute() {
		post(0, 0);
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					if (c.getResponseCode() == 200) {
						target.getAbsoluteFile().getParentFile().mkdirs();
						int len = c.getContentLength(), done = 0, n;
						InputStream in = c.getInputStream();
						OutputStream out = new FileOutputStream(target);
						byte[] buf = new byte[8192];
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							if (len > 0) post(1, (int) (done * 100L / len));
						}
						out.close();
						in.close();
						post(1, 100);
						ok = true;
					}
					c.disconnect();
				} catch (Exception e) {
					ok = false;
				}
				post(ok ? 2 : 3, 0);
				post(4, 0);
			}
		}.start();
	}
}
