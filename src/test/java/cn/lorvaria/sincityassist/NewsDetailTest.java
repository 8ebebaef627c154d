/*
 * Robolectric tests for the article page, NewsDetailActivity, and the pages it leads to:
 * favourites, comment list, login, video list and full-screen player. Each test opens an article
 * by aid through open(), which waits until the header is visible, so the stub server's answer for
 * that aid has arrived. The aids pick different stub answers: 101 a plain article, 202 one with
 * votes, 304 one for comments, 701 to 703 ones with several, one or no videos. Favourites live in
 * CollectDao and outlive an activity, so clear() empties them after each test along with the strip
 * ad answer.
 */
package cn.lorvaria.sincityassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.lorvaria.sincityassist.dao.CollectDao;
import cn.lorvaria.sincityassist.data.CollectData;
import cn.lorvaria.sincityassist.usemanager.LoginActivity;

import com.example.dydlibrary.GamedogDyd;

public class NewsDetailTest extends AppTest {
	/**
	 * Address the article web view is expected to load, with the aid appended.
	 */
	static final String SHOW = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=show&aid=";

	@After
	public void clear() {
		GamedogDyd.setAd(34, null);
		// Favourites are stored outside the activity, so without this delete one test's stars
		// would show up in another's list.
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		for (CollectData d : dao.queryAll())
			dao.delete(d.getAid());
	}

	/**
	 * Every article intent carries the title "t" plus the aid, which the favourites and comment
	 * tests look for later.
	 */
	static Intent article(String aid) {
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("aid", aid)
				.putExtra("title", "t" + aid).putExtra("litpic", "http://img.example/p1.png");
	}

