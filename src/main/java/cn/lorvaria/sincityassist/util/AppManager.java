/*
 * Keeps one lazily created, process-wide stack of activities, with creation synchronized.
 * addActivity pushes an activity; finishActivity removes it from the stack and finishes it unless
 * it is already finishing.
 */
package cn.lorvaria.sincityassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity == null)
			return;
		activityStack.remove(activity);
		if (!activity.isFinishing())
			activity.finish();
	}
}
