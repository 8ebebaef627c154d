// Stand-in for Trinea's android-common ImageCache: a small own image cache (bytes per url, saved under the cache dir).
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageCache {
	/**
	 * Nothing is ever evicted here: all downloaded bytes and decoded bitmaps stay in memory,
	 * unlike the library's size-bounded caches.
	 */
	private final Map<String, byte[]> data = new HashMap<String, byte[]>();
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final Map<String, List<ImageView>> waiting = new HashMap<String, List<ImageView>>();
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public ImageCache() {
	}

	/**
	 * This stub sets the bitmap on the view itself, either now or once the download is decoded.
	 * The library instead hands the image to an OnImageCallbackListener that the app sets, and
	 * this stub has no such listener.
	 */
	public synchronized boolean get(final String url, ImageView view) {
		if (url == null || url.length() == 0 || view == null) {
			return false;
		}
		wanted.put(view, url);
		Bitmap b = bitmap(url);
		if (b != null) {
			view.setImageBitmap(b);
			return true;
		}
		List<ImageView> views = waiting.get(url);
		if (views != null) {
			views.add(view);
			return false;
		}
		views = new ArrayList<ImageView>();
		views.add(view);
		waiting.put(url, views);
		new Thread() {
			public void run() {
				final byte[] bytes = download(url);
				main.post(new Runnable() {
					public void run() {
						loaded(url, bytes);
					}
				});
			}
		}.start();
		return false;
	}

	private synchronized void loaded(String url, byte[] bytes) {
		List<ImageView> views = waiting.remove(url);
		if (bytes != null) {
			data.put(url, bytes);
		}
		Bitmap b = bitmap(url);
		if (b == null || views == null) {
			return;
		}
		for (ImageView v : views) {
			if (url.equals(wanted.get(v))) {
				v.setImageBitmap(b);
			}
		}
	}

	private Bitmap bitmap(String url) {
		Bitmap b = bitmaps.get(url);
		byte[] bytes = data.get(url);
		if (b == null && bytes != null) {
			b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (b != null) {
				bitmaps.put(url, b);
			}
		}
		return b;
	}

	private static byte[] download(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try {
				return c.getResponseCode() == 200 ? read(c.getInputStream()) : null;
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Files under cacheDir/tag: "index" lists the urls one a line; file i holds the bytes of line i. */
	public synchronized boolean saveDataToDb(Context context, String tag) {
		try {
			File dir = new File(context.getCacheDir(), tag);
			dir.mkdirs();
			StringBuilder index = new StringBuilder();
			int i = 0;
			for (Map.Entry<String, byte[]> e : data.entrySet()) {
				FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(i++)));
				out.write(e.getValue());
				out.close();
				index.append(e.getKey()).append('\n');
			}
			FileOutputStream out = new FileOutputStream(new File(dir, "index"));
			out.write(index.toString().getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized boolean loadDataFromDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		try {
			String[] urls = new String(read(new FileInputStream(new File(dir, "index"))), "UTF-8").split("\n");
			for (int i = 0; i < urls.length; i++) {
				if (urls[i].length() > 0) {
					data.put(urls[i], read(new FileInputStream(new File(dir, String.valueOf(i)))));
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
