/*
 * Shows a paged, pull-to-refresh list of articles for one typeid, ten per page, fetched with
 * Volley. onCreateView reads typeid from the arguments, wires the drop-down listener and starts a
 * first GetDataTask in refresh mode. Each task builds its URL from the shared pageNo and queues a
 * request. Success and error results are not applied directly; each posts a HandlerMission to a
 * main-looper handler, which updates the list, adapter, spinner and empty layout. pageNo advances
 * only after a page that brought items and reported more to follow, so the next load-more asks for
 * the following page.
 */
package cn.lorvaria.sincityassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.sincityassist.data.NewsRaiders;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.ToastUtils;
import cn.lorvaria.sincityassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint expects fragments to have only the no-arg constructor, which the system uses to make them
 * anew; the suppression lets the typeid constructor stand, and typeid is kept in the arguments.
 */
@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {
	private RequestQueue mQueue;
	private int pageNo = 1;// 请求页码
	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	private ProgressBar proLoading;
	private Handler messageHandler;
	private boolean next = false;// 是否还有下一页
	private String title;
	private RelativeLayout layoutNoresult;
	private View view;
	private int typeid;

	/**
	 * The system uses the no-arg constructor when it recreates the fragment; typeid then comes
	 * back only through the saved arguments.
	 */
	public NewsListPageFragment() {
	}

	public NewsListPageFragment(int typeid) {
		this.typeid = typeid;
		Bundle args = new Bundle();
		// Storing typeid in the arguments is what lets onCreateView read it again after
		// recreation, because the field itself is not restored.
		args.putInt("typeid", typeid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		// typeid is read from the arguments rather than from the field, so both construction and
		// recreation take the same path.
		typeid = getArguments().getInt("typeid");
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		initView();
		initData();
		new GetDataTask(true).execute();
		return view;
	}

	// 实例组件对象
	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview_nlf);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list_nlf);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout_nlf);
	}

	// 初始化数据
	private void initData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull resets paging so that the refresh fetches page 1, and the refresh branch
				// replaces the list with that page's result.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	// 获取请求的URL地址
	private String getUrl(int typeid) {
		// pageNo is read when the URL is built, so it must be updated before the next task runs.
		// For example, after a first page that reports more items, pageNo is 2 and a load-more tap
		// requests page=2.
		return "http://assist-api.example/index.php?m=Article&a=lists&pageSize=10&page="
				+ pageNo + "&typeid=" + typeid;
	}

	/**
	 * 异步任务
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;// 是不是下拉刷新

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The background thread only builds and queues the request; the items arrive later
			// through the listener, not through this task's result.
			final String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET,
					raidersURL,
					null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// The parsed array is read as a Boolean at index 0, telling whether
							// more pages follow, and an item list at index 1. next is kept in the
							// field and read again when the mission runs.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									layoutNoresult.setVisibility(View.GONE);
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											// For example, page 1 with ten items and next true
											// sets pageNo to 2. A page with next true but an empty
											// list leaves pageNo unchanged and shows the empty
											// layout.
											pageNo++;
											if (isDropDown) {
												// A refresh replaces newsList with the fetched list
												// and builds a new adapter. It also re-enables the
												// footer, whose click loads the next page with
												// isDropDown false.
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ simpleDateFormat
																.format(new Date()));
											} else {
												// Load-more appends to the same list that the
												// adapter holds, so notifyDataSetChanged is enough
												// to show the new rows.
												newsList
														.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else { // 不需要显示查看更多的情况
										// Last page: items are appended to the current list (a
										// refresh empties it first), a new adapter is set and paging
										// is turned off.
										if (isDropDown) {
											newsList.clear();
											listView.stopRefresh();
										}
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter = new NewsRaidersAdapter(
												getActivity(), newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
								}
							};
							// Posting the mission to the main-looper handler keeps all view and
							// list changes on the main thread.
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A final failure hides the spinner, ends the pull or load-more and shows
							// a toast, and the empty layout when no items show; pageNo is unchanged.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									if (newsList.isEmpty()) {
										layoutNoresult.setVisibility(View.VISIBLE);
									}
									ToastUtils.show(getActivity(),
											"请检查网络是否连接正常");
									listView.stopRefresh();
									listView.onBottomComplete();
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// One policy for all tries, so that Volley counts them: 2000 ms initial
				// timeout, up to 10 retries, backoff multiplier 1.0.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
						1.0f);

				// On each retry, Volley raises the timeout by its current value times the
				// multiplier. With 1.0 the tries wait 2000, 4000, 8000 ms and so on, for up to 11
				// tries before the error listener runs.
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Lets Volley keep the response in the queue's cache and answer from it, as the
			// server's cache headers allow.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