	/** Opens the article and waits until its header shows. */
	static NewsDetailActivity open(String aid) throws Exception {
		NewsDetailActivity a = start(NewsDetailActivity.class, article(aid));
		View header = a.findViewById(R.id.strategy_detail_main_msg);
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		return a;
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// One second of looper time runs any toast or start the tap posts.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(Activity a, int id) {
		// Reads the resource id the shown drawable was made from, so icon state can be compared
		// with R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The BadgeView laid over the button. */
	static TextView badge(Activity a, int id) {
		// The badge is the parent's second child, index 1, beside the button.
		return (TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(1);
	}

	static void toastIs(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static WebView page(Activity a) {
		return (WebView) a.findViewById(R.id.strategy_detail_content_wv);
	}

	@Test
	public void articleShowsDetailPageAndButtons() throws Exception {
		NewsDetailActivity a = open("101");
		assertEquals("罪恶都市新版本更新公告", text(a, R.id.strategy_detail_name_tv));
		assertEquals("2016-12-28", text(a, R.id.strategy_detail_time_tv));
		assertEquals(SHOW + "101", shadowOf(page(a)).getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.fullscreen_btn).getVisibility());

		tap(a, R.id.strategy_detail_share_img);
		Intent share = started(a);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tap(a, R.id.btn_search);
		Intent search = started(a);
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		// The search page is opened with typeid 28249 from an article, unlike the home page's
		// 31299.
		assertEquals(28249, search.getIntExtra("typeid", 0));

		// an image tap in the page goes through the interface the page script calls
		NewsDetailActivity.JavascriptInterface js = (NewsDetailActivity.JavascriptInterface) shadowOf(page(a))
				.getJavascriptInterface("imagelistner");
		// Index 1 picks the second address, so the page opened to view is p2.png.
		js.openImage(new String[] { "http://img.example/p1.png", "http://img.example/p2.png" }, 1);
		Intent view = started(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://img.example/p2.png", view.getDataString());

		tap(a, R.id.strategy_detail_back_img);
		assertTrue(a.isFinishing());
	}

	@Test
	public void plainPageLoadsUrlAndRefusesVotes() throws Exception {
		// An aid of -1 with a url makes the page load that url directly, with the given title and
		// no header data.
		Intent intent = article("-1").putExtra("url", "http://h5.example/game.html").putExtra("title", "小游戏");
		NewsDetailActivity a = start(NewsDetailActivity.class, intent);
		assertEquals("小游戏", text(a, R.id.strategy_detail_name_tv));
		assertEquals("http://h5.example/game.html", shadowOf(page(a)).getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.fullscreen_btn).getVisibility());
		tap(a, R.id.btn_ding);
		// Voting has no article to count against, so it fails with a toast and the badge stays
		// hidden.
		toastIs("顶赞失败");
		assertEquals(View.GONE, badge(a, R.id.btn_ding).getVisibility());
		// a tapped link loads in the page
		shadowOf(page(a)).getWebViewClient().shouldOverrideUrlLoading(page(a), "http://h5.example/p1.png");
		assertEquals("http://h5.example/p1.png", shadowOf(page(a)).getLastLoadedUrl());
		// a url without an aid opens the same way
		Intent urlOnly = new Intent().putExtra("url", "http://h5.example/game.html");
		assertEquals("http://h5.example/game.html", shadowOf(page(start(NewsDetailActivity.class, urlOnly))).getLastLoadedUrl());
	}

	@Test
	public void oldPlatformGetsNoImageInterface() throws Exception {
		// The platform level is lowered only while the page is created; the finally block restores
		// 35 so later tests see the normal level even if open() throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
		NewsDetailActivity a;
		try {
			a = open("101");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		// At level 16 the page registers no image interface.
		assertNull(shadowOf(page(a)).getJavascriptInterface("imagelistner"));
	}

	@Test
	public void hfAdShowsAndCloses() throws Exception {
		// An empty answer for slot 34 leaves the strip picture unset.
		GamedogDyd.setAd(34, "{\"ad\":[]}");
		NewsDetailActivity none = open("101");
		settle();
		assertNull(((ImageView) none.findViewById(R.id.iv_hf)).getDrawable());
		// This answer's log has only a show report, so no click or download report address is
		// given.
		GamedogDyd.setAd(34, "{\"ad\":[{\"title\":\"广告\",\"imageUrl\":\"http://img.example/p3.png\","
				+ "\"linkUrl\":\"http://img.example/app5.apk\",\"packageName\":\"com.ad\",\"log\":{\"show\":\"s\"}}]}");
		NewsDetailActivity a = open("101");
		ImageView ad = (ImageView) a.findViewById(R.id.iv_hf);
		waitFor(() -> ad.getDrawable() != null);
		View close = a.findViewById(R.id.iv_hf_close);
		assertEquals(View.GONE, close.getVisibility());
		// The close mark stays hidden for three seconds after the ad shows, as on the home page.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, close.getVisibility());
		tap(a, R.id.iv_hf_close);
		assertEquals(View.GONE, a.findViewById(R.id.rl_hf).getVisibility());
	}

	@Test
	public void starSavesListsAndDeletesFavourites() throws Exception {
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		NewsDetailActivity a = open("102");
		assertEquals(R.drawable.icon_collect, icon(a, R.id.strategy_detail_collect_img));
		tap(a, R.id.strategy_detail_collect_img);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_collected, icon(a, R.id.strategy_detail_collect_img));
		// Starring saves the article's title from the intent, "t102", under aid 102.
		assertEquals("t102", dao.queryCollectData(102).get(0).getTitle());
		tap(open("103"), R.id.strategy_detail_collect_img);

		CollectListPage list = start(CollectListPage.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		// The list shows titles with the latest favourite first, so t103 is row 0 and row 1 opens
		// aid 102.
		assertEquals("t103", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 1, 1);
		Intent opened = started(list);
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("102", opened.getStringExtra("aid"));

		a = start(NewsDetailActivity.class, opened);
		// A page opened from the list reads the stored favourite and shows the starred icon at
		// once.
		assertEquals(R.drawable.icon_collected, icon(a, R.id.strategy_detail_collect_img));
		tap(a, R.id.strategy_detail_collect_img);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_collect, icon(a, R.id.strategy_detail_collect_img));
		// Unstarring removes the row, so querying aid 102 returns an empty list.
		assertTrue(dao.queryCollectData(102).isEmpty());
	}

	@Test
	public void votesCountOnBadgesAndCaiOnlyOnce() throws Exception {
		NewsDetailActivity a = open("202");
		TextView ding = badge(a, R.id.btn_ding), cai = badge(a, R.id.btn_cai);
		// The vote counts come from the article answer; the badges show once it has arrived.
		waitFor(() -> ding.getVisibility() == View.VISIBLE);
		assertEquals("4", ding.getText().toString());
		assertEquals("1", cai.getText().toString());
		// The "2" icons are expected while the counts are shown.
		assertEquals(R.drawable.content_ding2, icon(a, R.id.btn_ding));
		assertEquals(R.drawable.widget_bar_cai2, icon(a, R.id.btn_cai));

		tap(a, R.id.btn_ding);
		toastIs("顶赞成功");
		assertEquals("5", ding.getText().toString());
		tap(a, R.id.btn_cai);
		toastIs("踩踏成功");
		assertEquals("2", cai.getText().toString());
		// A second dislike from the same page is refused with a toast, and settle() makes sure no
		// late answer changes the count from 2.
		tap(a, R.id.btn_cai);
		toastIs("请脚下留情，不能重复踩踏!");
		settle();
		assertEquals("2", cai.getText().toString());
	}

	/** Writes a comment in the send window and presses send. */
	static void write(NewsDetailActivity a, String text) {
		tap(a, R.id.tv_text_write);
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) w.getContentView().findViewById(R.id.et_topic_value)).setText(text);
		w.getContentView().findViewById(R.id.btn_topic_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static Object content(ListView lv, int row) {
		// Comment list rows are HashMaps; the text is under "content".
		return ((HashMap<String, Object>) lv.getAdapter().getItem(row)).get("content");
	}

	@Test
	public void commentsNeedFiveCharsAndLoginShowFiveAndListAll() throws Exception {
		NewsDetailActivity a = open("304");
		// Three characters are too few, and the length check comes before the login check.
		write(a, "好文章");
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		write(a, "这篇攻略很有用");
		// A long enough comment with no stored uid opens the login page instead of sending.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

		// Storing uid 7 counts as logged in for the page, so the next six sends go through.
		a.getSharedPreferences("sincityassist", 0).edit().putInt("uid", 7).commit();
		for (int i = 1; i <= 6; i++)
			write(a, "第" + i + "条评论内容");
		ListView mine = (ListView) a.findViewById(R.id.listview_comment_list);
		// The inline list keeps only five comments, newest first, so the sixth is row 0 while the
		// badge still counts all six.
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 5);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("第6条评论内容", content(mine, 0));
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("6", badge(a, R.id.btn_pinglun).getText().toString());
		assertEquals(R.drawable.content_pinglun_cur, icon(a, R.id.btn_pinglun));

		tap(a, R.id.btn_pinglun);
		assertEquals(CommentListActivity.class.getName(), started(a).getComponent().getClassName());
		tap(a, R.id.btn_comment_more);
		Intent more = started(a);
		assertEquals("304", more.getStringExtra("aid"));
		assertEquals("t304", more.getStringExtra("title"));
		// The full list shows all six comments, newest first, so the first one written is at index
		// 5.
		CommentListActivity list = start(CommentListActivity.class, more);
		assertEquals("t304", text(list, R.id.tv_title));
		ListView all = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> all.getAdapter() != null);
		assertEquals(6, all.getAdapter().getCount());
		assertEquals("第1条评论内容", content(all, 5));
	}

