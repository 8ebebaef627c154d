/*
 * Robolectric tests for the app's home screen, MainPage, each started fresh through home() against
 * the stub API server. They cover the looping picture banner and its dots, the nine menu buttons,
 * the popup menu (share, favourites, about, update, feedback, log out), the search box, and the
 * double-back exit. Two ad slots are also covered, 34 for the bottom strip and 33 for the popup
 * overlay. Ad answers, the pending-install list and the feedback unread count are static library
 * state, so clear() resets them after every test. Helpers at the end find views, run the main
 * looper and turn started intents into comparable strings.
 */
package cn.lorvaria.sincityassist;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import java.io.File;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.sincityassist.data.GGData;
import cn.lorvaria.sincityassist.view.AutoScrollViewPager;
import cn.lorvaria.sincityassist.view.BadgeView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.example.dydlibrary.GamedogDyd;

import stubserver.ApiServer;

public class MainPageTest extends AppTest {

	/**
	 * One-ad answer fed to GamedogDyd for either slot; downloaded() checks its title "T", its
	 * linkUrl (served as stubs/server/data/app5.apk) and the show, click and down report
	 * addresses.
	 */
	static final String AD = "{\"ad\":[{\"title\":\"T\",\"desc\":\"d\",\"imageUrl\":\"http://img.example/p1.png\","
			+ "\"linkUrl\":\"http://img.example/app5.apk\",\"packageName\":\"com.example.t\",\"log\":{\"show\":\"http://r.example/s\","
			+ "\"click\":\"http://r.example/c\",\"down\":\"http://r.example/d\",\"install\":\"http://r.example/i\"}}]}";

	/**
	 * Static ad answers and the install list would otherwise leak into the next test and change
	 * which views appear.
	 */
	@After
	public void clear() {
		GamedogDyd.setAd(33, null);
		GamedogDyd.setAd(34, null);
		GamedogDyd.pelisrt.clear();
		FeedbackAPI.setUnreadCount(0);
	}

	@Test
	public void startShowsBannerFromServer() throws Exception {
		AutoScrollViewPager pager = banner(home());
		// An adapter count of Integer.MAX_VALUE is what lets the banner scroll forward without
		// end.
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}

	@Test
	public void bannerTapOpensArticleAndDotsFollowPages() throws Exception {
		MainPage page = home();
		AutoScrollViewPager pager = banner(page);
		RadioGroup dots = (RadioGroup) page.findViewById(R.id.radioGroup1);
		pager.getChildAt(0).performClick();
		// started() is asserted right after the click, so the tap must start the article page
		// synchronously.
		Intent open = started(page);
		// x() sorts extras by key, so the order aid, litpic, title is fixed whatever order the app
		// put them in.
		assertEquals(".NewsDetailActivity aid=101 litpic=http://img.example/p2.png title=罪恶都市新版本更新公告", x(open));
		assertEquals("101", open.getStringExtra("aid"));
		// Five seconds of looper time let the auto-scroll move one page, so the second dot is
		// checked.
		idle(5000);
		assertEquals(R.id.radio1, dots.getCheckedRadioButtonId());
		// The dots follow the page number modulo five, for example item 4 checks radio4 and item 5
		// wraps to radio0.
		pager.setCurrentItem(4);
		assertEquals(R.id.radio4, dots.getCheckedRadioButtonId());
		pager.setCurrentItem(5);
		assertEquals(R.id.radio0, dots.getCheckedRadioButtonId());
	}

	@Test
	public void bannerPictureSavedOnCloseShowsWithoutServer() throws Exception {
		// A controller rather than home() is used so the same activity can be paused, stopped and
		// destroyed, which is when the banner pictures are written to the cache.
		ActivityController<MainPage> c = Robolectric.buildActivity(MainPage.class, new Intent(Intent.ACTION_MAIN)).setup();
		banner(c.get());
		c.pause().stop().destroy();
		ApiServer.failing = true;
		// Calling onCreate again stands for the next launch; with the server failing, the picture
		// can only come from what was saved on destroy.
		MainApplication.gApp.onCreate(); // the next start
		ImageView v = new ImageView(c.get());
		assertTrue(MainApplication.IMAGE_CACHE.get("http://img.example/p2.png", v));
		assertNotNull(v.getDrawable());
	}

