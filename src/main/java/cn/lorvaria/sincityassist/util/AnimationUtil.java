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
	public static void loadanim(View image, int repatetime,
			boolean isfillafter, Context my, int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(my,
				animationforview);
		animrotate.setFillAfter(isfillafter);
		animrotate.setRepeatCount(repatetime);
		image.startAnimation(animrotate);

	}

	public static void loadanim(View image, boolean isfillafter,
			Context my, int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(my,
				animationforview);
		animrotate.setFillAfter(isfillafter);
		image.startAnimation(animrotate);
	}

	public static void loadanim(View image, Context my,
			int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(my,
				animationforview);
		animrotate.setFillAfter(true);
		image.startAnimation(animrotate);
	}
	public static void loadanim2(View image, Context my,
			int animationforview) {
		final Animation animrotate = AnimationUtils.loadAnimation(my,
				animationforview);
		image.startAnimation(animrotate);
	}

}
