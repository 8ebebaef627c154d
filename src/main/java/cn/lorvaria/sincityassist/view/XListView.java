/*
 * Adds a pull-down refresh header and a tap-or-drag load-more footer to a ListView, and reports
 * both through IXListViewListener. At the top of the list, onTouchEvent grows the header by half
 * of each downward drag. On release past 60dp it sets refreshing and calls onRefresh. The caller
 * ends each phase with stopRefresh or stopLoadMore, and until then no second refresh or load
 * starts.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (header) and load-more (footer). The header and footer are
 * added the first time they are enabled, so a list that never enables them has neither.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView hintView, timeView, footerView;
	private boolean refreshEnabled, loadEnabled, refreshing, loading;
	/**
	 * -1 means no previous touch point is known.
	 */
	private float lastY = -1;
	private final int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
			getResources().getDisplayMetrics());

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (enable && headerContent == null) {
			hintView = text("下拉刷新");
			timeView = text("");
			headerContent = new LinearLayout(getContext());
			headerContent.setOrientation(LinearLayout.VERTICAL);
			headerContent.setGravity(Gravity.BOTTOM);
			headerContent.addView(hintView);
			headerContent.addView(timeView);
			LinearLayout header = new LinearLayout(getContext());
			// The content starts 0 high, so the header takes no space until it is pulled.
			header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			addHeaderView(header, null, false);
		}
		// A running refresh keeps its header open, and stopRefresh collapses it later.
		if (!enable && headerContent != null && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (enable && footerView == null) {
			footerView = text("查看更多");
			int p = threshold / 4;
			footerView.setPadding(0, p, 0, p);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addFooterView(footer, null, false);
		}
		// Once added, the footer stays in the list, and disabling only hides it.
		if (footerView != null) {
			footerView.setVisibility(enable ? VISIBLE : GONE);
		}
	}

	public void setRefreshTime(String time) {
		if (timeView != null) {
			timeView.setText(time);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	private void loadMore() {
		if (loadEnabled && !loading) {
			loading = true;
			footerView.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private TextView text(String s) {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setText(s);
		return v;
	}

	private int headerHeight() {
		return headerContent == null ? 0 : headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Heights below zero are clamped. The hint is picked from the requested height, so a pull
		// past the threshold shows the release text.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		hintView.setText(refreshing ? "正在刷新..." : height > threshold ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY < 0) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The pull applies only at the top of the list and while no refresh runs. Once the
			// header is open, upward moves shrink it as well.
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				// Half the finger movement is used: a 40 px drag adds 20 px.
				setHeaderHeight(headerHeight() + (int) (dy / 2));
				setSelection(0);
				// Consuming the move keeps the list from scrolling at the same time.
				return true;
			}
			// Dragging up while the last row is shown starts a load-more.
			if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				loadMore();
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. A header past the
			// threshold is held at exactly 60dp while the refresh runs, and a smaller one is
			// closed.
			lastY = -1;
			if (headerHeight() > 0 && !refreshing) {
				if (refreshEnabled && headerHeight() > threshold) {
					refreshing = true;
					setHeaderHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