	@Test
	public void menuButtonsOpenTheirPages() throws Exception {
		MainPage page = home();
		ImageView last = (ImageView) page.findViewById(R.id.layout_yxtj);
		// The last button's picture changes to img_xyx once the game page's address has come back,
		// so waiting for it makes the last tap open the web game.
		waitFor(() -> shadowOf(last.getDrawable()).getCreatedFromResId() == R.drawable.img_xyx);
		// the game page's address is asked for over https, which names no host in the request
		assertTrue(ApiServer.asked.contains("/index.php?m=h5&a=view&id=27&umengchannel=lorvaria"));
		// ids and want are parallel arrays; entry i of want is the expected x() string, minus its
		// leading dot, for a tap on ids[i].
		int[] ids = { R.id.layout_mrgx, R.id.layout_xszn, R.id.layout_yxsp, R.id.layout_ylrw, R.id.layout_zxrw,
				R.id.layout_qtrw, R.id.layout_mjgl, R.id.layout_gldq, R.id.layout_yxtj };
		String[] want = { "NewsListPage title=每日更新 type=typeid typeid=31299",
				"NewsListPage title=主线任务 type=typeid typeid=31986", "VideoListPage sid=31307 title=游戏视频",
				"NewsListPage title=盈利任务 type=typeid typeid=31982", "NewsListPage title=支线任务 type=typeid typeid=31984",
				"NewsListPage title=高手进阶 type=arcenumid typeid=6811", "NewsListPage title=秘籍攻略 type=arcenumid typeid=5929",
				"NewsListPage title=攻略大全 type=typeid typeid=31305",
				"CordovaActivity webtitle=小游戏 weburl=http://h5.example/game.html" };
		for (int i = 0; i < 9; i++) {
			page.findViewById(ids[i]).performClick();
			// One second of looper time lets any delayed start run before started() is read.
			idle(1000);
			assertEquals("." + want[i], x(started(page)));
		}
	}

	@Test
	public void lastButtonOpensTaskListWhenChannelHasNoGamePage() throws Exception {
		// Changing the UMENG_CHANNEL meta-data before the page starts makes the channel differ
		// from the one the game page is asked for with.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.lorvaria.sincityassist").applicationInfo.metaData
				.putString("UMENG_CHANNEL", "other");
		MainPage page = home();
		Intent[] got = new Intent[1];
		// The tap is repeated until a NewsListPage opens, because an earlier tap can land before
		// the channel answer is handled.
		waitFor(() -> {
			page.findViewById(R.id.layout_yxtj).performClick();
			idle(1000);
			got[0] = started(page);
			return got[0] != null && x(got[0]).startsWith(".NewsListPage");
		});
		assertEquals(".NewsListPage title=任务攻略 type=arcenumid typeid=5255", x(got[0]));
	}

	@Test
	public void lastButtonOpensTaskListWithoutServerAnswer() throws Exception {
		ApiServer.failing = true;
		MainPage page = home();
		// settle() lets the failed request finish, so the tap sees the fallback rather than a
		// pending answer.
		settle();
		page.findViewById(R.id.layout_yxtj).performClick();
		idle(1000);
		assertEquals(".NewsListPage title=任务攻略 type=arcenumid typeid=5255", x(started(page)));
	}

