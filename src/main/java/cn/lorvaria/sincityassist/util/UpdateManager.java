/*
 * Checks for a newer app build. checkAppUpdate fetches JSON from the given url on the shared
 * Volley queue and compares its "versionCode" with the installed one. A higher server code opens a
 * dialog built from "versionName", "log" and "url", whose confirm button starts DownloadServices
 * with a GGData of app label and apk url. Otherwise showResult decides whether the user is told
 * the app is current or, on a network error, that the check failed. One lazily created instance
 * serves the process.
 */
package cn.lorvaria.sincityassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.data.GGData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class UpdateManager {
	private static UpdateManager instance;

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (instance == null)
			instance = new UpdateManager();
		return instance;
	}

	public void checkAppUpdate(final Context context, final boolean showResult, String url) {
		MainApplication.queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// If the package lookup fails, versionCode stays 0, so any positive server
						// code still opens the dialog.
						int versionCode = 0;
						try {
							versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// A missing or non-numeric "versionCode" reads as 0 and never counts as
						// newer.
						if (response.optInt("versionCode") > versionCode) {
							showUpdateDialog(context, response);
						} else if (showResult) {
							ToastUtils.show(context, "已经是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showResult)
							ToastUtils.show(context, "检查更新失败");
					}
				}));
	}

	/**
	 * context must be able to host a dialog, normally an Activity, because a dialog is shown
	 * whenever a newer version arrives.
	 */
	private void showUpdateDialog(final Context context, JSONObject info) {
		final String apkUrl = info.optString("url");
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.optString("versionName"))
				.setMessage(info.optString("log"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
						// An empty or null label falls back to "sincityassist" as the download
						// name.
						String name = label == null || label.length() == 0 ? "sincityassist" : label.toString();
						Intent intent = new Intent(context, DownloadServices.class);
						intent.putExtra("addata", new GGData(name, apkUrl));
						context.startService(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
