/*
 * Sets up process-wide statics when the application starts, before any activity runs: the app
 * itself, one Volley RequestQueue for network requests, and the image cache the adapters read.
 */
package cn.lorvaria.sincityassist;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

public class MainApplication extends Application {

	public static MainApplication gApp;
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
		// MainPage.onDestroy saves the cache under this tag.
		IMAGE_CACHE.loadDataFromDb(this, "IMAGE_CACHE");
	}
}
