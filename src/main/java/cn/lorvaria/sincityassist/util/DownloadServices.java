/*
 * Runs a download in the background for the GGData passed in the start intent's "addata" extra. If
 * the target .apk is already present, it is installed at once. Otherwise the service shows a
 * progress notification and starts DownFileThread on a new thread. That thread's messages reach
 * updateHandler, which updates the notification. On completion the handler points the notification
 * at the installer, stops the service and launches the install.
 */
package cn.lorvaria.sincityassist.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lorvaria.sincityassist.MainPage;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.data.GGData;
import cn.lorvaria.sincityassist.view.MyNotification;

import java.io.File;

/**
 * 下载后台程序
 */
public class DownloadServices extends Service {

	private String apkFilePath;
	/**
	 * 全局变量定义
	 */
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private DownFileThread downFileThread;
	private GGData data;
	/**
	 * These values must match DownFileThread's codes, because handleMessage compares them with
	 * msg.what sent by that thread.
	 */
	private static final int DOWNLOAD_FAIL = -1;// 下载失败
	private static final int DOWNLOAD_COMPLETE = -2;// 下载完毕

	private MyNotification myNotification;
	private String savePath = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Stops the worker's copy loop when the service is destroyed, including after stopSelf in
		// the handler.
		if (downFileThread != null)
			downFileThread.interruptThread();
		stopSelf();
		super.onDestroy();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra does nothing beyond the default handling.
		if (intent == null || intent.getSerializableExtra("addata") == null)
			return super.onStartCommand(intent, flags, startId);
		data = (GGData) intent.getSerializableExtra("addata");
		// sdcard存在
		String storageState = android.os.Environment.getExternalStorageState();
		// Picks the same directory as DownFileThread so apkFilePath names the file the thread
		// writes.
		if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {// 注意区分
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/sincityassist/advertise/";
		} else {
			savePath = "/data/data/cn.lorvaria.sincityassist/files/";

		}
		String apkName;
		if (data.getUrl().endsWith(".apk")) {
			// 获取文件名
			apkName = data.getUrl().substring(
					data.getUrl().lastIndexOf("/") + 1);
		} else {

			// The same three-character naming rule as DownFileThread, so the paths match.
			apkName = data.getUrl().substring(data.getUrl().length() - 4,
					data.getUrl().length() - 1);

		}
		// 文件保存路径

		apkFilePath = savePath + apkName;

		// 得到文件对象
		File apkFile = new File(apkFilePath);

		// 文件存在
		if (apkFile.exists() && apkFile.length() != 0) {
			// A non-empty .apk already on disk is installed directly, with no notification or
			// download.
			if (apkFile.getAbsolutePath().endsWith(".apk")) {
				// 下载完毕后，安装
				installApk(apkFilePath);
				return super.onStartCommand(intent, flags, startId);
			}
		}

		// 更新通知
		updateIntent = new Intent(this, MainPage.class);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 构造一个PendingIntent
		PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0,
				updateIntent, 0);

		myNotification = new MyNotification(this, updatePendingIntent, 1);
		myNotification.showCustomizeNotification(R.drawable.icon,
				data.getName(), R.layout.notification);

		// 开始下载
		downFileThread = new DownFileThread(updateHandler, data.getUrl());
		new Thread(downFileThread).start();
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * 更新UI的Handler
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				// 下载失败
				myNotification.changeNotificationText("文件下载失败！");
				stopSelf();// 停掉服务自身

				break;
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(new File(apkFilePath));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						DownloadServices.this, 0, installIntent, 0);
				myNotification.changeContentIntent(updatePendingIntent);
				myNotification.notification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				myNotification.changeNotificationText("下载完成，请点击安装！");
				// stopSelf only requests shutdown; the install call below still runs within this
				// message.
				stopSelf();
				// 下载完毕后
				installApk(apkFilePath);
				break;
			// Any other value is a percentage from DownFileThread.
			default:
				myNotification.changeProgressStatus(msg.what);
			}
		}

	};

	private void installApk(String path) {
		File apkfile = new File(path);
		// A missing file returns silently without starting the installer.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from a Service rather than an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		DownloadServices.this.startActivity(i);
	}

}
