/*
 * Loads a single 40-item list of apps for a fixed type id and shows it; tapping a row opens that
 * app's download link through ACTION_VIEW. onCreate finds the views, attaches the listeners and
 * then sends the request. The response is parsed into appItemList on the callback, and a
 * HandlerMission posted to the main looper builds a new adapter over that same list. There is no
 * paging or refresh here.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.sincityassist.adapter.PhoneassistAdapter;
import cn.lorvaria.sincityassist.data.AppListItemData;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.ToastUtils;
import cn.lorvaria.sincityassist.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专集列表页
 */
public class PhoneassistCollection extends Activity {
	private RequestQueue mQueue;

	/**
	 * Main-looper handler that runs the missions posted from the network callback.
	 */
	private Handler messageHandler;

	private ProgressBar proLoading;

	private boolean next = true;

	private DropDownListView listView;
	private ImageView btn_back;

	/**
	 * Filled in onResponse and read by position in the item click handler, so a row's position is
	 * its index in this list.
	 */
	private List<AppListItemData> appItemList = new ArrayList<AppListItemData>();

	private boolean isStatus = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassistcollection);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		findView();
		initView();
		initData();
	}

	private void findView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		proLoading = (ProgressBar) PhoneassistCollection.this
				.findViewById(R.id.progress_list);
	}

	private void initView() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneassistCollection.this.finish();
				
			}
		});
		// position indexes appItemList directly, which matches because the adapter is built over
		// the same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppListItemData data = appItemList.get(position);
				Uri uri = Uri.parse(getDownloadUrl(data.getId(), data.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}
	/**
	 * Appends the download action, the app id and its token as query parameters; for example id 7
	 * and token "t" make the link end in &aid=7&token=t.
	 */
	public String getDownloadUrl(int id, String token) {
		StringBuilder url = new StringBuilder(
				"http://market.example/index.php?m=android&a=");
		url.append("download") // 下载标示符
				.append("&aid=").append(id) // 应用的Id号
				.append("&token=").append(token);
		return url.toString();
	}

	private void initData() {
		getNetData();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// Key and value pairs that NetAddress.getsubZhuanji turns into the request URL: the type
		// id and a page size of 40.
		String[][] sets = { { "typeid", "31116" }, { "pageSize", "40" } };
		String url = NetAddress.getsubZhuanji(sets);
		mQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// If "next" is missing, the exception is printed, next keeps its
							// earlier value (true at the start) and parsing of the list goes on.
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The items are added on the callback before the mission is posted, so the
						// adapter sees them as soon as it is created.
						appItemList.addAll(NetAddress.getAppList(response));

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								PhoneassistAdapter appListAdapter = new PhoneassistAdapter(
										PhoneassistCollection.this, appItemList);
								listView.setAdapter(appListAdapter);
								listView.setVisibility(View.VISIBLE);
								proLoading.setVisibility(View.GONE);
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only the spinner is hidden and a toast is shown; the list
						// keeps whatever it held.
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(PhoneassistCollection.this, "请检查网络是否连接正常");
					}
				}));

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause, paired with the resume call in onResume.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	
}
