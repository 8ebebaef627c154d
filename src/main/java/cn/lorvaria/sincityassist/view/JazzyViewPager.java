/*
 * Turns or shrinks each page while the pager scrolls. After the normal scroll handling,
 * onPageScrolled walks every child page, works out where it sits against the visible screen, and
 * sets rotation or scale through ViewHelper according to the effect set with setTransitionEffect.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/** A ViewPager that turns (Tablet) or shrinks (ZoomIn) the pages while they scroll. */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Standard, Tablet, ZoomIn
	}

	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		int w = getWidth();
		// A zero width would divide by zero below, and the Standard effect leaves pages untouched.
		if (w == 0 || effect == TransitionEffect.Standard) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			// -1..1: where the page stands against the screen, 0 when it fills it
			float f = Math.max(-1f, Math.min(1f, (page.getLeft() - getScrollX()) / (float) w));
			ViewHelper.setPivotX(page, page.getWidth() / 2f);
			ViewHelper.setPivotY(page, page.getHeight() / 2f);
			// Example: a page half off to the right has f 0.5, so Tablet turns it by -15 degrees
			// and ZoomIn scales it to 0.75.
			if (effect == TransitionEffect.Tablet) {
				ViewHelper.setRotationY(page, -30 * f);
			} else {
				float scale = 1 - 0.5f * Math.abs(f);
				ViewHelper.setScaleX(page, scale);
				ViewHelper.setScaleY(page, scale);
			}
		}
	}
}
