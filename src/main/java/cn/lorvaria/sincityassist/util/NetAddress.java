/*
 * Turns server JSON replies into app data objects. The list parsers share data(), which yields the
 * "data" array or an empty one. A null reply, or a missing or non-array "data", therefore gives an
 * empty list instead of an exception, and entries that are not objects are skipped. Missing fields
 * take the optInt and optString defaults, 0 and the empty string. getNewsRaidersData pairs the
 * article list with the reply's "next" flag, and getsubZhuanji builds a query URL instead of
 * parsing anything.
 */
package cn.lorvaria.sincityassist.util;

import cn.lorvaria.sincityassist.data.AppListItemData;
import cn.lorvaria.sincityassist.data.BannerData;
import cn.lorvaria.sincityassist.data.NewsDetailInfo;
import cn.lorvaria.sincityassist.data.NewsRaiders;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析接口返回的JSON
 */
public class NetAddress {
	private static final String ZHUANJI = "http://zhushouapi.lorvaria.cn/index.php?m=android&a=zhuanji";

	private static JSONArray data(JSONObject json) {
		JSONArray array = json == null ? null : json.optJSONArray("data");
		return array == null ? new JSONArray() : array;
	}

	public static List<BannerData> getBannerData(JSONObject json) {
		List<BannerData> list = new ArrayList<BannerData>();
		JSONArray array = data(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			BannerData b = new BannerData();
			b.setAid(o.optInt("aid"));
			b.setTitle(o.optString("title"));
			b.setLitpic(o.optString("litpic"));
			list.add(b);
		}
		return list;
	}

	/** @return {Boolean next, List<NewsRaiders>} */
	public static Object[] getNewsRaidersData(JSONObject json) {
		// next is false for a null reply and for a "next" that is missing or does not read as
		// true. Element 0 is that Boolean and element 1 the article list, so callers must cast by
		// position.
		boolean next = json != null && json.optBoolean("next");
		return new Object[] { Boolean.valueOf(next), getTujianData(json) };
	}

	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray array = data(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			NewsRaiders n = new NewsRaiders();
			n.setAid(o.optInt("aid"));
			n.setTitle(o.optString("title"));
			n.setLitpic(o.optString("litpic"));
			n.setPubdate(o.optString("pubdate"));
			n.setDescription(o.optString("description"));
			list.add(n);
		}
		return list;
	}

	/**
	 * Unlike the list parsers, json must not be null here. A missing "bodyshipinarray" leaves an
	 * empty but non-null video list, and non-string elements are added as their text form.
	 */
	public static NewsDetailInfo getNewsRaidersDetail(JSONObject json, boolean withVideos) {
		NewsDetailInfo info = new NewsDetailInfo();
		info.setTitle(json.optString("title"));
		info.setPubdate(json.optString("pubdate"));
		info.setLitpic(json.optString("litpic"));
		List<String> videos = new ArrayList<String>();
		JSONArray array = json.optJSONArray("bodyshipinarray");
		for (int i = 0; array != null && i < array.length(); i++)
			videos.add(array.optString(i));
		info.setList(videos);
		return info;
	}

	public static List<AppListItemData> getAppList(JSONObject json) {
		List<AppListItemData> list = new ArrayList<AppListItemData>();
		JSONArray array = data(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			AppListItemData a = new AppListItemData();
			a.setId(o.optInt("id"));
			a.setToken(o.optString("token"));
			a.setTitle(o.optString("title"));
			a.setLitpic(o.optString("litpic"));
			list.add(a);
		}
		return list;
	}

	/**
	 * Each pair is appended in order as &name=value with no encoding, so values must already be
	 * URL-safe and every inner array needs two elements; for example {{"id","5"}} gives ZHUANJI
	 * followed by "&id=5".
	 */
	public static String getsubZhuanji(String[][] nameValuePairs) {
		StringBuilder url = new StringBuilder(ZHUANJI);
		for (String[] pair : nameValuePairs)
			url.append('&').append(pair[0]).append('=').append(pair[1]);
		return url.toString();
	}
}
