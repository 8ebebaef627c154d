/*
 * Reports whether a non-empty path names an existing file or directory.
 */
package cn.lorvaria.sincityassist.util;

import java.io.File;

public class FileUtils {
	public static boolean checkFilePathExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}
}
