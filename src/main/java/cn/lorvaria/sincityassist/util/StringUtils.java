/*
 * Text helpers: read a manifest meta-data string, format the current time, turn a "yyyy-MM-dd
 * HH:mm:ss" timestamp into a relative Chinese label, and open an image URL in an app that views
 * images. The failures handled here are logged or fall back to a value instead of being thrown.
 */
package cn.lorvaria.sincityassist.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			// metaData is null when the manifest declares none, and getString returns null for a
			// missing key or a non-string value, so callers must expect null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	public static String getStringDate() {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
	}

	/**
	 * 友好的时间显示: 刚刚, N分钟前, N小时前, 昨天, 前天, N天前, 日期
	 */
	public static String friendly_time2(String sdate) {
		if (sdate == null)
			return "";
		Date time;
		try {
			time = new SimpleDateFormat(DATE_TIME, Locale.US).parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		// A timestamp in the future gives a negative diff and shows "刚刚".
		long diff = System.currentTimeMillis() - time.getTime();
		if (diff < 60000L)
			return "刚刚";
		if (diff < 3600000L)
			return diff / 60000L + "分钟前";
		if (diff < 86400000L)
			return diff / 3600000L + "小时前";
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		Calendar now = Calendar.getInstance();
		// Both calendars are moved to noon of their own day before subtracting, so days counts
		// calendar days and not 24-hour spans. For example, 23:00 two days back seen at 01:00 is
		// only 26 hours, yet it counts as 2 and shows 前天.
		int days = (int) ((day(now) - day(then)) / 86400000L);
		if (days <= 1)
			return "昨天";
		if (days == 2)
			return "前天";
		if (days < 10)
			return days + "天前";
		// Ten days or more show the plain date.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
	}

	/**
	 * Mutates the calendar it is given; the calendars passed in are not used for anything else
	 * afterwards.
	 */
	private static long day(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static void showImagePreview(Context context, int i, String[] urls) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// i must be a valid index into urls. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
		// start the viewer, and a missing viewer is only logged.
		intent.setDataAndType(Uri.parse(urls[i]), "image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
