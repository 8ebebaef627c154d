// Stand-in for the ad SDK (com.example.dydlibrary): no ad service; no ad unless a test hands one in as JSON.
package com.example.dydlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.dydlibrary.http.HttpListener;
import com.example.dydlibrary.utils.DydAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamedogDyd {
	public static GamedogDyd single = new GamedogDyd();
	public static List<DydAd> pelisrt = new ArrayList<DydAd>();
	private static final Map<Integer, String> ADS = new HashMap<Integer, String>();

	public static void setAd(int adType, String json) {
		if (json == null) {
			ADS.remove(adType);
		} else {
			ADS.put(adType, json);
		}
	}

	public void initData(int adType, final HttpListener listener, Context context) {
		final String json = ADS.get(adType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStart();
				if (json == null) {
					listener.onFailure("0", "no ad");
				} else {
					try {
						listener.onSuccess(new JSONObject(json), "ok");
					} catch (JSONException e) {
						listener.onExcetion(e.toString());
					}
				}
				listener.onFinish();
			}
		});
	}

	public void storeAddata(DydAd ad) {
		deleteAd(ad.getPackageName());
		pelisrt.add(ad);
	}

	public void deleteAd(String packageName) {
		for (int i = pelisrt.size() - 1; i >= 0; i--) {
			String p = pelisrt.get(i).getPackageName();
			if (p != null && p.equals(packageName)) {
				pelisrt.remove(i);
			}
		}
	}

	public void jumpinstall(Context context) {
		PackageManager pm = context.getPackageManager();
		for (DydAd ad : new ArrayList<DydAd>(pelisrt)) {
			if (!ad.isFinish() || ad.getPath() == null || !new File(ad.getPath()).exists()) {
				continue;
			}
			try {
				pm.getPackageInfo(ad.getPackageName(), 0);
			} catch (Exception notInstalled) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(ad.getPath())), "application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}
}
