/*
 * Builds a guide menu of nine image buttons, where each click plays a press animation, logs an
 * analytics event and opens a list, video or web screen with fixed extras. onCreateView inflates
 * the layout and binds the buttons in initView. It then calls setXYX, which asks the server for a
 * mini-game entry for the app's channel. Two fields link these steps: from, set in initView from
 * the UMENG_CHANNEL meta value, and url, set by the network response; both are read only when the
 * last button is clicked. onResume and onPause report page start and end to two analytics services
 * under the same page name.
 */
package cn.lorvaria.sincityassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.sincityassist.CordovaActivity;
import cn.lorvaria.sincityassist.GGWebActivity;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.NewsListPage;
import cn.lorvaria.sincityassist.PhoneassistCollection;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.VideoListPage;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.sincityassist.util.StringUtils;
import cn.lorvaria.sincityassist.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragmentOne extends Fragment implements View.OnClickListener {
	private View firstView;
	private ImageView layoutMrgx;
	private ImageView layoutXszn;
	private ImageView layoutYxsp;
	private ImageView layoutYlrw;
	private ImageView layoutZxrw;
	private ImageView layoutQtrw;
	private ImageView layoutMjgl;
	private ImageView layoutGldq;
	private ImageView layoutYxtj;
	private RequestQueue queue;
	private String data;
	private String url;
	/**
	 * 0 for any channel other than lenovo (1) or jifeng (2). It is chosen in initView and read only
	 * when layoutYxtj is clicked.
	 */
	int from;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so it takes no layout params from the
		// container; initView looks up all buttons in this same view.
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation runs only on API level 14 and above; older devices show the menu
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util = new SwitchAnimationUtil();
			util.startAnimation(firstView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// The shared queue must be assigned before setXYX adds its request. initView must run
		// before setXYX so that the response listener finds layoutYxtj already bound.
		queue = MainApplication.queue;
		initView();
		setXYX();
		return firstView;
	}

	// 实例化控件
	private void initView() {
		layoutMrgx = (ImageView) firstView.findViewById(R.id.layout_mrgx);
		layoutXszn = (ImageView) firstView.findViewById(R.id.layout_xszn);
		layoutYxsp = (ImageView) firstView.findViewById(R.id.layout_yxsp);
		layoutYlrw = (ImageView) firstView.findViewById(R.id.layout_ylrw);
		layoutZxrw = (ImageView) firstView.findViewById(R.id.layout_zxrw);
		layoutQtrw = (ImageView) firstView.findViewById(R.id.layout_qtrw);
		layoutMjgl = (ImageView) firstView.findViewById(R.id.layout_mjgl);
		layoutGldq = (ImageView) firstView.findViewById(R.id.layout_gldq);
		layoutYxtj = (ImageView) firstView.findViewById(R.id.layout_yxtj);
		// A channel that is null or has any other value leaves from at 0 and keeps the layout's
		// default image for the last button.
		String channel = StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		if (channel != null && channel.equals("lenovo")) {
			layoutYxtj.setImageResource(R.drawable.img_yxtj);
			from = 1;
		} else if (channel != null && channel.equals("jifeng")) {
			layoutYxtj.setImageResource(R.drawable.img_yxtj);
			from = 2;
		}
		layoutMrgx.setOnClickListener(this);
		layoutXszn.setOnClickListener(this);
		layoutYxsp.setOnClickListener(this);
		layoutYlrw.setOnClickListener(this);
		layoutZxrw.setOnClickListener(this);
		layoutQtrw.setOnClickListener(this);
		layoutMjgl.setOnClickListener(this);
		layoutGldq.setOnClickListener(this);
		layoutYxtj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The destination is chosen in the animation callback, so a screen opens only after the
		// press animation hands the view back; the view is matched by identity against the nine
		// fields.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View v) {
						if (v == layoutMrgx) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist006");
							// The list buttons differ only in their extras: the number, the title
							// shown, and a type of either "typeid" or "arcenumid". For example,
							// this button sends 31299 with "typeid", while layoutQtrw sends 6811
							// with "arcenumid".
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 31299);
							intent.putExtra("title", "每日更新");
							intent.putExtra("type", "typeid");
							startActivity(intent);
						} else if (v == layoutXszn) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist015");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 31986);
							intent.putExtra("title", "主线任务");
							intent.putExtra("type", "typeid");
							startActivity(intent);
						} else if (v == layoutYxsp) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist011");
							Intent intent = new Intent(getActivity(),
									VideoListPage.class);
							intent.putExtra("sid", 31307);
							intent.putExtra("title", "游戏视频");
							startActivity(intent);
						} else if (v == layoutYlrw) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist007");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 31982);
							intent.putExtra("title", "盈利任务");
							intent.putExtra("type", "typeid");
							startActivity(intent);
						} else if (v == layoutZxrw) {
							// This is the same event id as layoutYlrw and layoutQtrw, so analytics
							// counts clicks on these three buttons together.
							MobclickAgent.onEvent(getActivity(),
									"sincityassist007");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 31984);
							intent.putExtra("title", "支线任务");
							intent.putExtra("type", "typeid");
							startActivity(intent);
						} else if (v == layoutQtrw) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist007");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 6811);
							intent.putExtra("title", "高手进阶");
							intent.putExtra("type", "arcenumid");
							startActivity(intent);
						} else if (v == layoutMjgl) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist009");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 5929);
							intent.putExtra("title", "秘籍攻略");
							intent.putExtra("type", "arcenumid");
							startActivity(intent);
						} else if (v == layoutGldq) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist012");
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 31305);
							intent.putExtra("title", "攻略大全");
							intent.putExtra("type", "typeid");
							startActivity(intent);
						} else if (v == layoutYxtj) {
							MobclickAgent.onEvent(getActivity(),
									"sincityassist013");
							// For lenovo and jifeng the fixed screens open even when the server
							// response has set url; for them the response only changes the image.
							if (from == 1) {
								startActivity(new Intent(getActivity(),
										PhoneassistCollection.class));
							} else if (from == 2) {
								Intent intent = new Intent(getActivity(),
										GGWebActivity.class);
								intent.putExtra("webtitle", "游戏推荐");
								intent.putExtra("weburl",
										"http://h5game.gfan.com/html.php?gid=7");
								startActivity(intent);

							} else {
								// Without a page url from the server (an empty "data", no answer
								// yet or a failed one) the button falls back to the article list.
								if (url == null) {
									Intent intent = new Intent(getActivity(),
											NewsListPage.class);
									intent.putExtra("typeid", 5255);
									intent.putExtra("title", "任务攻略");
									intent.putExtra("type", "arcenumid");
									startActivity(intent);
								} else {
									Intent intent = new Intent(getActivity(),
											CordovaActivity.class);
									intent.putExtra("webtitle", "小游戏");
									intent.putExtra("weburl", url);
									startActivity(intent);
								}
							}

						}
					}
				});
	}

	/**
	 * Asks the server, per channel, for a mini-game page. A non-empty "data" switches the last
	 * button's image and supplies url for its click. The response lands after initView, so img_xyx
	 * replaces the channel image set there.
	 */
	private void setXYX() {
		String channel = StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		String path = "https://assist-api.example/index.php?m=h5&a=view&id=27&umengchannel="
				+ channel;
		queue.add(new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject rs) {
						try {
							data = rs.getString("data");
							// The check compares the string form of "data". A JSON object comes
							// back here as its JSON text, so it is non-empty and passes.
							if (!data.equals("")) {
								layoutYxtj.setImageResource(R.drawable.img_xyx);// img_xyx
								JSONObject dataObject = rs.getJSONObject("data");
								// url stays null when "data" is empty. A missing key throws
								// JSONException, which is printed and otherwise ignored.
								url = dataObject.getString("url");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors are dropped: there is no retry and no message, and the image stays as
					// initView set it.
					public void onErrorResponse(VolleyError error) {

					}
				}));

	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed in onResume so the analytics service can pair
		// the start and end of the page.
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both services are told of the resume, mirroring the calls in onPause.
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}