	@Test
	public void loginChecksFieldsAndServerAnswer() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		boolean[] told = new boolean[1];
		// The receiver records whether a successful login sends the LOGIN local broadcast the home
		// page listens for.
		LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				told[0] = true;
			}
		}, new IntentFilter("cn.lorvaria.LOGIN"));
		EditText user = (EditText) a.findViewById(R.id.et_username), pass = (EditText) a.findViewById(R.id.et_password);
		user.setText("tester");
		tap(a, R.id.btn_login);
		// An empty password is caught on the page before any request, so the toast is read at
		// once.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		pass.setText("wrong");
		tap(a, R.id.btn_login);
		// A wrong password gets an error answer from the server and the page stays open.
		toastIs("用户名或密码错误");
		assertFalse(a.isFinishing());
		pass.setText("secret");
		tap(a, R.id.btn_login);
		waitFor(() -> a.isFinishing());
		SharedPreferences p = a.getSharedPreferences("sincityassist", 0);
		// The stored uid 7 comes from the server's answer for the right password.
		assertEquals(7, p.getInt("uid", -1));
		assertEquals("tester", p.getString("userName", null));
		assertTrue(told[0]);
	}

	/**
	 * The full-screen button only shows once the article's video data has arrived; its tap starts
	 * either the video list or the player.
	 */
	static Intent fullscreen(String aid) throws Exception {
		NewsDetailActivity a = open(aid);
		View b = a.findViewById(R.id.fullscreen_btn);
		waitFor(() -> b.getVisibility() == View.VISIBLE);
		tap(a, R.id.fullscreen_btn);
		return started(a);
	}

	static VideoView player(Intent intent) {
		Activity a = start(FullScreenVideo.class, intent);
		// The VideoView is the first child of the first child of the content frame.
		return (VideoView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void videosOpenListOrPlayer() throws Exception {
		Intent list = fullscreen("701");
		// Article 701 has three videos, so the button opens the list page first.
		assertEquals(VidoListActivity.class.getName(), list.getComponent().getClassName());
		VidoListActivity v = start(VidoListActivity.class, list);
		ListView lv = (ListView) v.findViewById(R.id.list);
		assertEquals(3, lv.getAdapter().getCount());
		// Row 1 plays the second video, v701-2.
		lv.performItemClick(null, 1, 1);
		VideoView vv = player(started(v));
		assertEquals("http://video.example/v701-2.mp4", shadowOf(vv).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());

		Intent one = fullscreen("702");
		// Article 702 has a single video, so the button goes straight to the player.
		assertEquals("http://video.example/v702-1.mp4", shadowOf(player(one)).getVideoURIString());

		NewsDetailActivity none = open("703");
		settle();
		// Article 703 has no video, and after settle() the button is still hidden.
		assertEquals(View.GONE, none.findViewById(R.id.fullscreen_btn).getVisibility());
	}
}
