/*
 * Loads an animation from a resource id and starts it on a view. The overloads differ only in what
 * they set before starting: a repeat count and fill-after flag, just the fill-after flag,
 * fill-after forced on, or nothing.
 */
package cn.lorvaria.sincityassist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 
 * 动画效果的切换
 * 
 */
public class AnimationUtil {
	/**
	 * repeatTime is passed straight to setRepeatCount.
	 */
	public static void loadanim(View image, int repeatTime,
			boolean isfillafter, Context context, int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(context,
				animationforview);
		animrotate.setFillAfter(isfillafter);
		animrotate.setRepeatCount(repeatTime);
		image.startAnimation(animrotate);

	}

	public static void loadanim(View image, boolean isfillafter,
			Context context, int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(context,
				animationforview);
		animrotate.setFillAfter(isfillafter);
		image.startAnimation(animrotate);
	}

	public static void loadanim(View image, Context context,
			int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(context,
				animationforview);
		// Fill-after is forced on, so the view keeps the animation's end state.
		animrotate.setFillAfter(true);
		image.startAnimation(animrotate);
	}
	public static void loadanim2(View image, Context context,
			int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(context,
				animationforview);
		// No fill-after is set, so the default applies.
		image.startAnimation(animrotate);
	}

}
