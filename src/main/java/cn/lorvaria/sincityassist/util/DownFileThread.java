/*
 * Downloads a URL on a worker thread into a .tmp file next to the target path, then renames it to
 * its final name. Progress goes to the given Handler as msg.what (0 to 100). DOWNLOAD_FAIL is sent
 * on URL or I/O errors and DOWNLOAD_COMPLETE after a successful rename. The caller builds it with
 * a Handler and URL, runs it on a Thread, and may call interruptThread to stop the copy loop.
 */
package cn.lorvaria.sincityassist.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.lorvaria.sincityassist.MainApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 * 
 */
public class DownFileThread implements Runnable {
	public static final int DOWNLOAD_FAIL = -1;// 下载失败
	public static final int DOWNLOAD_COMPLETE = -2;// 下载完毕
	public static final String TAG = "DownFileThread";
	private int length;
	private Handler mHandler;
	private boolean isFinished;
	private File file;
	private int count;
	private int progress;
	private String savePath;
	private String apkFilePath;
	private String tmpFilePath;
	private String urlStr;
	/**
	 * Volatile so a flag set by interruptThread on another thread is seen by the loop, which
	 * checks it after each buffer is written.
	 */
	private volatile boolean interrupted = false;

	public DownFileThread(Handler handler, String url) {
		apkFilePath = "";
		mHandler = handler;
		urlStr = url;
		isFinished = false;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void interruptThread() {
		interrupted = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		String apkName;
		String tmpApk;
		try {
			if (urlStr.endsWith(".apk")) {
				apkName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				// Keeps the text before the first dot: "game.v2.apk" gives "game.tmp".
				tmpApk = apkName.split("\\.")[0] + ".tmp";
			} else {
				// For other URLs the name is the three characters before the last one: a URL
				// ending "id=12345" gives "234". DownloadServices derives the same name, so both
				// agree on the path.
				apkName = urlStr.substring(urlStr.length() - 4,
						urlStr.length() - 1);
				tmpApk = apkName + ".tmp";
			}

			// sdcard存在
			String storageState = android.os.Environment
					.getExternalStorageState();
			if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {// 注意区分
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/sincityassist/advertise/";
				file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {

				file = new File(MainApplication.gApp.getFilesDir(), apkName);
				String cmd = "chmod 777 " + file;
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The same directory that DownloadServices picks in this case, so its install step
				// finds the file.
				savePath = "/data/data/cn.lorvaria.sincityassist/files/";
			}

			apkFilePath = savePath + apkName;
			tmpFilePath = savePath + tmpApk;

			// 得到文件对象
			File apkFile = new File(apkFilePath);

			// 文件存在
			if (apkFile.exists() && apkFile.length() != 0) {
				if (apkFile.getAbsolutePath().endsWith(".apk")) {

					return;
				}
			}

			// 下载执行

			File tmpFile = new File(tmpFilePath);
			FileOutputStream fos = new FileOutputStream(tmpFile);

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			conn.connect();
			length = conn.getContentLength();

			InputStream is = conn.getInputStream();
			// Only one 301 or 302 redirect is followed; Location is resolved against the current
			// URL, and the length and stream come from the new connection.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				HttpURLConnection conn1 = (HttpURLConnection) new URL(conn.getURL(),
						conn.getHeaderField("Location")).openConnection();
				conn1.setConnectTimeout(5000);
				conn1.setReadTimeout(20000);
				conn1.connect();
				length = conn1.getContentLength();
				is = conn1.getInputStream();
			}
			count = 0;
			int j = 0;
			byte buf[] = new byte[1024];

			do {
				// 循环读取

				int numread = is.read(buf);
				count += numread;
				// Percentage of the content length: 512,000 of 1,024,000 bytes gives 50.
				progress = (int) (((float) count / length) * 100);

				// A message only every 768 reads, or when 100 is reached, keeps handler traffic
				// low.
				if ((j >= 768) || (progress) == 100) {
					j = 0;
					Message msg = Message.obtain();
					msg.what = progress;
					mHandler.sendMessage(msg);// 更新进度
				}
				j++;
				// read returns -1 at end of stream; only then is the temp file renamed, and if the
				// rename fails the loop ends with no completion message.
				if (numread <= 0) {
					// 下载完成,将临时文件重命名
					if (tmpFile.renameTo(apkFile)) {
						MobclickAgent.onEvent(MainApplication.gApp,
								"sincityassist005");
						// 通知安装
						interrupted = true;
						mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
					}
					break;
				}
				fos.write(buf, 0, numread);
			} while (!interrupted);
			fos.close();
			is.close();

		} catch (MalformedURLException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		}

	}
}
