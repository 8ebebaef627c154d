/*
 * Exercises the article lists, the tabbed task and recommendation pages and the search page,
 * mostly through XListView's header and footer. The helpers read the list as its adapter sees it:
 * n counts article rows, more finds the footer's text view and head reads the pull header's
 * height. pull sends a synthetic down, move and up sequence to onTouchEvent. Tests wait on these
 * values with AppTest.waitFor and set ApiServer.failing or status to cause failures.
 */
package cn.lorvaria.sincityassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class ListPagesTest extends AppTest {

	static Intent list(int typeid, String type) {
		return new Intent().putExtra("typeid", typeid).putExtra("title", "t").putExtra("type", type);
	}

	/** Articles shown (rows less header and footer). */
	static int n(ListView l) {
		// A list without an adapter gives -1, which tells an untouched list from an empty one.
		// With a header, 20 articles and a footer, getCount is 22 and the result is 20.
		return l.getAdapter() == null ? -1 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The footer's "more" button, null when there is none. */
	static View more(ListView l) {
		if (l.getFooterViewsCount() == 0)
			return null;
		// The footer is the adapter's last item, and XListView wraps its text view in a
		// LinearLayout, so child 0 is that text view.
		return ((ViewGroup) ((HeaderViewListAdapter) l.getAdapter()).getView(l.getCount() - 1, null, l)).getChildAt(0);
	}

	/** The pull-down header's content, 0 high when no refresh shows. */
	static int head(ListView l) {
		// Position 0 is the pull header, and its first child is the content view that XListView
		// resizes.
		return ((ViewGroup) ((HeaderViewListAdapter) l.getAdapter()).getView(0, null, l)).getChildAt(0).getLayoutParams().height;
	}

	static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		// The down at y 10 sets the start point. Taking raw y as these coordinates, the first move
		// adds half of 30 and each of the next 14 adds half of 40, 295 pixels in all. That is well
		// past the 60dp threshold, and the up releases it.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 600; y += 40)
			l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static TextView row(ListView l, int i, int id) {
		// Idling a second lets the list lay out its children before one is looked up by its
		// position relative to the first visible row.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return (TextView) l.getChildAt(i - l.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void newsListLoadsMoreRefreshesAndOpensArticle() throws Exception {
		NewsListPage p = start(NewsListPage.class, list(31982, "typeid"));
		ListView l = (ListView) p.findViewById(R.id.listview);
		waitFor(() -> n(l) == 20);
		// Row 1 is the first article, because the header holds position 0.
		assertEquals("盈利任务第1期：出租车", row(l, 1, R.id.item_title).getText().toString());
		assertEquals("2016-12-28", row(l, 1, R.id.item_time).getText().toString());
		l.performItemClick(null, 1, 1);
		Intent i = started(p);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("301", i.getStringExtra("aid"));
		assertEquals("盈利任务第1期：出租车", i.getStringExtra("title"));
		assertEquals("http://img.example/p2.png", i.getStringExtra("litpic"));
		// After load-more brings 5 more rows, the footer is hidden. A pull refresh then goes back
		// to the first 20 rows, closes the header and shows the footer again.
		more(l).performClick();
		waitFor(() -> n(l) == 25);
		assertEquals(View.GONE, more(l).getVisibility());
		pull(l);
		waitFor(() -> n(l) == 20);
		assertEquals(0, head(l));
		assertEquals(View.VISIBLE, more(l).getVisibility());
	}

	/** A failed load-more or pull ends its gesture and keeps the rows; a pull empties the list at once. */
	@Test
	public void newsListFailuresEndLoadMoreAndPull() throws Exception {
		NewsListPage p = start(NewsListPage.class, list(31982, "typeid"));
		ListView l = (ListView) p.findViewById(R.id.listview);
		View none = p.findViewById(R.id.news_none_result_layout);
		waitFor(() -> n(l) == 20);
		ApiServer.failing = true;
		more(l).performClick();
		// With failing answers, the footer returns to its idle text while the 20 rows and the
		// hidden empty layout stay.
		waitFor(() -> "查看更多".equals(((TextView) more(l)).getText().toString()));
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(20, n(l));
		pull(l);
		// ListView updates its item count during layout, so a layout pass with a changed height is
		// forced before the emptied list is counted.
		l.layout(0, 0, l.getWidth(), l.getHeight() + 1);
		assertEquals(0, n(l));
		waitFor(() -> head(l) == 0);
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void arcenumidListWithoutMoreAndSearchOpens() throws Exception {
		NewsListPage p = start(NewsListPage.class, list(6811, "arcenumid"));
		ListView l = (ListView) p.findViewById(R.id.listview);
		waitFor(() -> n(l) == 3);
		// This list type has no footer at all.
		assertNull(more(l));
		p.findViewById(R.id.btn_search).performClick();
		p.findViewById(R.id.searched).performClick();
		// Both search buttons must have started the search page with the list's typeid and type,
		// and each loop pass takes the next started intent.
		for (int k = 0; k < 2; k++) {
			Intent i = started(p);
			assertEquals(SearchPage.class.getName(), i.getComponent().getClassName());
			assertEquals(6811, i.getIntExtra("typeid", 0));
			assertEquals("arcenumid", i.getStringExtra("type"));
		}
	}

	@Test
	public void newsListShowsEmptyLayoutOnNoneAndFailure() throws Exception {
		// The 777 list ends with the empty layout. A failing first load shows it too, along with
		// the network toast and no adapter set.
		NewsListPage p = start(NewsListPage.class, list(777, "typeid"));
		View none = p.findViewById(R.id.news_none_result_layout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		ApiServer.failing = true;
		NewsListPage f = start(NewsListPage.class, list(31984, "typeid"));
		View none2 = f.findViewById(R.id.news_none_result_layout);
		waitFor(() -> none2.getVisibility() == View.VISIBLE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, n((ListView) f.findViewById(R.id.listview)));
	}

	@Test
	public void rwjjTabsFragmentPagesAndSearch() throws Exception {
		RwjjPage p = start(RwjjPage.class, new Intent());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) p.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		TextView t0 = (TextView) tabs.getChildAt(0), t2 = (TextView) tabs.getChildAt(2);
		assertEquals("盈利任务", t0.getText());
		assertEquals("支线任务", ((TextView) tabs.getChildAt(1)).getText());
		assertEquals("主线任务", t2.getText());
		// The selected tab and an unselected tab must have different text colours.
		assertEquals(0xffffffff, t0.getCurrentTextColor());
		assertEquals(0xfff2f2f2, t2.getCurrentTextColor());
		ListView l = tab(p);
		// The task tab loads 10 rows per page: two load-mores reach 20 and then 25, after which
		// the footer is hidden.
		waitFor(() -> n(l) == 10);
		more(l).performClick();
		waitFor(() -> n(l) == 20);
		more(l).performClick();
		waitFor(() -> n(l) == 25);
		assertEquals(View.GONE, more(l).getVisibility());
		pull(l);
		waitFor(() -> n(l) == 10);
		assertEquals(0, head(l));
		assertEquals(View.VISIBLE, more(l).getVisibility());
		p.findViewById(R.id.btn_search).performClick();
		assertEquals(31982, started(p).getIntExtra("typeid", 0));
		// Tapping the third tab moves the pager and swaps the colours, and the search button then
		// passes that tab's typeid.
		t2.performClick();
		assertEquals(2, ((android.support.v4.view.ViewPager) p.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(0xffffffff, t2.getCurrentTextColor());
		assertEquals(0xfff2f2f2, t0.getCurrentTextColor());
		p.findViewById(R.id.btn_search).performClick();
		Intent i = started(p);
		assertEquals(SearchPage.class.getName(), i.getComponent().getClassName());
		assertEquals(31986, i.getIntExtra("typeid", 0));
		assertEquals("typeid", i.getStringExtra("type"));
	}

	/** The tab list after failures: gestures end, rows stay; retries end too; a recreated page keeps its tab. */
	@Test
	public void tabListFailuresAndRecreation() throws Exception {
		// The controller is kept so the same activity can be recreated later.
		ActivityController<RwjjPage> c = Robolectric.buildActivity(RwjjPage.class, new Intent()).setup();
		ListView l = tab(c.get());
		waitFor(() -> n(l) == 10);
		ApiServer.failing = true;
		more(l).performClick();
		waitFor(() -> "查看更多".equals(((TextView) more(l)).getText().toString()));
		pull(l);
		waitFor(() -> head(l) == 0);
		assertEquals(10, n(l));
		assertEquals(View.GONE, c.get().findViewById(R.id.news_none_result_layout_nlf).getVisibility());
		ApiServer.failing = false;
		// After recreation, the first tab's fragment is found again and loads its rows.
		ListView again = tab(c.recreate().get());
		waitFor(() -> n(again) == 10);
		assertEquals("盈利任务第1期：出租车", row(again, 1, R.id.item_title).getText().toString());
		// a request that is refused (401) is tried a bounded number of times, then fails
		ApiServer.failing = true;
		ApiServer.status = 401;
		YXTJPage y = start(YXTJPage.class, new Intent());
		View none = y.findViewById(R.id.news_none_result_layout_nlf);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}

	static ListView tab(RwjjPage p) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, and
		// position 0 is the first tab.
		Fragment f = p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		return (ListView) f.getView().findViewById(R.id.listview_nlf);
	}

	@Test
	public void yxtjTabListAndSearch() throws Exception {
		YXTJPage p = start(YXTJPage.class, new Intent());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) p.findViewById(R.id.tabs)).getChildAt(0);
		TextView t = (TextView) tabs.getChildAt(0);
		assertEquals("游戏推荐", t.getText());
		assertEquals(0xff00a8ff, t.getCurrentTextColor());
		ListView l = (ListView) p.findViewById(R.id.listview_nlf);
		waitFor(() -> n(l) == 3);
		assertNull(more(l));
		p.findViewById(R.id.btn_search).performClick();
		assertEquals(31082, started(p).getIntExtra("typeid", 0));
	}

	@Test
	public void searchPageKeywords() throws Exception {
		SearchPage p = start(SearchPage.class, new Intent().putExtra("typeid", 31982).putExtra("type", "typeid"));
		ListView l = (ListView) p.findViewById(R.id.listview);
		TextView key = (TextView) p.findViewById(R.id.et_keyword);
		View go = p.findViewById(R.id.btn_search), none = p.findViewById(R.id.news_none_result_layout);
		// A blank keyword only shows a toast. No request is made, so the list keeps no adapter and
		// n stays -1.
		key.setText("  ");
		go.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(-1, n(l));
		key.setText("送披萨");
		go.performClick();
		waitFor(() -> n(l) == 1);
		assertEquals("盈利任务第2期：送披萨", row(l, 0, R.id.item_title).getText().toString());
		l.performItemClick(null, 0, 0);
		Intent i = started(p);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("302", i.getStringExtra("aid"));
		// A keyword with no match shows the empty layout and hides the list.
		key.setText("不存在");
		go.performClick();
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, l.getVisibility());
	}
}
