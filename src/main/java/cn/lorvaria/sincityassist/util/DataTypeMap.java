/*
 * Holds base request URLs for several service hosts, each ending in "?" or "&" so callers can
 * append parameters. The signed ones carry gamedogkey = md5(md5(Md5Tool.keyvalue) + time) plus a
 * matching time parameter.
 */
package cn.lorvaria.sincityassist.util;

/**
 * URL
 * 
 */
public class DataTypeMap {
	public static class NetHeadURL {
		/**
		 * Static final fields are built once at class initialisation from the value of
		 * Md5Tool.time at that moment, so their signature stays fixed for the life of the process.
		 */
		public static final String HEAD_URL = "http://marketapi.vendor.example/index.php?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";
		/**
		 * Rebuilt on every call with the current time in seconds, unlike the fixed fields.
		 */
		public static final String NEW_HEAD_URL() {
			return "http://ka.vendor.example/index.php?" + "gamedogkey="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + System.currentTimeMillis() / 1000) + "&time="
					+ System.currentTimeMillis() / 1000 + "&";
		}
		/**
		 * Signed as md5(md5(Md5Tool.linghao() + now in seconds) + Md5Tool.getprisignid()), rebuilt
		 * on each call.
		 */
		public static final String Linghao() {
			return "http://ka.vendor.example/index.php?m=apizhushou&a=linghao&sign="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.linghao() + System.currentTimeMillis() / 1000) + Md5Tool.getprisignid())
					+ "&time=" + System.currentTimeMillis() / 1000 + "&";
		}
		public static final String Love_title = "http://zhushouapi.vendor.example/index.php?m=love";
		public static final String NEW_COMMENT = "http://pinglun.vendor.example/index.php?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";
		public static final String NEW_BBS = "http://bbs.vendor.example/member.php?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";
		public static final String NEW_COLLETC_URL = "http://zhushouapi.vendor.example/index.php?";

		public static final String NEW_TONGJI = "http://statistics.vendor.example/api/index/?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";
		public static final String NEW_PASS = "http://pass.vendor.example";

		public static final String HEAR_PIC = "http://db.vendor.example/";
		public static final String BBS_TIEZI = "http://bbs.vendor.example/api/zhushouapi.php?";
	}
}
