/*
 * Shows one article with its votes, comments, fullscreen video and an ad banner. onCreate reads
 * the aid, title and litpic extras, builds every view in initView, picks the page URL, then starts
 * four independent loads: article detail (getStrategyDetail into setView and the WebView), vote
 * counts (getDingData into setDingData), the Cyan comment topic (getTopicData) and the ad banner
 * (getDydHF). Volley callbacks hand UI work to messageHandler, which is built on the main looper,
 * as HandlerMission objects. Fullscreen video runs through the webclient inner class, xCustomView
 * and videoframe. Posting a comment through PopupWindows and CommitCommentSdk uses the static
 * topicId that getTopicData last stored.
 */
package cn.lorvaria.sincityassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.sincityassist.adapter.AppCommentAdapter;
import cn.lorvaria.sincityassist.dao.CollectDao;
import cn.lorvaria.sincityassist.data.CollectData;
import cn.lorvaria.sincityassist.data.NewsDetailInfo;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.usemanager.LoginActivity;
import cn.lorvaria.sincityassist.util.AppManager;
import cn.lorvaria.sincityassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.NetTool;
import cn.lorvaria.sincityassist.util.StringUtils;
import cn.lorvaria.sincityassist.util.ToastUtils;
import cn.lorvaria.sincityassist.view.BadgeView;
import cn.lorvaria.sincityassist.view.MyListview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.baidu.mobstat.StatService;
import com.example.dydlibrary.GamedogDyd;
import com.example.dydlibrary.http.DownloadListener;
import com.example.dydlibrary.http.DownloadTask;
import com.example.dydlibrary.http.HttpListener;
import com.example.dydlibrary.http.HttpUtils;
import com.example.dydlibrary.utils.DydAd;
import com.example.dydlibrary.utils.DydResultData;
import com.example.dydlibrary.utils.Dylog;
import com.google.gson.Gson;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends Activity {
	private ImageView imgBack, ivCollect, ivShare, iv_line, btn_search,
			btn_write_pinglun;
	private TextView tvStrategyDetailName, tvStrategyDetailTime, tv_value,
			tv_text_write;
	private WebView bodyView;
	private RelativeLayout layoutStrategyHeader;
	/**
	 * 跳转参数
	 */
	private String aid, litpic, title;
	/**
	 * 数据库操作对象
	 */
	private CollectDao collectDao;
	private ProgressBar bar;
	private Button fullscreen_btn;
	/**
	 * 竖屏标志位
	 */
	private boolean isPortrait;
	/**
	 * 本文有视频 (videoList is shared by all articles)
	 */
	private boolean hasVideos;
	/**
	 * 网页加载地址
	 */
	private String url;
	private RequestQueue mQueue;
	private ImageView btn_ding, btn_cai, btn_pinglun;
	private Button btn_CommentMore;
	/**
	 * Start from the server totals that setDingData parses, then go up by one after each
	 * successful local vote, so the badge can change without a reload.
	 */
	int dingCount = 0, caiCount = 0;
	private Handler messageHandler;
	private BadgeView badge_ding, badge_cai, badge_pinglun;
	/**
	 * Allows one down-vote per activity instance. The click handler clears it before the request
	 * result is known, so a failed down-vote still blocks a second try.
	 */
	private boolean iscai = true;
	/**
	 * Rebuilt from scratch on every topic load. The adapter is given at most its first five
	 * entries.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Formats comment creation times as year-month-day hour:minute in the device locale.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private ProgressDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// Built on the main looper, so HandlerMission bodies sent from network callbacks can touch
		// views.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		sdk = CyanSdk.getInstance(this);
		collectDao = CollectDao.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		// A missing aid extra becomes the sentinel "-1", which sends the code below into plain-URL
		// mode.
		aid = bundle.getString("aid", "-1");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		// Must run before the branch below, which hides fullscreen_btn. initView also parses aid
		// as an integer to set the collect icon.
		initView();
		// With a real article id the WebView shows the API's article page. Otherwise the caller's
		// url and title extras are used, and there is no video data, so the video button is
		// hidden.
		if (aid != null && !aid.equals("-1")) {
			url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=show&aid=" + aid;
		} else {
			title = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			fullscreen_btn.setVisibility(View.GONE);
		}
		// These three loads are independent and may finish in any order. getTopicData needs sdk,
		// which was assigned above.
		getStrategyDetail();
		getDingData();
		getTopicData(aid);
		// ----多益点广告跳转安装
		dyd = GamedogDyd.single;
		// Requests the banner ad before jumpinstall is called on the shared GamedogDyd instance.
		getDydHF();
		dyd.jumpinstall(this);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Finds every view, attaches the vote and comment badges, configures the WebView and wires all
	 * click handlers. It must run before any method that touches these fields.
	 */
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.strategy_detail_back_img);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		ivShare = (ImageView) findViewById(R.id.strategy_detail_share_img);
		btn_write_pinglun = (ImageView) findViewById(R.id.btn_write_pinglun);
		ivCollect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		tvStrategyDetailName = (TextView) findViewById(R.id.strategy_detail_name_tv);
		tvStrategyDetailTime = (TextView) findViewById(R.id.strategy_detail_time_tv);
		bodyView = (WebView) findViewById(R.id.strategy_detail_content_wv);
		bar = (ProgressBar) findViewById(R.id.strategy_detail_loading);
		fullscreen_btn = (Button) findViewById(R.id.fullscreen_btn);
		layoutStrategyHeader = (RelativeLayout) findViewById(R.id.strategy_detail_main_msg);
		tv_text_write = (TextView) findViewById(R.id.tv_text_write);
		tv_value = (TextView) findViewById(R.id.tv_comment_value);
		btn_ding = (ImageView) findViewById(R.id.btn_ding);
		btn_cai = (ImageView) findViewById(R.id.btn_cai);
		btn_pinglun = (ImageView) findViewById(R.id.btn_pinglun);
		btn_CommentMore = (Button) findViewById(R.id.btn_comment_more);
		iv_line = (ImageView) findViewById(R.id.iv_comment_line);
		commentListView = (MyListview) findViewById(R.id.listview_comment_list);
		zhezhao = findViewById(R.id.view_zhezhao);
		zhezhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhezhao.setVisibility(View.GONE);
			}
		});

		// Each badge is attached to its button and stays hidden until setDingData, a vote callback
		// or getTopicData calls show().
		badge_ding = new BadgeView(this, btn_ding);
		badge_ding.setBadgePosition(2);
		badge_ding.setBadgeBackgroundColor(0xFFFF8400);
		badge_ding.setTextSize(10);

		badge_cai = new BadgeView(this, btn_cai);
		badge_cai.setBadgePosition(2);
		badge_cai.setBadgeBackgroundColor(0xFF0097FF);
		badge_cai.setTextSize(10);

		badge_pinglun = new BadgeView(this, btn_pinglun);
		badge_pinglun.setBadgePosition(2);
		badge_pinglun.setBadgeBackgroundColor(0xFF0097FF);
		badge_pinglun.setTextSize(12);

		videoframe = (FrameLayout) findViewById(R.id.video_view);
		layoutStrategyHeader.setVisibility(View.GONE);
		// JavaScript is required because addImageClickListner injects a script after each page
		// load. Plugins and multiple windows are enabled for embedded video players.
		bodyView.getSettings().setJavaScriptEnabled(true);
		bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
		bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bodyView.getSettings().setAllowFileAccess(true);
		bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
		bodyView.getSettings().setSupportMultipleWindows(true);
		bodyView.getSettings().setLoadWithOverviewMode(true);
		bodyView.getSettings().setUseWideViewPort(false);
		bodyView.getSettings().setUserAgentString("lorvaria/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		client = new webclient();
		// The custom client, which drives the progress bar and fullscreen video, is used only on
		// API 14 and above. On older versions xCustomView is never set, so inCustomView stays
		// false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			bodyView.setWebChromeClient(client);
		} else {
			bodyView.setWebChromeClient(new WebChromeClient());
		}
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// Steps back through WebView history first and closes the screen only when there is
		// nothing left to go back to.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bodyView.canGoBack()) {
					bodyView.goBack();
				} else {
					finish();
				}
			}
		});
		// ----------点击搜索----------
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this,SearchPage.class);
				intent.putExtra("typeid", 28249);
				intent.putExtra("type", "typeid");
				startActivity(intent);

			}
		});

		// The collect icon reflects whether the database already holds a row for this aid.
		if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
			ivCollect.setImageResource(R.drawable.icon_collected);
		} else {
			ivCollect.setImageResource(R.drawable.icon_collect);
		}
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap re-queries the database instead of keeping a flag, so the toggle
				// follows the stored row. A hit deletes the row; a miss inserts one.
				if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
					collectDao.delete(Integer.valueOf(aid));
					ToastUtils.show(getApplicationContext(), "取消收藏");
					ivCollect.setImageResource(R.drawable.icon_collect);
				} else {
					// Only aid, title, litpic and the current date carry data. The other text
					// fields are stored empty.
					CollectData collectData = new CollectData();
					collectData.setAid(Integer.valueOf(aid));
					collectData.setTitle(title);
					collectData.setShortTitle("");
					collectData.setDesc("");
					collectData.setPubdate(StringUtils.getStringDate());
					collectData.setLitpic(litpic);
					collectData.setArcurl("");
					collectDao.saveCollectData(collectData);
					ToastUtils.show(getApplicationContext(), "收藏成功");
					ivCollect.setImageResource(R.drawable.icon_collected);
				}
			}
		});
		fullscreen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// More than one video opens the list screen, which has no extras and so relies on
				// the static videoList. Exactly one video opens the player with that URL. An empty
				// list does nothing.
				if (videoList.size() > 1) {
					startActivity(new Intent(getApplicationContext(),VidoListActivity.class));
				} else if (videoList.size() == 1) {
					String url = videoList.get(0);
					Intent intent = new Intent(getApplicationContext(),FullScreenVideo.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});

		/**
		 * 写评论
		 */
		tv_text_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PopupWindows constructor shows itself, so creating it is the whole action.
				new PopupWindows(NewsDetailActivity.this, commentListView);
			}
		});
		btn_write_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupWindows(NewsDetailActivity.this, commentListView);
			}
		});

		// The comment badge button and the "more" button both open the full comment list with the
		// same aid and title extras.
		btn_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_CommentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});

		btn_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote request is sent from the animation utility's callback, not directly
				// from the click.
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View v) {
						postDingData();
					}
				});

			}
		});
		btn_cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View v) {
						// Only the first tap sends a down-vote. Later taps only show a toast.
						if (iscai) {
							postCaiData();
							iscai = false;
						} else {
							ToastUtils.show(getApplicationContext(), "请脚下留情，不能重复踩踏!");
						}
					}
				});

			}
		});
	}

	/**
	 * 获取攻略详情
	 */
	private void getStrategyDetail() {
		// API mode fetches article metadata as JSON and then loads the page in setView. URL mode
		// loads the url extra straight away with its own WebViewClient.
		if (aid != null && !aid.equals("-1")) {
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Only checks that "bodyshipinarray" exists. When it is missing,
								// the JSONException path hides the video button and still parses
								// and shows the article, and setView may show the button again if
								// it finds videos.
								response.getJSONArray("bodyshipinarray");
								NewsDetailInfo details = NetAddress
										.getNewsRaidersDetail(response, true);
								setView(details);
							} catch (JSONException e) {
								e.printStackTrace();
								fullscreen_btn.setVisibility(View.GONE);
								NewsDetailInfo details = NetAddress.getNewsRaidersDetail(response, true);
								setView(details);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The error toast is queued on messageHandler instead of being shown
							// directly.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									ToastUtils.show(getApplicationContext(), "加载数据失败");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// Volley adds timeout times multiplier after each retry, so multiplier 1 doubles
				// it: 2000, 4000, 8000 ms and so on, for up to 10 retries after the first attempt.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,1f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Lets Volley answer from its response cache when the server's cache headers allow it.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
		} else {
			// URL mode: the share handler and header are set up here because setView is never
			// reached for this page.
			ivShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT,"我在游戏狗（lorvaria.cn）发现了侠盗猎车罪恶都市攻略，觉得很好，推荐一下！http://android.lorvaria.cn/soft/114233.html");
					startActivity(Intent.createChooser(intent, "侠盗猎车罪恶都市攻略"));
				}
			});
			tvStrategyDetailName.setText(title);
			tvStrategyDetailTime.setText("");
			bodyView.loadUrl(url);
			bar.setVisibility(View.GONE);
			layoutStrategyHeader.setVisibility(View.VISIBLE);
			bodyView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String newUrl) {
					bodyView.loadUrl(newUrl);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onScaleChanged(WebView view, float oldScale,float newScale) {
					super.onScaleChanged(view, oldScale, newScale);
				}
			});
		}
	}

	/**
	 * 设置webview
	 * 
	 * @param details
	 */
	@SuppressLint("JavascriptInterface")
	private void setView(NewsDetailInfo details) {
		// When the detail includes videos, they replace the static videoList and enable the
		// fullscreen button. Otherwise the previous videoList stays in place but the button is
		// hidden.
		if (details != null && details.getList() != null&& details.getList().size() != 0) {
			videoList = details.getList();
			hasVideos = true;
			fullscreen_btn.setVisibility(View.VISIBLE);
		} else {
			fullscreen_btn.setVisibility(View.GONE);
		}
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,"我在游戏狗（lorvaria.cn）发现了侠盗猎车罪恶都市攻略，觉得很好，推荐一下！http://android.lorvaria.cn/soft/114233.html");
				startActivity(Intent.createChooser(intent, "侠盗猎车罪恶都市攻略"));
			}
		});
		if (details != null) {
			tvStrategyDetailName.setText(details.getTitle());
			tvStrategyDetailTime.setText(StringUtils.friendly_time2(details.getPubdate()));
		}
		// Loads the article page URL chosen in onCreate, not the JSON endpoint from getUrl. The
		// JSON supplies only the title, date and video list.
		bodyView.loadUrl(url);
		// Below API 17 every public method of the object, reflection included, is open to the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The script injected by addImageClickListner calls this object by the name
			// "imagelistner", so image taps reach openImage only on API 17 and above.
			bodyView.addJavascriptInterface(new JavascriptInterface(this),"imagelistner");
		}
		// Set after loadUrl; this client sends links out of the WebView and re-injects the image
		// script when a load finishes.
		bodyView.setWebViewClient(new MyWebViewClient());
		bar.setVisibility(View.GONE);
		layoutStrategyHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from MyWebViewClient.onPageFinished after each page load. The script collects every
	 * img src into an array, then gives each image a click handler whose closure captures its own
	 * index. Tapping the third image calls openImage(array, 2).
	 */
	@android.webkit.JavascriptInterface
	private void addImageClickListner() {
		// 循环遍历webview中所有图片标签
		bodyView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); " + "var array = [];" + "for(var i=0;i<objs.length;i++)  {"
				+ "array.push(objs[i].src);"
				+ "}"

				+ "for(var i=0;i<objs.length;i++)  {" + "    objs[i].onclick=(function(i)      {" + "          return function(){"
				+ "window.imagelistner.openImage(array,i);"
				+ "  }" + "    })(i)" + "  }"
				+ "})()");
	}

	/**
	 * JSON metadata endpoint used by getStrategyDetail. It differs from the page URL built in
	 * onCreate only in the action parameter.
	 */
	private String getUrl() {
		return "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=view&aid=" + aid;
	}

	/* ================== 横竖屏切换=================================== */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切到横屏情况
			Log.i("webview", "   现在是横屏1");
			findViewById(R.id.strategy_detail).setVisibility(View.GONE);
			fullscreen_btn.setVisibility(View.GONE);
			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
			isPortrait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 切到竖屏
			Log.i("webview", "   现在是竖屏1");
			isPortrait = true;
			fullscreen_btn.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
			findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so AppManager stops tracking this screen.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bodyView != null) {
			// Pauses WebView work such as media while the screen is hidden. Each analytics
			// page-end call pairs with the page-start call in onResume under the same page name.
			bodyView.onPause();
		}
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bodyView != null) {
			bodyView.onResume();
		}
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key first leaves fullscreen video. Otherwise it closes the screen
		// directly, without stepping back through WebView history as the back arrow does. Other
		// keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	/* ========================== 拦截全屏方法==================== */
	public boolean inCustomView() {
		// xCustomView is non-null only between onShowCustomView and onHideCustomView.
		return (xCustomView != null);
	}

	public void hideCustomView() {
		client.onHideCustomView();
	}

	/* ********************* 视频播放需要的参数 ******************** */
	private FrameLayout videoframe;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private webclient client;

	/**
	 * Shows the progress bar on every progress update and hides it when progress reaches 100.
	 */
	class webclient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(newProgress);
			if (newProgress == 100) {
				bar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}

		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		// 播放网络视频时全屏会被调用的方法

		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Forces landscape and hides the article before checking state. A second fullscreen
			// request while one is showing is refused by signalling its callback at once.
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bodyView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The view and callback are kept so onHideCustomView can remove the view and notify
			// the same callback.
			videoframe.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoframe.setVisibility(View.VISIBLE);
			bodyView.getSettings().setJavaScriptEnabled(true);
			bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// 视频播放退出全屏会被调用的

		public void onHideCustomView() {
			// Does nothing unless a fullscreen view is showing, which is what lets hideCustomView
			// call it without checks.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			xCustomView.setVisibility(View.GONE);
			videoframe.removeView(xCustomView);
			// Cleared before the callback is notified, so a nested hide request sees no custom
			// view and returns early.
			xCustomView = null;
			videoframe.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			bodyView.getSettings().setJavaScriptEnabled(true);
			bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
			bodyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 顶数据
	 */
	private void getDingData() {
		// Fetches the current up and down counts. Failures are ignored, which leaves both badges
		// hidden.
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=getDing&aid="+ aid;
		mQueue.add(new JsonObjectRequest(url, null,
			new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setDingData(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,1f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	/**
	 * The "data" field is re-parsed as its own JSON object. With goodpost "12" and badpost "0",
	 * only the up badge shows "12" and switches to the filled icon. A zero count leaves its badge
	 * hidden.
	 */
	private void setDingData(JSONObject response) {
		try {
			JSONObject newobject = new JSONObject(response.get("data").toString());
			dingCount = Integer.valueOf(newobject.getString("goodpost"));
			caiCount = Integer.valueOf(newobject.getString("badpost"));
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					if (dingCount != 0) {
						badge_ding.setText(dingCount + "");
						badge_ding.show();
						btn_ding.setImageResource(R.drawable.content_ding2);
					}
					if (caiCount != 0) {
						badge_cai.setText(caiCount + "");
						badge_cai.show();
						btn_cai.setImageResource(R.drawable.widget_bar_cai2);
					}
				}
			};
			messageHandler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an up-vote. Unlike the down-vote, nothing limits repeats within the same screen.
	 */
	private void postDingData() {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=setDing&type=good&aid="+ aid;

		mQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								try {
									// Only data 1 counts as success and bumps the local count, for
									// example from 12 to 13. Data 0 shows a failure toast, and any
									// other value shows nothing.
									if (response.getInt("data") == 1) {
										ToastUtils.show(NewsDetailActivity.this, "顶赞成功");
										// 显示badge
										dingCount++;
										badge_ding.setText(dingCount + "");
										badge_ding.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils.show(NewsDetailActivity.this, "顶赞失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	/**
	 * Sends a down-vote. Data 1 adds one to caiCount and refreshes its badge, and data 0 reports
	 * failure.
	 */
	private void postCaiData() {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=setDing&type=bad&aid=" + aid;
		mQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								try {
									if (response.getInt("data") == 1) {
										ToastUtils.show(NewsDetailActivity.this, "踩踏成功");
										// 显示badge
										caiCount++;
										badge_cai.setText(caiCount + "");
										badge_cai.show();
									} else if (response.getInt("data") == 0) {
										ToastUtils.show(NewsDetailActivity.this, "踩踏失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	/**
	 * Full-screen comment editor anchored at the bottom of the given parent view. It shows itself
	 * from the constructor.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext,R.layout.popupwindows_topic_send, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_up_in));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so the focusable, outside-touchable popup can be
			// dismissed by touching outside it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			final EditText et_TopicValue = (EditText) view.findViewById(R.id.et_topic_value);
			Button btn_sure = (Button) view.findViewById(R.id.btn_topic_send);
			Button btn_cacel = (Button) view.findViewById(R.id.btn_topic_cancel);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Four characters, for example, are rejected with a toast and the popup stays
					// open. Five or more are sent.
					if (et_TopicValue.getText().toString().length() < 5) {
						ToastUtils.show(NewsDetailActivity.this, "评论最少5个字哦", 3000);
					} else {
						// The popup closes right after sending starts. The outcome arrives later
						// as a toast from CommitCommentSdk's listener.
						CommitCommentSdk(et_TopicValue);
						dismiss();
					}
				}
			});
			btn_cacel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	// 畅言
	private CyanSdk sdk;
	/**
	 * Static, so it keeps the last loaded topic's id across instances. CommitCommentSdk submits to
	 * this id, and it is 0 until a topic has loaded.
	 */
	public static long topicId = 0;
	private MyListview commentListView;
	private View zhezhao;

	/**
	 * Uses the article id as the topic key. Hot comments are preferred; the latest comments are
	 * used only when there are none. Entries rejected by getListItemData are skipped, and the list
	 * shows at most five: eight kept entries become subList(0, 5), while three are shown as they
	 * are. When the device is offline, the comment section is hidden.
	 */
	private void getTopicData(String appId) {
		if (NetTool.isConnecting(getApplicationContext())) {
			sdk.loadTopic(appId, "", title, null, 100, 5, null, "", 1, 5,
					new CyanRequestListener<TopicLoadResp>() {

						@Override
						public void onRequestFailed(CyanException error) {
						}

						@Override
						public void onRequestSucceeded(TopicLoadResp data) {

							topicId = data.topic_id;
							List<Comment> comments = data.comments;
							List<Comment> hots = data.hots;

							listData.clear();

							if (hots.size() > 0) {
								for (Comment hot : hots) {
									// getListItemData runs twice for each kept comment, once for
									// the null check and again to build the map that is added.
									if (getListItemData(hot) != null) {
										listData.add(getListItemData(hot));
									}
								}
							} else {
								for (Comment comment : comments) {
									if (getListItemData(comment) != null) {
										listData.add(getListItemData(comment));
									}
								}
							}

							// listData is a final field and never null, so these two branches
							// together cover every size.
							if (listData != null && listData.size() >= 5) {
								AppCommentAdapter appListAdapter = new AppCommentAdapter(
										NewsDetailActivity.this,
										listData.subList(0, 5),
										commentListView, appId, topicId);
								commentListView
										.setAdapter(appListAdapter);
							} else if (listData.size() < 5) {
								AppCommentAdapter appListAdapter = new AppCommentAdapter(
										NewsDetailActivity.this,
										listData,
										commentListView, appId, topicId);
								commentListView
										.setAdapter(appListAdapter);
							}

							if (comments.size() > 0) {
								commentListView.setVisibility(View.VISIBLE);
								tv_value.setVisibility(View.VISIBLE);
								iv_line.setVisibility(View.VISIBLE);
								btn_CommentMore
										.setVisibility(View.VISIBLE);
								// The badge counts every comment in the response, not just the
								// entries kept in listData.
								badge_pinglun.setText(comments.size() + "");
								badge_pinglun.show();
								btn_pinglun
										.setImageResource(R.drawable.content_pinglun_cur);
							}
						}

					});
		} else {
			commentListView.setVisibility(View.GONE);
			tv_value.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			btn_CommentMore.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns null for any comment that carries quoted replies (a non-empty comment.comments
	 * list), so callers must null-check. Otherwise it flattens the comment into a string-keyed
	 * map, with "id" and "commendid" both holding comment_id.
	 */
	private HashMap<String, Object> getListItemData(Comment comment) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (comment.comments.size() == 0) { // 只保留没有引用回复的评论

			/** 头像地址 */
			map.put("usericon", comment.passport.img_url);

			/** 评论id */
			map.put("id", comment.comment_id);

			/** 用户名称 */
			map.put("nickname",comment.passport.nickname);

			/** 积分 */
			map.put("score", comment.score);

			/** 评论id */
			map.put("commendid", comment.comment_id);

			/** 点赞个数 */
			map.put("count", comment.support_count);

			/** 发表时间 */
			map.put("time", sdf.format(new Date(comment.create_time)));

			/** 评论内容 */
			map.put("content", comment.content);

			/** IP所在地 */
			map.put("from", comment.ip_location);

			/** 回复数 */
			map.put("reply_count", comment.reply_count);
		} else {
			map = null;
		}
		return map;
	}

	/**
	 * Requires a stored uid in the "sincityassist" preferences; a missing uid closes the dialog
	 * and opens the login screen. Offline and failure cases also close the dialog and show a
	 * toast. On success it reloads the topic so the new comment appears, then clears the input.
	 */
	private void CommitCommentSdk(final EditText et_TopicValue) {// 评论提交sdk
		mProDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true,
				true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		if (getSharedPreferences("sincityassist", MODE_PRIVATE).getInt("uid", -1) != -1) {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {

					// Submits to the static topicId, so a topic must have loaded first for the
					// comment to land on this article.
					sdk.submitComment(
							topicId,
							et_TopicValue.getText().toString(),
							0,
							"",
							42,
							5.0f,
							"metadata",
							new CyanRequestListener<SubmitResp>() {

								@Override
								public void onRequestSucceeded(SubmitResp data) {
									mProDialog.dismiss();
									ToastUtils.show(NewsDetailActivity.this,
											"评论成功", 3000);
									getTopicData(aid);
									et_TopicValue.setText("");
								}

								@Override
								public void onRequestFailed(CyanException error) {
									mProDialog.dismiss();
									ToastUtils.show(NewsDetailActivity.this,
											"评论失败", 3000);
								}
							});
				} else {
					mProDialog.dismiss();
					ToastUtils.show(NewsDetailActivity.this, "网络断开啦", 3000);
				}
			} catch (CyanException e) {
				mProDialog.dismiss();
				ToastUtils
						.show(NewsDetailActivity.this, "请检查手机时间和时区是否正确", 3000);
			}
		} else {
			mProDialog.dismiss();
			startActivity(new Intent(NewsDetailActivity.this,
					LoginActivity.class));
		}
	}

	/* --------------------- 多益点 ------------------------- */
	private GamedogDyd dyd;
	/**
	 * The ad fields are static, so they outlive this activity instance while a download runs. The
	 * fixed notification id means a newer download notification replaces the previous one.
	 */
	public static DydAd hfAd;
	public static Dylog hfLog;
	private static final int NOTIFICATION_HFID = 1;
	public static boolean isFromHFDetail = false;
	public static DydAd cpAd;
	public static Dylog cpLog;
	/**
	 * Written only by setView when an article has videos, and read by the fullscreen button.
	 */
	public static List<String> videoList = new ArrayList<String>();

	/**
	 * 活动弹窗广告
	 */
	private void getDydHF() {
		// Requests the banner ad and, on success, takes the first ad only. It copies the install
		// flag from the log, stores the ad, loads its image, and reports an impression. The close
		// button appears after 3000 ms. Tapping the image reports a click and downloads the APK.
		// After the download it marks the ad finished, stores its path, posts an install
		// notification and starts the installer. An empty ad array leaves the banner untouched.
		final RelativeLayout rl_hf = (RelativeLayout) findViewById(R.id.rl_hf);
		final ImageView iv_hf = (ImageView) findViewById(R.id.iv_hf);
		final ImageView iv_hf_close = (ImageView) findViewById(R.id.iv_hf_close);
		dyd.initData(34, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				Gson gson = new Gson();
				Log.i("~~~~+++++~~~~1", json.toString());
				DydResultData data = gson.fromJson(json.toString(),DydResultData.class);
				// With no ads the method returns before any listener is set, so the banner has no
				// image or close action.
				if (data.getAd().length == 0) {
					return;
				}

				// 活动广告
				hfAd = data.getAd()[0];
				hfLog = hfAd.getLog();
				hfAd.setInstall(hfLog.getInstall());// Dylog和DydAd判定是否安装的字段是同步的
				GamedogDyd.single.storeAddata(hfAd);
				Log.i("~~~~+++++~~~~2", hfLog.getShow());
				MainApplication.IMAGE_CACHE.get(hfAd.getImageUrl(), iv_hf);
				HttpUtils.SendShow(hfLog.getShow());// 显示多益点统计
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						iv_hf_close.setVisibility(View.VISIBLE);
					}
				}, 3000);
				iv_hf_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						rl_hf.setVisibility(View.GONE);
					}
				});

				iv_hf.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						HttpUtils.SendClick(hfLog.getClick());// 点击多益点统计
						// The download goes to sincityassist/ADHF/<ad title>.apk on external
						// storage.
						String downPath = Environment.getExternalStorageDirectory() + "/sincityassist/ADHF/";
						File file = new File(downPath + hfAd.getTitle() + ".apk");
						// Any earlier file with the same name is deleted so the download starts
						// fresh; the new File object points to the same path.
						if (file.exists()) {
							file.delete();
							file = new File(downPath + hfAd.getTitle() + ".apk");
						}
						new DownloadTask(hfAd.getLinkUrl(), file,new DownloadListener() {
							@Override
							public void onStart() {
								super.onStart();
								ToastUtils.show(NewsDetailActivity.this,"开始下载" + hfAd.getTitle());
							}

							@Override
							public void onSuccess(File target) {
								super.onSuccess(target);
								HttpUtils.Senddown(hfLog.getDown());
								isFromHFDetail = true;
								// The stored ad data is updated with the finished flag and file
								// path before the notification and installer are launched.
								hfAd.setFinish(true);
								hfAd.setPath(target.getAbsolutePath());
								GamedogDyd.single.storeAddata(hfAd);
								setNotification(hfAd, target,NOTIFICATION_HFID);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(target),
										"application/vnd.android.package-archive");
								startActivity(intent);

							}

							@Override
							public void onProgress(int progress) {
								super.onProgress(progress);
							}

							@Override
							public void onFailure(File target) {
								super.onFailure(target);
								ToastUtils.show(NewsDetailActivity.this,"下载失败");
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}).execute();
					}
				});
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
			}

			@Override
			public void onExcetion(String errorMsg) {
				super.onExcetion(errorMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}, this);

	}

	/**
	 * 设置通知栏
	 * 
	 * @param dydAd
	 *            当前下载完成的应用
	 * @param targetFile
	 *            当前下载完成的文件
	 * @param notifid
	 *            当前下载的notification编号
	 */
	@SuppressLint("NewApi")
	private void setNotification(DydAd dydAd, File targetFile, int notifid) {
		// An install notification is posted only when the ad's package is not installed.
		// getPackageInfo throws NameNotFoundException for a missing package, so the catch branch
		// is the usual path. An installed package produces no notification.
		Intent installIntent = null;// 安装操作(这里在文件下载完成使用)

		PackageManager pManager = getPackageManager();

		try {
			PackageInfo pInfo = pManager.getPackageInfo(dydAd.getPackageName(),0);

			if (pInfo == null) {
				/* 该应用没有安装，可以执行相关操作 */
				installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(targetFile),
						"application/vnd.android.package-archive");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(targetFile),"application/vnd.android.package-archive");
		}

		if (installIntent != null) {

			// 通知栏的意图,绑定安装意图操作
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// FLAG_ONE_SHOT lets the install intent fire only once. Notifying with the same id
			// replaces any earlier ad notification.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,installIntent, PendingIntent.FLAG_ONE_SHOT);
			Notification.Builder myBuilder = new Notification.Builder(this);

			myBuilder.setContentTitle(dydAd.getTitle())
					.setContentText(
							Html.fromHtml(dydAd.getDesc()))
					.setTicker("您收到新的消息")
					.setSmallIcon(R.drawable.icon).setDefaults(Notification.DEFAULT_VIBRATE |Notification.DEFAULT_SOUND)
					.setAutoCancel(true).setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentIntent(pendingIntent);
			Notification myNotification = myBuilder.build();
			manager.notify(notifid, myNotification);
		}
	}

	/**
	 * 供网页中的图片点击调用
	 */
	public class JavascriptInterface { // js调用Android
		/**
		 * Kept so openImage can start the preview from the activity context.
		 */
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String[] img, int i) {
			StringUtils.showImagePreview(context, i, img);
		}

	}

	/**
	 * Used in API mode only. Each link tapped inside an article opens through an ACTION_VIEW
	 * intent, so the WebView stays on the article.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 交给外部浏览器打开链接
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-enables JavaScript before injecting the image click script. Without JavaScript
			// the injected javascript: URL would not run.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
