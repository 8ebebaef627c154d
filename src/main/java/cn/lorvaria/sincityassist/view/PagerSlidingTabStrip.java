/*
 * Builds one text tab per page of a ViewPager and draws an underline, a sliding indicator and
 * dividers beneath the tabs. setViewPager fills the inner LinearLayout from the adapter's page
 * titles and installs a page-change listener. Scroll callbacks store the page and offset that
 * onDraw uses and keep the strip scrolled to the active tab. Page selection and every style setter
 * rerun updateTabStyles over all tabs. Tabs are built from the adapter only at the setViewPager
 * call, so the pager needs its adapter before that call.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab per page of a ViewPager, with an indicator under the selected tab. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * current and offset follow the scroll and place the indicator, while selected follows the
	 * chosen page and decides the text colour.
	 */
	private int current, selected;
	private float offset;
	private boolean shouldExpand;
	private int indicatorColor = 0xff666666, underlineColor = 0x1a000000, dividerColor = 0x1a000000;
	private int indicatorHeight = dp(3), underlineHeight = dp(2), textSize = sp(14);
	private int textColor = 0xff666666, selectedTextColor = 0xff666666, tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets expanded tabs share the full width, and drawing must be
		// enabled for this view group's onDraw to paint the indicator.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				current = position;
				offset = positionOffset;
				// The index check stops a callback for a page beyond the built tabs from failing.
				if (position < tabs.getChildCount()) {
					scrollToTab(position, (int) (positionOffset * tabs.getChildAt(position).getWidth()));
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selected = position;
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// When scrolling stops, the strip snaps to the current tab with no partial
					// offset.
					scrollToTab(pager.getCurrentItem(), 0);
				}
			}
		});
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		current = selected = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(shouldExpand ? 0 : dp(12), 0, shouldExpand ? 0 : dp(12), 0);
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selected ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private void scrollToTab(int position, int offsetPixels) {
		if (position < tabs.getChildCount()) {
			int x = tabs.getChildAt(position).getLeft() + offsetPixels;
			// The strip stops 52dp short of the tab's left edge. Only the first tab at rest
			// scrolls to its own left edge. Example at density 1: tab 2 with left 300 and offset 0
			// scrolls to 248.
			scrollTo(position > 0 || offsetPixels > 0 ? x - dp(52) : x, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = tabs.getChildCount();
		// current can run past the built tabs if the pager reports pages that have no tab.
		if (n == 0 || current >= n) {
			return;
		}
		int h = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, h - underlineHeight, tabs.getWidth(), h, paint);
		View tab = tabs.getChildAt(current);
		float left = tab.getLeft(), right = tab.getRight();
		// During a swipe, both indicator edges move toward the next tab: with tab 0 at 0..100, tab
		// 1 at 100..250 and offset 0.5, the indicator spans 50..175.
		if (offset > 0 && current < n - 1) {
			View next = tabs.getChildAt(current + 1);
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, h - indicatorHeight, right, h, paint);
		paint.setColor(dividerColor);
		// A divider sits at the right edge of each tab but the last, inset 12dp at top and bottom.
		for (int i = 0; i < n - 1; i++) {
			int x = tabs.getChildAt(i).getRight();
			canvas.drawRect(x, dp(12), x + dp(1), h - dp(12), paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	/** Size in pixels. */
	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	/** A drawable resource for each tab, 0 for none. */
	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private int sp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}
}
