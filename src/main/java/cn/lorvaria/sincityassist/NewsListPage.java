/*
 * Shows a paged list of articles for one category, whose id and query parameter name arrive as
 * Intent extras. onCreate reads the extras, wires the views and fires the first request.
 * getDataTask builds a GET from the current pageNo, and the Volley listeners wrap their UI work in
 * a HandlerMission that is posted to a main-looper MessageHandler. A non-empty page is appended to
 * the shared newsList and advances pageNo, pull-to-refresh resets both, and load-more asks for
 * whatever page pageNo now points at. Every way into search opens SearchPage with the same typeid
 * and type.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.sincityassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.sincityassist.data.NewsRaiders;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.AppManager;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.ToastUtils;
import cn.lorvaria.sincityassist.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsListPage extends Activity implements XListView.IXListViewListener {

	/**
	 * Shared application-wide queue taken from MainApplication, so requests from this page run
	 * alongside those of other screens.
	 */
	private RequestQueue mQueue;
	// 类型id
	private int typeid;
	private XListView listView;
	private ImageView btn_back;
	private Button btn_search;
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	/**
	 * 1-based page number sent to the server; it moves forward only after a non-empty page is
	 * applied, and onRefresh resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * The server's "more pages" flag, taken from object[0] of each response; it decides whether
	 * pull-to-load-more stays enabled.
	 */
	private boolean next = false;
	// 加载进度
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;

	private NewsRaidersAdapter newsRaidersAdapter;

	private ImageView cancle;

	/**
	 * type is used as the name of the query parameter that carries typeid, so one screen can
	 * filter by different keys.
	 */
	private String title, type;

	private RelativeLayout rl_content;
	private EditText searched;
	private ImageView iv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// Bound to the main looper so missions posted from network callbacks change views on the
		// UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		typeid = bundle.getInt("typeid");
		title = bundle.getString("title");
		type = bundle.getString("type");
		// initView must run before getDataTask, because the response mission uses listView,
		// proLoading and layoutNoresult.
		initView();
		getDataTask(true);
		AppManager.getAppManager().addActivity(this);

	}

	private void initView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		proLoading = (ProgressBar) this.findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) this
				.findViewById(R.id.news_none_result_layout);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		// Load-more starts off and is switched on only once a response reports that another page
		// exists.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod();
				NewsListPage.this.finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("");

			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});

		// When the field gains focus it opens SearchPage with the same extras, so the field works
		// as a button rather than a text input; the click listener below covers taps as well.
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(NewsListPage.this, SearchPage.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("type", type);
					startActivity(intent);
				}

			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", type);
				startActivity(intent);

			}
		});

	}

	/**
	 * Page size is fixed at 20; for example pageNo 2, type "typeid" and typeid 5 make the query
	 * end in page=2&typeid=5.
	 */
	private String getUrl(int typeid) {
		return "http://articles.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&" + type + "=" + typeid;
	}

	/**
	 * Returns the UTF-8 URL encoding of keyword, or an empty string if that encoding throws.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}

		return keywordEncode;

	}

	/**
	 * isDropDown is true for the first load and for refresh, which makes the list scroll back to
	 * the top once the data is applied.
	 */
	private void getDataTask(final boolean isDropDown) {

		String raidersURL = getUrl(typeid);
		JsonObjectRequest jrequest = new JsonObjectRequest(
				Request.Method.GET, raidersURL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parsed on the callback thread: object[0] is the Boolean next flag and
						// object[1] is the page's item list, which may be null.
						final Object[] object = NetAddress
								.getNewsRaidersData(response);
						next = (Boolean) object[0];
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// For a non-empty page, hide the empty view, advance pageNo,
								// append the items, create the adapter once and afterwards only
								// notify it.
								if (object[1] != null
										&& ((List<NewsRaiders>) object[1])
												.size() > 0) {
									layoutNoresult.setVisibility(View.GONE);
									pageNo++;
									newsList.addAll((List<NewsRaiders>) object[1]);

									if (newsRaidersAdapter == null) {
										newsRaidersAdapter = new NewsRaidersAdapter(
												NewsListPage.this, newsList,
												listView, 1);

										listView.setAdapter(newsRaidersAdapter);
									} else {
										newsRaidersAdapter
												.notifyDataSetChanged();
									}
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ dateFormat.format(new Date()));
								} else {
									// On an empty page the no-result view shows and both pulls are
									// disabled, but the next check below can turn load-more back
									// on when the server still reports more pages.
									layoutNoresult.setVisibility(View.VISIBLE);
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);

								}
								if (next) {
									listView.setPullLoadEnable(true);

								} else {
									listView.setPullLoadEnable(false);

								}

								if (isDropDown) {
									listView.smoothScrollToPosition(0);
								}
								// Runs after both branches, so the spinner is hidden and any
								// refresh or load-more animation is ended whatever the page held.
								proLoading.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
							}

						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {

								proLoading.setVisibility(View.GONE);
								// The empty view is shown only if nothing has loaded yet, so rows
								// already on screen stay visible; pageNo is unchanged, so a retry
								// asks for the same page.
								if (newsList.isEmpty()) {
									layoutNoresult.setVisibility(View.VISIBLE);
								}
								ToastUtils.show(NewsListPage.this, "请检查网络是否连接正常");
								listView.stopRefresh();
								listView.stopLoadMore();
							}

						};
						messageHandler.sendMessage(message);
					}
				}) {

			// Going by Volley's rules, each try has a 2000 ms timeout and there are up to 10
			// retries. A backoff of 1.0 keeps every timeout at 2000 ms, so about 11 tries × 2
			// s ≈ 22 s can pass before the error listener runs. The one policy counts them all.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}

		};
		// Lets Volley keep the response in its cache.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager registry, pairing with the addActivity call in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics start and resume calls, matched by the end and pause calls under the same page
		// name in onPause.
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so it returns
		// early.
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onRefresh() {

		// Resets to page 1 and empties the list, then notifies the adapter before requesting, so
		// old rows disappear and the new results are appended to an empty list.
		pageNo = 1;
		newsList.clear();
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		getDataTask(true);

	}

	@Override
	public void onLoadMore() {
		// Requests the current pageNo, which the last successful response has already advanced to
		// the next page.
		getDataTask(false);

	}

}
