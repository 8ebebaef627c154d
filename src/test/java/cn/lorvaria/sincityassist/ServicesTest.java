/*
 * Robolectric tests for the download service, the update check and the receiver for installed ad
 * apps. A web page's download listener and a confirmed update dialog both start DownloadServices
 * with a GGData; the tests start the service directly with download() and read its progress
 * notification through notified(). The update check runs from an AboutActivity through
 * UpdateManager; whether it toasts depends on its showResult flag. The install receiver works on
 * GamedogDyd.pelisrt, which clearAds() empties after each test.
 */
package cn.lorvaria.sincityassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.dydlibrary.GamedogDyd;
import com.example.dydlibrary.utils.DydAd;
import com.google.gson.Gson;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.sincityassist.data.GGData;
import cn.lorvaria.sincityassist.util.DownloadServices;
import cn.lorvaria.sincityassist.util.DyouInstalledReceiver;
import cn.lorvaria.sincityassist.util.UpdateManager;
import stubserver.ApiServer;

public class ServicesTest extends AppTest {
	static final String APK = "http://dl.example/sincityassist-1.1.apk";
	Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearAds() {
		GamedogDyd.pelisrt.clear();
	}

	/**
	 * Checks the started service is DownloadServices before reading its GGData, so a wrong service
	 * fails here and not as a cast error.
	 */
	static GGData addata(Intent service) {
		assertEquals(DownloadServices.class.getName(), service.getComponent().getClassName());
		return (GGData) service.getSerializableExtra("addata");
	}

	@Test
	public void webPageDownloadGoesToDownloadServices() {
		Intent i = new Intent().putExtra("webtitle", "小游戏").putExtra("weburl", "http://h5.example/game.html");
		CordovaActivity page = start(CordovaActivity.class, i);
		assertEquals("小游戏", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://h5.example/game.html", shadowOf(page.webView).getLastLoadedUrl());
		// The download listener gets the apk address; the service's GGData takes its name from the
		// address's last part, "sincityassist-1.1.apk".
		shadowOf(page.webView).getDownloadListener().onDownloadStart(APK, "", null,
				"application/vnd.android.package-archive", 100);
		GGData d = addata(shadowOf(page).getNextStartedService());
		assertEquals(APK, d.getUrl());
		assertEquals("sincityassist-1.1.apk", d.getName());
	}

	/**
	 * Waits until notification 1 shows the given text and returns its title. The notification uses
	 * a custom RemoteViews layout, so contentView is inflated against the app to read the text
	 * views.
	 */
	String notified(final String text) throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final TextView[] t = new TextView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(1);
				if (n == null)
					return false;
				View v = n.contentView.apply(app, null);
				t[0] = (TextView) v.findViewById(R.id.notification_title);
				return text.equals(((TextView) v.findViewById(R.id.notification_text)).getText().toString());
			}
		});
		return t[0].getText().toString();
	}

	void download(String url) {
		Intent i = new Intent(app, DownloadServices.class).putExtra("addata", new GGData("新版", url));
		// create() and startCommand() run the service in place, without waiting for the app to
		// start it.
		Robolectric.buildService(DownloadServices.class, i).create().startCommand(0, 1);
	}

	@Test
	public void downloadServicesSavesFileAndStartsInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download(APK);
		assertEquals("新版", notified("下载完成，请点击安装！"));
		// The download lands in external storage under sincityassist/advertise with the name from
		// the address; its length must match the stub file.
		File f = new File(Environment.getExternalStorageDirectory(), "sincityassist/advertise/sincityassist-1.1.apk");
		assertEquals(new File("stubs/server/data/sincityassist-1.1.apk").length(), f.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(f), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// a file already downloaded is installed at once
		download(APK);
		assertEquals(Uri.fromFile(f), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void downloadServicesFollowsRedirectItself() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Turning off automatic redirects makes the service handle the redirect itself. The
		// setting is static for the whole JVM, so finally restores it even when the download
		// fails.
		HttpURLConnection.setFollowRedirects(false);
		try {
			download("http://dl.example/go/app6.apk");
			notified("下载完成，请点击安装！");
		} finally {
			HttpURLConnection.setFollowRedirects(true);
		}
		File f = new File(Environment.getExternalStorageDirectory(), "sincityassist/advertise/app6.apk");
		assertEquals(new File("stubs/server/data/app6.apk").length(), f.length());
	}

	@Test
	public void downloadServicesReportsMissingFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download("http://dl.example/none.apk");
		assertEquals("新版", notified("文件下载失败！"));
		// A missing file shows the failure text and starts no install.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	Activity check(boolean showResult) throws Exception {
		Activity a = start(AboutActivity.class, new Intent());
		// AboutActivity only serves as the context; the check address comes from the updateurl
		// string resource.
		UpdateManager.getUpdateManager().checkAppUpdate(a, showResult, a.getString(R.string.updateurl));
		return a;
	}

	@Test
	public void newerVersionShowsDialogThatDownloads() throws Exception {
		Activity a = check(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The dialog message is the server's change list, two numbered lines.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新增游戏视频\n2. 修复已知问题", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(APK, addata(shadowOf(a).getNextStartedService()).getUrl());
	}

	/**
	 * Checks that a check with showResult false stays silent and one with true shows exactly one
	 * toast with this text and no dialog. The first settle() lets the silent check finish before
	 * the count is taken.
	 */
	void toastOnlyWhenAsked(String text) throws Exception {
		check(false);
		settle();
		check(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		settle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sameVersionToastsOnlyWhenAsked() throws Exception {
		// Setting the installed version code to 2 makes the check find no newer version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		toastOnlyWhenAsked("已经是最新版本");
	}

	@Test
	public void failedCheckToastsOnlyWhenAsked() throws Exception {
		ApiServer.failing = true;
		toastOnlyWhenAsked("检查更新失败");
	}

	@Test
	public void installedAdIsReportedLaunchedAndRemoved() throws Exception {
		String pkg = "com.ad.game";
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "2.0";
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
		File apk = new File(app.getCacheDir(), "ad.apk");
		// The entry tells the receiver which package to watch, its install report address, that
		// its download finished and where its apk was saved; the file does not exist yet.
		GamedogDyd.pelisrt.add(new Gson().fromJson("{packageName:'" + pkg + "',install:'http://ad.example/i',finish:true,path:'"
				+ apk + "'}", DydAd.class));
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, added.getData());
		// Both the added and the replaced action must reach DyouInstalledReceiver through the
		// manifest.
		for (Intent i : new Intent[] { added, replaced })
			assertEquals(DyouInstalledReceiver.class.getName(),
					app.getPackageManager().queryBroadcastReceivers(i, 0).get(0).activityInfo.name);
		// the downloaded file is gone: not this app's install
		new DyouInstalledReceiver().onReceive(app, added);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, GamedogDyd.pelisrt.size());
		// Once the saved apk exists, the install counts as this app's download: the game is
		// launched and the entry removed.
		apk.createNewFile();
		new DyouInstalledReceiver().onReceive(app, replaced);
		assertEquals(c, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(GamedogDyd.pelisrt.isEmpty());
		// The report carries the install address, the package name and its versionName.
		assertEquals("install http://ad.example/i com.ad.game 2.0", ShadowLog.getLogsForTag("HttpUtils").get(0).msg);
	}
}
