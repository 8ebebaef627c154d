package cn.lorvaria.sincityassist.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/** duration: Toast.LENGTH_SHORT, Toast.LENGTH_LONG or milliseconds (more than 1 shows long) */
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 1 ? Toast.LENGTH_LONG : duration).show();
	}
}
