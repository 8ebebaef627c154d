/*
 * Compares the running device's SDK level with a required API level.
 */
package cn.lorvaria.sincityassist.util;

import android.os.Build;

public class APIUtil {

	/**
	 * @param apiNo
	 *            Build.VERSION_CODES
	 */
	static public boolean isSupport(int apiNo) {
		return Build.VERSION.SDK_INT >= apiNo;
	}

}
