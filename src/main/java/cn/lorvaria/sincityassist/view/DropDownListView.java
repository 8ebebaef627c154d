/*
 * Adapts XListView to a drop-down and bottom API. init installs one IXListViewListener that
 * forwards refresh to the OnDropDownListener and load-more to the bottom click listener, passing
 * this list as the clicked view. The completion methods stop the matching XListView state.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * XListView under the names its callers use: the header exists only after setDropDownStyle(true),
 * the footer only after setOnBottomStyle(true).
 */
public class DropDownListView extends XListView {
	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;
	private boolean bottomStyle;

	public DropDownListView(Context context) {
		super(context);
		init();
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Listeners are checked for null at call time, so they may be set after construction or
		// left unset.
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (dropDownListener != null) {
					dropDownListener.onDropDown();
				}
			}

			@Override
			public void onLoadMore() {
				if (bottomListener != null) {
					bottomListener.onClick(DropDownListView.this);
				}
			}
		});
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setDropDownStyle(boolean dropDownStyle) {
		setPullRefreshEnable(dropDownStyle);
	}

	public void setOnBottomStyle(boolean onBottomStyle) {
		// bottomStyle remembers whether the footer was requested, so setHasMore cannot switch on a
		// footer for a list that never asked for one.
		bottomStyle = onBottomStyle;
		setPullLoadEnable(onBottomStyle);
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		bottomListener = listener;
	}

	public void onDropDownComplete(String label) {
		// label becomes the refresh time text before the header is closed.
		setRefreshTime(label);
		stopRefresh();
	}

	public void onBottomComplete() {
		stopLoadMore();
	}

	/** With no more, the footer hides and takes no taps. */
	public void setHasMore(boolean hasMore) {
		if (bottomStyle) {
			setPullLoadEnable(hasMore);
		}
	}
}
