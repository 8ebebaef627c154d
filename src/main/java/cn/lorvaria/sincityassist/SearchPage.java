/*
 * Lets the user type a keyword and lists the matching articles with NewsRaidersAdapter. The search
 * button trims and checks the keyword, hides the keyboard and calls search. search builds a GET
 * URL and adds a JsonObjectRequest to the shared Volley queue in MainApplication. Both the
 * response listener and the error listener wrap their view changes in a HandlerMission, which they
 * send to a handler on the main looper. The progress bar shows when a request starts and hides
 * when either listener's mission runs.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.sincityassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.sincityassist.data.NewsRaiders;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Searches the articles of `typeid` (sent as the query parameter named by `type`) for a keyword.
 */
public class SearchPage extends Activity {

	/**
	 * Read from extra "typeid"; 0 when the extra is absent.
	 */
	private int typeid;
	/**
	 * Name of the query parameter that carries typeid; it is "typeid" when the extra is missing.
	 */
	private String type;
	private EditText etKeyword;
	private ListView listView;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "typeid";
		}
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		listView = (ListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				finish();
			}
		});
		((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = etKeyword.getText().toString().trim();
				// A blank or whitespace-only keyword only shows a toast and sends no request.
				if (keyword.length() == 0) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键字");
					return;
				}
				hideInputMethod();
				search(keyword);
			}
		});
	}

	/**
	 * Only the first page of 20 results is requested. Example: type "typeid", typeid 7 and keyword
	 * "a b" give "...&typeid=7&keyword=a+b", since URLEncoder encodes a space as '+'.
	 */
	private void search(String keyword) {
		String url;
		try {
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&"
					+ type + "=" + typeid + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected in practice;
			// it would leave the screen unchanged.
			return;
		}
		proLoading.setVisibility(View.VISIBLE);
		// Hides an earlier no-result message while the new search runs.
		layoutNoresult.setVisibility(View.GONE);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only element 1 of the parsed array is used, as the list of articles.
						final Object[] object = NetAddress.getNewsRaidersData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							@SuppressWarnings("unchecked")
							public void exec() {
								List<NewsRaiders> list = (List<NewsRaiders>) object[1];
								proLoading.setVisibility(View.GONE);
								// A null or empty list hides the list view and shows the no-result
								// layout.
								if (list != null && list.size() > 0) {
									listView.setVisibility(View.VISIBLE);
									listView.setAdapter(new NewsRaidersAdapter(SearchPage.this,
											list, listView, 1));
								} else {
									listView.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
								}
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
								// On a network error the previous results stay as they were, and
								// only a toast is shown.
								proLoading.setVisibility(View.GONE);
								ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				});
		MainApplication.queue.add(request);
	}

	/**
	 * Does nothing when no view has focus, because the keyboard is hidden through the focused
	 * view's window token.
	 */
	private void hideInputMethod() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
