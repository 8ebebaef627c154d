/*
 * Wraps android.util.Log under the single tag LOG_TAG, filtered by the fixed logLevel of DEBUG. As
 * a result debug, info, warn and error messages are written and verbose writes nothing. The debug
 * and error variants append the caller's stack frame. error(Exception) formats the trace and its
 * cause chain in the standard Java layout through getStackTracePrintText and countDuplicates.
 */
package cn.lorvaria.sincityassist.util;

import android.util.Log;

/**
 * 日志工具类 日志等级：VERBOSE < DEBUG < INFO < WARN < ERROR
 */

public class LogUtil {
	private static final boolean LOGGER = true;
	private static final String LOG_TAG = "LogUtils";
	private static final int logLevel = Log.DEBUG;

	public static void verbose(String msg) {
	}

	public static void debug(String msg) {
		if (LOGGER) {
			if (logLevel <= Log.DEBUG) {
				// The exception is created only to read the stack: frame [0] is this method, so
				// [1] is its caller.
				RuntimeException e = new RuntimeException();
				// %-50s pads the message to 50 columns ("ok" gets 48 spaces), so the caller
				// locations line up.
				Log.d(LOG_TAG, String.format("%-50s", msg) + "\t\t\t@"
						+ e.getStackTrace()[1]);
			}
		}
	}

	/**
	 * Puts the message on its own line and the location on the next, indented by 50 spaces.
	 */
	public static void debug(String msg, boolean br) {
		if (LOGGER) {
			if (logLevel <= Log.DEBUG) {
				RuntimeException e = new RuntimeException();
				Log.d(LOG_TAG, msg + "\n" + String.format("%-50s", "")
						+ "\t\t\t@" + e.getStackTrace()[1]);
			}
		}
	}

	public static void info(String msg) {
		if (LOGGER) {
			if (logLevel <= Log.INFO) {
				Log.i(LOG_TAG, msg);
			}
		}
	}

	public static void warn(String msg) {
		if (LOGGER) {
			if (logLevel <= Log.WARN) {
				Log.w(LOG_TAG, msg);
			}
		}
	}

	public static void error(String msg) {
		if (LOGGER) {
			if (logLevel <= Log.ERROR) {
				RuntimeException e = new RuntimeException();
				Log.e(LOG_TAG, String.format("%-50s", msg) + "\t\t\t@"
						+ e.getStackTrace()[1]);
			}
		}
	}

	public static void error(String msg, boolean br) {
		if (LOGGER) {
			if (logLevel <= Log.ERROR) {
				RuntimeException e = new RuntimeException();
				Log.e(LOG_TAG, msg + "\n" + String.format("%-50s", "")
						+ "\t\t\t@" + e.getStackTrace()[1]);
			}
		}
	}

	public static void error(Exception e) {
		if (LOGGER) {
			if (logLevel <= Log.ERROR) {
				Log.e(LOG_TAG, getStackTracePrintText(e));
			}
		}
	}

	 /**
	  * Ignores the level filter and logs under LOG_TAG, with the given tag joined as "tag-->msg".
	  */
	 public static void i(String tag, String msg)
	    {
		 Log.i(LOG_TAG, tag + "-->" + msg);
	    }
	public static String getStackTracePrintText(Exception e) {
		StringBuilder ePrintText = new StringBuilder();

		// 打印Exception 头
		ePrintText.append(e.toString()).append("\n");

		// 打印堆栈信息
		StackTraceElement[] stack = e.getStackTrace();
		for (StackTraceElement element : stack) {
			ePrintText.append("\tat " + element + "\n");
		}

		// 打印嵌套Exception
		Throwable cause = e.getCause();
		StackTraceElement[] parentStack = stack;

		while (cause != null) {
			ePrintText.append("Caused by: ");
			ePrintText.append(cause + "\n");

			StackTraceElement[] currentStack = cause.getStackTrace();

			// Frames shared with the enclosing trace are left out and summarised as "... n more".
			int duplicates = countDuplicates(currentStack, parentStack);

			for (int k = 0; k < currentStack.length - duplicates; k++) {
				ePrintText.append("\tat " + currentStack[k] + "\n");
			}

			if (duplicates > 0) {
				ePrintText.append("\t... " + duplicates + " more\n");
			}

			// Each cause is compared with the trace directly above it, not with the top one.
			parentStack = currentStack;
			cause = cause.getCause();
		}

		return ePrintText.toString();
	}

	/**
	 * Counts equal frames from the end of both arrays until the first mismatch: a 5-frame cause
	 * whose last 3 frames match a 7-frame parent gives 3, so 2 frames print before "... 3 more".
	 */
	private static int countDuplicates(StackTraceElement[] currentStack,
			StackTraceElement[] parentStack) {
		int currentIndex = currentStack.length;
		int parentIndex = parentStack.length;
		int duplicates = 0;
		while (--currentIndex >= 0 && --parentIndex >= 0) {
			StackTraceElement parentFrame = parentStack[parentIndex];
			if (parentFrame.equals(currentStack[currentIndex])) {
				duplicates++;
			} else {
				break;
			}
		}
		return duplicates;
	}
}
