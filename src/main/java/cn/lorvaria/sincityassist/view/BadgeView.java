/*
 * A TextView styled as a small white bold label on a rounded red shape, hidden until show is
 * called. The target constructor puts a new FrameLayout in the target's slot, with the target's
 * index and layout params, then adds the target to fill it and the badge above it. The badge's
 * FrameLayout params pin it to the top or bottom right corner.
 */
package cn.lorvaria.sincityassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small count shown over a corner of a target view, hidden until show(). */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		// The cast picks the AttributeSet constructor; a bare null would match both two-argument
		// constructors.
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		// A target with no parent, or one whose parent is not a ViewGroup, is left untouched, and
		// the badge is attached to nothing.
		if (target != null && target.getParent() instanceof ViewGroup) {
			// the target is moved into a FrameLayout that takes its place, and the badge goes over it
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			// Reusing the target's index and params keeps siblings and sizing where they were.
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// Added last so it draws over the target, using the params already set by
			// setBadgePosition in init.
			frame.addView(this);
		}
	}

	private void init() {
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int p = dp(5);
		setPadding(p, 0, p, 0);
		setBadgeBackgroundColor(Color.RED);
		setBadgePosition(1);
		setVisibility(GONE);
	}

	/** 1 top right, 2 bottom right. */
	public void setBadgePosition(int position) {
		// Any value other than 2 means top right.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, (position == 2 ? Gravity.BOTTOM : Gravity.TOP) | Gravity.RIGHT));
	}

	@SuppressWarnings("deprecation")
	public void setBadgeBackgroundColor(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(dp(8));
		setBackgroundDrawable(shape);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	private int dp(float v) {
		// The result is truncated; for example 5 dp at density 1.5 is 7.5 and becomes 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
