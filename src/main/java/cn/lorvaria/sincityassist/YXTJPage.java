/*
 * Hosts a tabbed pager whose pages come from PagerSlidingTabYXTJAdapter, with search and back
 * buttons in the header. onCreate builds the adapter first. initView then attaches it to the
 * JazzyViewPager and binds the tab strip to that pager, initClick wires the buttons, and
 * setTabsValue styles the strip with the display metrics stored by initView. Search opens
 * SearchPage with a fixed typeid rather than one taken from the intent.
 */
package cn.lorvaria.sincityassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.sincityassist.adapter.PagerSlidingTabYXTJAdapter;
import cn.lorvaria.sincityassist.view.JazzyViewPager;
import cn.lorvaria.sincityassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YXTJPage extends BaseActivity {
    private ImageView ivBack;
    private JazzyViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ImageView btn_search;
    private PagerSlidingTabYXTJAdapter adapter;

    private TextView title;
    private String type;
    private int typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yxtj_list);
        // Built before initView, which hands it to the pager.
        adapter = new PagerSlidingTabYXTJAdapter(getSupportFragmentManager());
        initView();
        initClick();
        setTabsValue();

    }

    private void initView() {
        // Kept for setTabsValue, which converts its dp and sp sizes to pixels with it.
        dm = getResources().getDisplayMetrics();
        viewPager = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        ivBack = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.tv_title);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setAdapter(adapter);
        // Bound only after the pager has its adapter, so the strip is tied to a pager that already
        // has its pages.
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to 8 pages on each side of the current one alive instead of recreating them
        // when the user swipes back.
        viewPager.setOffscreenPageLimit(8);

    }

    private void initClick() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YXTJPage.this, SearchPage.class);
                // Fixed category id and type, unlike VideoListPage, which passes its own id.
                intent.putExtra("typeid", 31082);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the keyword URL-encoded as UTF-8, or an empty string if that encoding throws.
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
     * Must run after initView, since it uses tabs and dm. Sizes go through applyDimension: at a
     * density of 2.0 the 3 dp indicator becomes 6 px, and at a scaled density of 2.0 the 16 sp
     * text becomes 32 px.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.parseColor("#00000000"));
        // Colour for unselected tab titles; the selected title uses the blue set further down.
        tabs.setTextColor(0xff525659);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ff00A8FF"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff00A8FF"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the end and start records match.
        MobclickAgent.onPageEnd("YXTJPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YXTJPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

}
