/*
 * Drives the app's home screen: it loads a banner list with a Volley request and shows it in an
 * auto-scrolling pager whose page changes move a five-button radio indicator, sets up a guide
 * pager, and wires a drop-down popup menu for share, feedback, update check, favourites, about and
 * logout. Logout clears the stored uid and userName and hides the logout row, and a local
 * broadcast on the login action shows that row again. Two ad slots are requested through the
 * shared GamedogDyd instance. When a slot gets an ad it shows the image, reports the show, reveals
 * a close button after a delay, and on tap downloads an APK, stores the result, posts a
 * notification and opens the installer.
 */
package cn.lorvaria.sincityassist;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.sincityassist.adapter.ImagePagerAdapter;
import cn.lorvaria.sincityassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.sincityassist.data.BannerData;
import cn.lorvaria.sincityassist.data.GGData;
import cn.lorvaria.sincityassist.dialog.Effectstype;
import cn.lorvaria.sincityassist.dialog.NiftyDialogBuilder;
import cn.lorvaria.sincityassist.fragment.GuideFragmentOne;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.sincityassist.util.MessageHandler;
import cn.lorvaria.sincityassist.util.NetAddress;
import cn.lorvaria.sincityassist.util.StringUtils;
import cn.lorvaria.sincityassist.util.ToastUtils;
import cn.lorvaria.sincityassist.util.UpdateManager;
import cn.lorvaria.sincityassist.view.AutoScrollViewPager;
import cn.lorvaria.sincityassist.view.BadgeView;
import cn.lorvaria.sincityassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {

	/**
	 * Private preferences file "sincityassist"; the logout item writes to it through the editor
	 * below.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Both this and mQueue are set to the same app-wide MainApplication.queue in onCreate.
	 */
	private RequestQueue queue;
	private ImageView btnMode;
	private Button btnSearch;
	private EditText et_search;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private RadioGroup mGroup;
	private AutoScrollViewPager pager;
	private JazzyViewPager guidepager;
	/**
	 * Replaced wholesale by the banner response, then read by the pager adapter and by the page
	 * listener's modulo.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();

	private View window;
	private PopupWindow pop;
	private RelativeLayout btn_logon;
	private ImageView iv_line;
	/**
	 * Static so the same instance can be unregistered in onDestroy; it is registered in onCreate
	 * under loginAction.
	 */
	public static resultLoginReceive mLoginreceive;
	private LocalBroadcastManager localBroadcastManager;
	private Boolean flag = false;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	public static final String cutflag = "CUT_FLAG";
	/**
	 * Action the login receiver filters on; it must be sent through LocalBroadcastManager to reach
	 * it.
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	private BadgeView badge;
	private RelativeLayout tv_fb;
	private BadgeView modeBadge;
	private ImageView imgone;
	private ImageView imgtwo;
	private int status;
	private int statu1s;
	private ProgressDialog dialog;
	private GamedogDyd dyd;
	private RelativeLayout rl_content; // 根节点布局
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	private CountDownTimer myDowntimer;
	private GGData addata = null;
	private GGData addata1 = null;
	/**
	 * Public flag, set to true in onDestroy.
	 */
	public boolean interceptFlag = false;
	/**
	 * Distinct ids keep the two ad slots' notifications from replacing each other, since notify
	 * with an existing id updates that notification.
	 */
	private static final int NOTIFICATION_HFID = 1;
	private static final int NOTIFICATION_CPID = 2;
	/**
	 * Static ad and report data for the two slots, filled by getDydHF and getDydCP when a response
	 * holds at least one ad, and read later by their click and download callbacks; null before
	 * that.
	 */
	public static Dylog hfLog; // 上报地址
	public static DydAd hfAd; // 广告
	public static Dylog cpLog; // 上报地址
	public static DydAd cpAd; // 广告
	/**
	 * Set to true once the matching slot's APK download succeeds.
	 */
	public static boolean isFromHF = false;
	public static boolean isFromCP = false;
	public static boolean iscard = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Starts the push agent for this launch before the rest of the setup.
		PushAgent.getInstance(this).onAppStart();
		queue = MainApplication.queue;
		// Bound to the main looper so work posted from network callbacks runs on the UI thread and
		// may touch views.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("sincityassist", MODE_PRIVATE);
		editor = preferences.edit();
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);

		// Popup width is two fifths of the screen, e.g. 1080 px wide gives 432 px; height wraps
		// its content.
		pop = new PopupWindow(window, (getResources().getDisplayMetrics().widthPixels * 2 / 5), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that setOutsideTouchable can dismiss the popup on
		// outside taps.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		/************* 接收广播 *************/
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered before any login can happen, and paired with the unregister call in
		// onDestroy.
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		localBroadcastManager.registerReceiver(mLoginreceive, filter);

		String umengChannel = StringUtils.getMetaValue(this, "UMENG_CHANNEL");
		// Channels baidu, 91 and hiapk use the update SDK's UI flow; any other or missing channel
		// uses UpdateManager, passing false here, whereas the menu's update item passes true.
		if (umengChannel != null && (umengChannel.equals("baidu") || umengChannel.equals("91") || umengChannel.equals("hiapk"))) {
			BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		} else {
			UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
		}

		// initView must run first because initListener and the banner callback use the views it
		// looks up.
		initView();
		initListener();
		initAllItems();
		initGuide();
		
		// dyd must be set before getDydHF and getDydCP, which both call dyd.initData.
		dyd = GamedogDyd.single;

		getDydHF(); // 获取广告
		getDydCP(); // 获取广告

		dyd.jumpinstall(this);
		
		// Adds unread-feedback badges once the count arrives.
		showFeedBackNotifi(this);
	}

	private void initView() {
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);
		btnSearch = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.searched);

		// Looked up in the popup view rather than the activity layout; the feedback badge is
		// anchored to it.
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);// 意见反馈
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		DecimalFormat df = new DecimalFormat("0");
		// Banner height is half the screen width, formatted with "0" to a whole number, e.g. 1080
		// px wide gives 540.0, which becomes 540.
		int heights = Integer.parseInt(df.format(screenW * 0.5));
		pager.getLayoutParams().height = heights;

	}

	private void initListener() {
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus opens the search screen; making the field unfocusable drops that focus,
				// then touch-mode focus is re-enabled so a later tap can focus it and open the
				// search again.
				if (hasFocus) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(MainPage.this, SearchPage.class);
					// Same extras as the search button below, and the same typeid the banner
					// request uses.
					intent.putExtra("typeid", 31299);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 31299);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		btnMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the popup, dropping it 20 px to the right of the mode button's left
				// edge.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}
				// Opening the menu hides the unread badge on the mode button.
				if (modeBadge != null && modeBadge.isShown()) {
					modeBadge.hide();
				}
			}
		});
		// Shares a fixed text through the system chooser.
		window.findViewById(R.id.pop_share).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分享
				Intent textIntent = new Intent(Intent.ACTION_SEND);
				textIntent.setType("text/plain");
				textIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				textIntent.putExtra(Intent.EXTRA_TEXT, "我在攻略站（appsite.example）发现了侠盗猎车罪恶都市攻略，觉得很好，推荐一下！"
						+ "http://android.appsite.example/soft/114233.html");
				MainPage.this.startActivity(Intent.createChooser(textIntent, "侠盗猎车罪恶都市攻略"));
			}
		});
		window.findViewById(R.id.pop_feedback).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opening feedback hides the badge on the feedback row.
				FeedbackAPI.openFeedbackActivity();
				if (badge != null && badge.isShown()) {
					badge.hide();
				}
			}
		});
		window.findViewById(R.id.pop_update).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup is dismissed before the update check, which passes true.
				pop.dismiss();
				UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
			}
		});
		window.findViewById(R.id.pop_collect).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, CollectListPage.class);
				startActivity(intent);
			}
		});
		window.findViewById(R.id.pop_about).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		window.findViewById(R.id.pop_logon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout stores uid -1 and an empty userName, committed synchronously.
				editor.putInt("uid", -1);
				editor.putString("userName", "");

				editor.commit();
				// Hides the divider and the logout row until the login broadcast shows them again.
				iv_line.setVisibility(View.GONE);
				btn_logon.setVisibility(View.GONE);
				Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
				pop.dismiss();
			}
		});

	}

	private void initAllItems() {
		// Always requests page 1 with pageSize=5, which matches the five radio buttons handled in
		// onPageSelected.
		String surl = "http://api.appsite.example/index.php?m=Article&a=lists&page=1&typeid=31299&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, surl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Parsed on the Volley callback; view work is then wrapped in a HandlerMission and
				// sent to the main-looper handler.
				bannerList = NetAddress.getBannerData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						// Runs initData only for a non-empty list, so the pager never gets an
						// empty adapter and onPageSelected never computes a modulo by zero.
						if (null != bannerList && bannerList.size() > 0)
							initData();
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
						// On failure only a network-error toast is shown; the banner stays empty.
						ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}) {
			// 2000 ms initial timeout with 10 retries; with multiplier 1.0 Volley adds the current
			// timeout to itself on each retry, so attempts wait 2000, 4000, 8000 ms and so on, up
			// to 11 attempts in all.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		// Lets Volley cache the response.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	private void initGuide() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// The guide pager holds a single fragment, shown with a zoom-in transition.
		fragmentList.add( new GuideFragmentOne());
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		guidepager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		
	}

	private void initData() {
		pager.startAutoScroll();
		// The infinite-loop adapter reports positions past the list size, so onPageSelected maps
		// them back with a modulo.
		pager.setAdapter(new ImagePagerAdapter(MainPage.this, bannerList).setInfiniteLoop(true));
		// Pages advance every 5000 ms, and scrolling pauses while the user touches the pager.
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// E.g. 5 banners and position 12 give 12 % 5 = 2, case 3, radio2; indexes of 5 or
				// more fall to default and leave the check unchanged.
				int current = position % ListUtils.getSize(bannerList);
				switch (current + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only by the double-click exit helper, and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Saves the image cache under "IMAGE_CACHE" before the receiver is unregistered.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		localBroadcastManager.unregisterReceiver(mLoginreceive);

		interceptFlag = true;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with the page end and pause calls in onPause, using the
		// same page name "MainPage".
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * Any local broadcast matching loginAction reveals the divider and logout row; the intent's
	 * contents are ignored.
	 */
	class resultLoginReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collapses the status bar by reflection: the method is "collapse" up to Jelly Bean and
	 * "collapsePanels" after it. Any failure is printed and swallowed.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
				collapse = statusBarManager.getClass().getMethod("collapse");
			else
				collapse = statusBarManager.getClass().getMethod("collapsePanels");
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null context or key, missing metadata, a missing key, or a package-lookup
	 * failure.
	 */
	public String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * Empty callback, so completion of the SDK update check triggers nothing here.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
		}
	}

	/**
	 * With a count above zero it creates two badges showing the count, one on the mode button and
	 * one on the popup's feedback row; a zero count or an error adds none, which is why the click
	 * handlers null-check the badges.
	 */
	private void showFeedBackNotifi(final Context context) {
		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
			@Override
			public void onSuccess(int count) {
				if (count > 0) {
					modeBadge = new BadgeView(context, btnMode);
					modeBadge.setText(String.valueOf(count));
					modeBadge.setBadgePosition(1);
					modeBadge.setBadgeBackgroundColor(0xffff0000);
					modeBadge.show();

					badge = new BadgeView(context, tv_fb);
					badge.setText(String.valueOf(count));
					badge.setBadgePosition(1);
					badge.setBadgeBackgroundColor(0xffff0000);
					badge.show();
				}
			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	
	/***********
	 * 获取广告信息
	 *************/
	
	private void getDydHF() {
		// Views are looked up once and captured as finals by the callbacks below.
		final RelativeLayout rl_hf = (RelativeLayout) findViewById(R.id.rl_hf);
		final ImageView iv_hf = (ImageView) findViewById(R.id.iv_hf);
		final ImageView iv_hf_close = (ImageView) findViewById(R.id.iv_hf_close);
		// Requests ad slot 34; only onSuccess does any work, and the other overrides just call
		// super.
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
				// The JSON is parsed into DydResultData; an empty ad array returns early and
				// leaves the slot unchanged.
				DydResultData data = gson.fromJson(json.toString(), DydResultData.class);
				if (data.getAd().length == 0) {
					return;
				}
				// Only the first ad is used, and its install report address is copied onto it
				// before it is stored.
				hfAd = data.getAd()[0]; // 广告数据
				hfLog = hfAd.getLog(); // log数据
				hfAd.setInstall(hfLog.getInstall()); // 安装上报地址
				GamedogDyd.single.storeAddata(hfAd); // 保存广告数据
				Log.i("~~~~+++++~~~~2", hfLog.getShow());
				MainApplication.IMAGE_CACHE.get(hfAd.getImageUrl(), iv_hf); // 加载图片
				// Reports the show as soon as the image load is requested.
				HttpUtils.SendShow(hfLog.getShow()); // 上报显示
				// 延迟显示关闭按钮
				new Handler().postDelayed(new Runnable() {
					public void run() {
						iv_hf_close.setVisibility(View.VISIBLE);
					}
				}, 3000);
				// 关闭广告
				iv_hf_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_hf.setVisibility(View.GONE);
					}
				});
				// 点击下载
				iv_hf.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpUtils.SendClick(hfLog.getClick()); // 上报点击
						// Each slot downloads into its own folder on external storage, ADHF here
						// and ADCP for the other slot.
						String downPath = Environment.getExternalStorageDirectory() + "/sincityassist/ADHF/";
						File file = adApkFile(downPath, hfAd.getTitle());
						// An existing APK of the same title is deleted and a fresh File for the
						// same path is built, so each download writes a new file.
						if (file.exists()) {
							file.delete();
							file = adApkFile(downPath, hfAd.getTitle());
						}
						DownloadTask task = new DownloadTask(hfAd.getLinkUrl(),
										file, new DownloadListener() {
											@Override
											public void onStart() {
												super.onStart();
												ToastUtils.show(MainPage.this, "开始下载"+hfAd.getTitle());
											}
											@Override
											public void onSuccess(File target) {
												super.onSuccess(target);
												// After the download is reported, the ad is marked
												// finished, given its saved path and stored again;
												// then the notification is posted and the installer
												// opens.
												HttpUtils.Senddown(hfLog.getDown()); // 上报下载
												isFromHF = true;
												hfAd.setFinish(true); // 标识下载完成
												hfAd.setPath(target.getAbsolutePath()); // 安装包保存地址
												GamedogDyd.single.storeAddata(hfAd); // 重新保存广告数据
												setNotification(hfAd, target, NOTIFICATION_HFID);
												
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setDataAndType(Uri.fromFile(target),"application/vnd.android.package-archive");
												startActivity(intent);
											}
											@Override
											public void onProgress(int progress) {
												super.onProgress(progress);
											}
											@Override
											public void onFailure(
													File target) {
												super.onFailure(target);
												// Failure only shows a toast, and the click listener
												// stays in place so the user can tap again.
												ToastUtils.show(MainPage.this, "下载失败");
											}
											@Override
											public void onFinish() {
												super.onFinish();
											}
										});
						task.execute();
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
	
	
	/***********
	 * 获取广告信息
	 *************/
	
	private void getDydCP() {
		// Same flow as getDydHF, but for slot 33 with a 5000 ms close delay, and the container is
		// made visible here.
		final RelativeLayout rl_cp = (RelativeLayout) findViewById(R.id.rl_cp);
		final ImageView iv_cp = (ImageView) findViewById(R.id.iv_cp);
		final ImageView iv_cp_close = (ImageView) findViewById(R.id.iv_cp_close);
		dyd.initData(33, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				Gson gson = new Gson();
				Log.i("~~~~+++++~~~~1", json.toString());
				DydResultData data = gson.fromJson(json.toString(),
						DydResultData.class);
				if (data.getAd().length == 0) {
					return;
				}
				cpAd = data.getAd()[0]; // 广告数据
				cpLog = cpAd.getLog(); // log数据
				cpAd.setInstall(cpLog.getInstall()); // 安装上报地址
				GamedogDyd.single.storeAddata(cpAd); // 保存广告数据
				rl_cp.setVisibility(View.VISIBLE);
				MainApplication.IMAGE_CACHE.get(cpAd.getImageUrl(), iv_cp); // 加载图片
				HttpUtils.SendShow(cpLog.getShow()); // 上报显示
				
				// A null listener still makes the container clickable, so taps on it outside the
				// image are consumed instead of reaching the views beneath.
				rl_cp.setOnClickListener(null);
				// 延迟显示关闭按钮
				new Handler().postDelayed(new Runnable() {
					public void run() {
						iv_cp_close.setVisibility(View.VISIBLE);
					}
				}, 5000);
				// 关闭广告
				iv_cp_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_cp.setVisibility(View.GONE);
					}
				});
				// 点击下载
				iv_cp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the click before the download starts.
						HttpUtils.SendClick(cpLog.getClick()); // 上报点击
						String downPath = Environment
								.getExternalStorageDirectory()
								+ "/sincityassist/ADCP/";
						File file = adApkFile(downPath, cpAd.getTitle());
						if (file.exists()) {
							file.delete();
							file = adApkFile(downPath, cpAd.getTitle());
						}
						DownloadTask task = new DownloadTask(cpAd
								.getLinkUrl(), file, new DownloadListener() {
							@Override
							public void onStart() {
								super.onStart();
								ToastUtils.show(MainPage.this, "开始下载"+cpAd.getTitle());
							}
							@Override
							public void onSuccess(File target) {
								super.onSuccess(target);
								// Reports the download and updates the stored ad, then posts a
								// notification under NOTIFICATION_CPID before opening the
								// installer.
								HttpUtils.Senddown(cpLog.getDown());
								cpAd.setFinish(true); // 标识下载完成
								cpAd.setPath(target.getAbsolutePath()); // 安装包保存地址
								GamedogDyd.single.storeAddata(cpAd); // 重新保存广告数据
								isFromCP = true;
								setNotification(cpAd, target, NOTIFICATION_CPID);

								Intent intent = new Intent(
										Intent.ACTION_VIEW);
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
								ToastUtils.show(MainPage.this, "下载失败");
							}
							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
						task.execute();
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
	 * getName drops any path in the title, so the file stays inside dir, e.g. title "a/b" gives
	 * "a/b.apk", then "b.apk".
	 */
	private static File adApkFile(String dir, String title) {
		return new File(dir, new File(title + ".apk").getName());
	}

	@SuppressLint("NewApi")
	private void setNotification(DydAd dydAd, File targetFile, int notifid) {
		Intent installIntent = null;
		PackageManager pManager = getPackageManager();
		try {
			PackageInfo pInfo = pManager.getPackageInfo(dydAd.getPackageName(), 0);
			if (pInfo == null) {//未安装
				installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(targetFile),"application/vnd.android.package-archive");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(targetFile),"application/vnd.android.package-archive");
		}

		if (installIntent != null) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// One-shot pending intent with request code 0 that opens the installer for the
			// downloaded file.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,0,installIntent,PendingIntent.FLAG_ONE_SHOT);
			android.app.Notification.Builder myBuilder = new android.app.Notification.Builder(this);
			// The ad description is rendered as HTML; the notification cancels itself when tapped
			// and uses sound and vibration at high priority.
			myBuilder.setContentTitle(dydAd.getTitle())
					.setContentText(Html.fromHtml(dydAd.getDesc()))
					.setTicker("您收到新的消息") // 状态栏的文字提示
					.setSmallIcon(R.drawable.icon) // 状态栏小图标
					.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true).setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_HIGH)// 高优先级
					.setContentIntent(pendingIntent);
			// Notification build后返回的是一个Notification对象
			Notification myNotification = myBuilder.build();
			// Posts under the caller's id, so a later download for the same slot replaces the
			// earlier notification.
			manager.notify(notifid, myNotification);
		}
	}

}
