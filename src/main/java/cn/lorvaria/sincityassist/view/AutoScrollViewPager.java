/*
 * Advances the pager one page per interval by reposting the next runnable on a handler, wrapping
 * from the last page back to the first. startAutoScroll arms the loop. With stopWhenTouch set, a
 * touch pauses the loop and the release re-arms it, and detaching from the window removes the
 * pending post.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that moves to the next item every interval. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 5000;
	private boolean running, stopWhenTouch, touchStopped;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// Fewer than two pages leave the pager still, yet the runnable keeps reposting itself.
			// With three pages, page 2 moves to (2+1)%3 = 0.
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		running = true;
		// Removing first keeps repeated calls from stacking several loops.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
		// A new interval takes effect at once by restarting the wait, not after the pending tick.
		if (running) {
			startAutoScroll();
		}
	}

	public void setStopScrollWhenTouch(boolean stopWhenTouch) {
		this.stopWhenTouch = stopWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopWhenTouch && running) {
			// Masking drops the pointer-index bits so the action compares with the plain
			// constants.
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				touchStopped = true;
				handler.removeCallbacks(next);
			} else if (touchStopped && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
				touchStopped = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this removal the handler would keep posting to a pager that is no longer on
		// screen.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