	@Test
	public void popupMenuSharesAndOpensFavouritesAndAbout() throws Exception {
		MainPage page = home();
		View pop = menu(page);
		pop.findViewById(R.id.pop_share).performClick();
		// The share entry wraps an ACTION_SEND intent in a chooser; the inner intent is read back
		// from EXTRA_INTENT.
		Intent chooser = started(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://android.appsite.example/soft/114233.html"));
		pop.findViewById(R.id.pop_collect).performClick();
		assertEquals(".CollectListPage", x(started(page)));
		pop.findViewById(R.id.pop_about).performClick();
		assertEquals(".AboutActivity", x(started(page)));
	}

	@Test
	public void checkForUpdateShowsNewVersionDialog() throws Exception {
		MainPage page = home();
		// An update check already runs at start and shows its dialog; that dialog is dismissed and
		// kept so the one from the menu can be told apart by identity.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		atStart.dismiss();
		menu(page).findViewById(R.id.pop_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("发现新版本 1.1", shadowOf(d).getTitle().toString());
		// Confirming starts a download service whose GGData carries the new version's apk address.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent s = shadowOf(page).getNextStartedService();
		assertEquals("http://dl.example/sincityassist-1.1.apk", ((GGData) s.getSerializableExtra("addata")).getUrl());
	}

	@Test
	public void withoutServerBannerAndUpdateCheckToast() throws Exception {
		ApiServer.failing = true;
		MainPage page = home();
		// With the server failing, the banner load shows the network-failure toast at start and
		// the menu's update entry shows the check-failed toast.
		waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
		menu(page).findViewById(R.id.pop_update).performClick();
		waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unreadFeedbackBadgesHideWhenOpened() throws Exception {
		// The unread count is set before start so the badge over the menu button shows "3".
		FeedbackAPI.setUnreadCount(3);
		MainPage page = home();
		BadgeView modeBadge = badge(page.findViewById(R.id.btn_mode));
		assertEquals("3", modeBadge.getText().toString());
		assertEquals(VISIBLE, modeBadge.getVisibility());
		View feedback = menu(page).findViewById(R.id.pop_feedback);
		// Opening the menu hides the badge on the menu button and shows the same count on the
		// feedback entry; tapping that entry hides it too.
		assertEquals(GONE, modeBadge.getVisibility());
		BadgeView badge = badge(feedback);
		assertEquals("3", badge.getText().toString());
		assertEquals(VISIBLE, badge.getVisibility());
		feedback.performClick();
		assertEquals(GONE, badge.getVisibility());
	}

	@Test
	public void logOutShownAfterLoginClearsUser() throws Exception {
		MainPage page = home();
		View pop = menu(page);
		View out = pop.findViewById(R.id.pop_logon);
		// The log-out entry stays hidden while no user is stored.
		assertEquals(GONE, out.getVisibility());
		SharedPreferences prefs = page.getSharedPreferences("sincityassist", 0);
		prefs.edit().putInt("uid", 7).putString("userName", "tester").commit();
		// The app listens for this local broadcast to reread the stored user; the popup must
		// already be built for the entry to be updated in place.
		LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		idle(0);
		assertEquals(VISIBLE, out.getVisibility());
		assertEquals(VISIBLE, pop.findViewById(R.id.iv_line).getVisibility());
		out.performClick();
		// Logging out writes uid -1 and an empty userName rather than removing the keys.
		assertEquals(-1, prefs.getInt("uid", 0));
		assertEquals("", prefs.getString("userName", null));
		assertEquals(GONE, out.getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchBoxAndButtonOpenSearch() throws Exception {
		MainPage page = home();
		String search = ".SearchPage type=typeid typeid=31299";
		// Focusing the search box opens the search page just as the button does, so the box itself
		// is never typed into here.
		page.findViewById(R.id.searched).requestFocus();
		assertEquals(search, x(started(page)));
		page.findViewById(R.id.btn_search).performClick();
		assertEquals(search, x(started(page)));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainPage page = home();
		back(page);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// After 2500 ms the first press has expired, so the next press only shows the toast again
		// and a third, quick press finishes the page.
		idle(2500);
		back(page);
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void bannerAdShowsClosesAndDownloadsOnTap() throws Exception {
		// Slot 34 is the bottom strip ad; its picture loads asynchronously.
		GamedogDyd.setAd(34, AD);
		MainPage page = home();
		ImageView ad = (ImageView) page.findViewById(R.id.iv_hf);
		waitFor(() -> ad.getDrawable() != null);
		View close = page.findViewById(R.id.iv_hf_close);
		assertEquals(GONE, close.getVisibility());
		// The close mark stays hidden for three seconds after the ad shows.
		idle(3000);
		assertEquals(VISIBLE, close.getVisibility());
		ad.performClick();
		// The bottom strip ad downloads with notification id 1 into the ADHF folder.
		downloaded(page, 1, "ADHF");
		close.performClick();
		assertEquals(GONE, page.findViewById(R.id.rl_hf).getVisibility());
	}

	@Test
	public void popupAdShowsClosesAndDownloadsOnTap() throws Exception {
		// With no answer for slot 33 the popup overlay stays hidden.
		MainPage plain = home();
		assertEquals(GONE, plain.findViewById(R.id.rl_cp).getVisibility());
		// an answer with no ad shows none
		GamedogDyd.setAd(33, "{\"ad\":[]}");
		GamedogDyd.setAd(34, "{\"ad\":[]}");
		MainPage none = home();
		settle();
		assertEquals(GONE, none.findViewById(R.id.rl_cp).getVisibility());
		assertNull(((ImageView) none.findViewById(R.id.iv_hf)).getDrawable());
		GamedogDyd.setAd(33, AD);
		MainPage page = home();
		View overlay = page.findViewById(R.id.rl_cp);
		assertEquals(VISIBLE, overlay.getVisibility());
		View close = page.findViewById(R.id.iv_cp_close);
		// The overlay's close mark is still hidden at three seconds and shows by five.
		idle(3000);
		assertEquals(GONE, close.getVisibility());
		idle(2000);
		assertEquals(VISIBLE, close.getVisibility());
		page.findViewById(R.id.iv_cp).performClick();
		// The popup ad downloads with notification id 2 into the ADCP folder.
		downloaded(page, 2, "ADCP");
		close.performClick();
		assertEquals(GONE, overlay.getVisibility());
	}

	/** The tapped ad's download: toast, reports, notification, install. */
	static void downloaded(MainPage page, int id, String dir) throws Exception {
		NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification appears once the download ends, so the install intent and the file are
		// checked only after it.
		waitFor(() -> shadowOf(nm).getNotification(id) != null);
		assertEquals("开始下载T", ShadowToast.getTextOfLatestToast());
		assertEquals("T", shadowOf(nm).getNotification(id).extras.getString(android.app.Notification.EXTRA_TITLE));
		Intent install = started(page);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "sincityassist/" + dir + "/T.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(new File("stubs/server/data/app5.apk").length(), apk.length());
		String reports = "";
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("HttpUtils")) {
			reports += l.msg + ";";
		}
		assertEquals("show http://r.example/s;click http://r.example/c;down http://r.example/d;", reports);
	}

	static MainPage home() {
		return start(MainPage.class, new Intent(Intent.ACTION_MAIN));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns the banner once its first page holds a loaded picture, which needs the server answer
	 * and the image fetch.
	 */
	static AutoScrollViewPager banner(MainPage page) throws Exception {
		AutoScrollViewPager pager = (AutoScrollViewPager) page.findViewById(R.id.tuijian_pager);
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		return pager;
	}

	/**
	 * Tapping the menu button shows a PopupWindow; its content view holds the menu entries, which
	 * stay the same views across later state changes.
	 */
	static View menu(MainPage page) {
		page.findViewById(R.id.btn_mode).performClick();
		PopupWindow pop = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	/**
	 * The badge is added as the last child of the target's parent, so it is read from there.
	 */
	static BadgeView badge(View target) {
		ViewGroup g = (ViewGroup) target.getParent();
		return (BadgeView) g.getChildAt(g.getChildCount() - 1);
	}

	static void back(MainPage page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The started page's class and extras. */
	static String x(Intent i) {
		// getShortClassName gives the name with a leading dot when the class is in the app's
		// package, which is why the expected strings start with ".".
		String s = i.getComponent().getShortClassName();
		Bundle b = i.getExtras();
		if (b != null) {
			for (String k : new TreeSet<String>(b.keySet())) {
				s += " " + k + "=" + b.get(k);
			}
		}
		return s;
	}
}
