/*
 * Plays a click effect, then runs the click action. The view grows to twice its size and fades
 * out, and once that ends its scale and alpha are reset to 1. Only then is the optional callback
 * invoked, so the action always follows the finished animation.
 */
package cn.lorvaria.sincityassist.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ButtonClickAnimationUtil {

	public static void animateClickView(final View v,
			final ClickAnimation callback) {
		ViewPropertyAnimator.animate(v).scaleX(2f).scaleY(2f).alpha(0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Without this reset the view would stay enlarged and invisible after the
						// effect.
						ViewHelper.setScaleX(v, 1f);
						ViewHelper.setScaleY(v, 1f);
						ViewHelper.setAlpha(v, 1f);

						if (callback != null)
							callback.onClick(v);

						super.onAnimationEnd(animation);
					}
				});
	}

	public interface ClickAnimation {
		void onClick(View v);
	}

}
