/*
 * Drives the video grid, the app collection list and the about page against ApiServer, using
 * AppTest's helpers to idle the main looper until adapters or views reach the expected states. The
 * grid tests reach the end of the grid by selecting the last of the first 20 items. They then call
 * the grid's scroll listener directly and read ApiServer.asked to see which list pages were
 * requested. Setting failing makes the server's answers fail.
 */
package cn.lorvaria.sincityassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class CollectionPagesTest extends AppTest {

	/**
	 * Waits, within AppTest's ten-second limit, until the view has an adapter holding exactly n
	 * items.
	 */
	static void count(final AdapterView<?> v, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter() != null && v.getAdapter().getCount() == n;
			}
		});
	}

	static String title(AdapterView<?> v, int i) {
		// Builds a fresh row for position i from the adapter instead of reading a laid-out child,
		// so items that are off screen can be read too.
		View row = v.getAdapter().getView(i, null, v);
		return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
	}

	static VideoListPage videos() {
		return start(VideoListPage.class, new Intent().putExtra("sid", 31307).putExtra("title", "游戏视频"));
	}

	@Test
	public void videoGridLoadsNextPageAtEndAndOpensArticle() throws Exception {
		VideoListPage page = videos();
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		count(grid, 20);
		// With a full first page of 20 items, the loading layout stays visible.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// not at the end: nothing more is asked for
		scroll.onScrollStateChanged(grid, 0);
		settle();
		assertEquals(20, grid.getAdapter().getCount());
		grid.setSelection(19);
		// Running the looper for a second lets the selection take effect before the listener is
		// called again.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		scroll.onScrollStateChanged(grid, 0);
		count(grid, 22);
		// The second page brings only 2 items, and after it the loading layout is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		String t = title(grid, 21);
		// Position 21 is the last item, from page 2, and its title must reach the article page.
		grid.performItemClick(null, 21, 21);
		Intent open = started(page);
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(t, open.getStringExtra("title"));
		page.findViewById(R.id.btn_search).performClick();
		Intent search = started(page);
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		// The search page gets this grid's sid as typeid, with type typeid.
		assertEquals(31307, search.getIntExtra("typeid", 0));
		assertEquals("typeid", search.getStringExtra("type"));
	}

	/** The page's grid with its first page at the end of the screen, and the requests so far forgotten. */
	static GridView atEnd(VideoListPage page) throws Exception {
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		count(grid, 20);
		grid.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// Clearing the log lets pages() see only the requests made after this point.
		ApiServer.asked.clear();
		return grid;
	}

	@Test
	public void videoGridAsksForOnePageAtATime() throws Exception {
		GridView grid = atEnd(videos());
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// a drag at the bottom: touch-scroll, then idle, before the answer arrives
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		count(grid, 22);
		settle();
		// The two state changes of one drag must lead to a single request for page 2.
		assertEquals(Arrays.asList("page=2"), pages());
		assertEquals(22, grid.getAdapter().getCount());
		assertEquals("游戏视频：结局动画", title(grid, 20));
		assertEquals("游戏视频：彩蛋合集", title(grid, 21));
	}

	static List<String> pages() {
		List<String> pages = new ArrayList<String>();
		for (String uri : ApiServer.asked.toArray(new String[0]))
			if (uri.contains("a=lists"))
				pages.add(uri.substring(uri.lastIndexOf("page=")));
		return pages;
	}

	@Test
	public void videoGridAsksAgainForPageThatFailed() throws Exception {
		VideoListPage page = videos();
		GridView grid = atEnd(page);
		ApiServer.failing = true;
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> !ApiServer.asked.isEmpty());
		settle();
		// A failed later page leaves the grid's rows in place and does not show the empty-result
		// layout.
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		ApiServer.failing = false;
		// A second idle state asks for page 2 again, which gives two identical entries.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		count(grid, 22);
		assertEquals(Arrays.asList("page=2", "page=2"), pages());
	}

	@Test
	public void videoGridShowsErrorWhenServerFails() throws Exception {
		ApiServer.failing = true;
		final VideoListPage page = videos();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE;
			}
		});
		// A failure on the first page shows the empty-result layout and hides the loading hint.
		// The app list then ends its progress and shows the network toast.
		assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
		PhoneassistCollection apps = start(PhoneassistCollection.class, new Intent());
		waitFor(() -> apps.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appCollectionTapDownloadsApp() throws Exception {
		PhoneassistCollection page = start(PhoneassistCollection.class, new Intent());
		ListView list = (ListView) page.findViewById(R.id.listview);
		count(list, 3);
		assertEquals("罪恶都市辅助", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent view = started(page);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getDataString();
		assertEquals("http://market.example/index.php?m=android&a=download&aid=5&token=abc", url);
		// The download URL from the intent is opened over HTTP and must return the same bytes as
		// the stored app file.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		Path got = Files.createTempFile("app", ".apk");
		Files.copy(c.getInputStream(), got, StandardCopyOption.REPLACE_EXISTING);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/app5.apk")), Files.readAllBytes(got));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity page = start(AboutActivity.class, new Intent());
		assertEquals("侠盗猎车罪恶都市攻略", ((TextView) page.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("版本 1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
	}
}
