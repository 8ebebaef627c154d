/*
 * Intercepts the back key for one activity, the one it finishes on a confirmed second press.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.lorvaria.sincityassist.util.ToastUtils;

/**
 * The first back press only toasts; a second one within 2 s finishes the activity.
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private boolean mPressed;
	private long mPressTime;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns false for any other key so the caller can handle it; for back it always returns
	 * true. Example: presses at 1000 ms and 2500 ms finish (1500 < 2000); a second press at 3500
	 * ms only toasts again and restarts the window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (mPressed && now - mPressTime < 2000) {
			mPressed = false;
			mActivity.finish();
		} else {
			mPressed = true;
			mPressTime = now;
			ToastUtils.show(mActivity, "再按一次退出程序");
		}
		return true;
	}
}
