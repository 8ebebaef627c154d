/*
 * Hosts a tabbed pager whose fragments come from PagerSlidingTabRWJJAdapter, with a tab strip
 * bound to the pager and styled in code. The search button opens SearchPage using a type id chosen
 * from the current page index.
 */
package cn.lorvaria.sincityassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.sincityassist.adapter.PagerSlidingTabRWJJAdapter;
import cn.lorvaria.sincityassist.view.JazzyViewPager;
import cn.lorvaria.sincityassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class RwjjPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPager;
	private PagerSlidingTabRWJJAdapter adapter;
	private ImageView ivBack;
	private ImageView ivSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rwjj_list);
		// The adapter is created first because initView attaches it to the pager.
		adapter = new PagerSlidingTabRWJJAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		// These display metrics are needed by setTabsValue to convert dp and sp, so setTabsValue
		// must run after initView.
		dm = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivSearch = (ImageView) findViewById(R.id.btn_search);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to three pages on each side alive, so moving between tabs does not rebuild
		// their fragments.
		viewPager.setOffscreenPageLimit(3);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RwjjPage.this.finish();
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = viewPager.getCurrentItem();
				Intent intent = new Intent(RwjjPage.this, SearchPage.class);
				// Pages 0 to 2 each map to their own type id; any other index adds no typeid
				// extra, and SearchPage then gets only "type".
				switch (position) {
				case 0:
					intent.putExtra("typeid", 31982);
					break;
				case 1:
					intent.putExtra("typeid", 31984);

					break;
				case 2:
					intent.putExtra("typeid", 31986);

					break;
				}
				// Names the query parameter for the id, in the same way that NewsListPage passes
				// its own type extra.
				intent.putExtra("type", "typeid");
				startActivity(intent);
				
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// 0 dp converts to 0 px, so the indicator has no height; the 16 sp text size is converted
		// to pixels with the same metrics.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#fff2f2f2"));
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		tabs.setTabBackground(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics end and pause calls, matched by the start and resume calls under the same page
		// name in onResume.
		MobclickAgent.onPageEnd("RwjjPage");
		MobclickAgent.onPause(this); // 统计时长
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RwjjPage");
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	
}
