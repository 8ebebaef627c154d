/*
 * Flips every leaf view of a tree into place around the Y axis. flip recurses through groups that
 * have children, so only views without children animate, and each one starts 80 ms after the one
 * before it. For example, the third leaf waits 160 ms and finishes at 460 ms; startAnimation
 * resets the delay to zero.
 */
package cn.lorvaria.sincityassist.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 界面元素依次翻转进入
 */
public class SwitchAnimationUtil {
	public enum AnimationType { FLIP_HORIZON }

	private long delay;

	public void startAnimation(View root, AnimationType type) {
		delay = 0;
		flip(root);
	}

	private void flip(View view) {
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				flip(group.getChildAt(i));
			return;
		}
		ViewHelper.setRotationY(view, 90f);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f);
		animator.setDuration(300);
		animator.setStartDelay(delay);
		animator.start();
		delay += 80;
	}
}
