// Stand-in for the Sohu Changyan comments SDK: a small in-memory replacement (comments kept per topic source id).
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {
	private static CyanSdk instance;
	private final Map<String, Long> topicIds = new HashMap<String, Long>();
	private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private long nextTopic = 1, nextComment = 1;

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	/**
	 * Only topicSourceId and pageSize are used here. The reply comes from memory with the newest
	 * comments first, always from the latest page and with no hot comments, whatever page, order
	 * or hot size is asked. The Changyan service loads them from its server instead.
	 */
	public synchronized void loadTopic(String topicSourceId, String topicUrl, String title, String topicCategoryId,
			int pageSize, int hotSize, String orderBy, String style, int page, int subSize,
			final CyanRequestListener<TopicLoadResp> listener) {
		Long id = topicIds.get(topicSourceId);
		if (id == null) {
			id = nextTopic++;
			topicIds.put(topicSourceId, id);
			topics.put(id, new ArrayList<Comment>());
		}
		final TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = id;
		List<Comment> all = topics.get(id);
		for (int i = all.size() - 1; i >= 0 && resp.comments.size() < pageSize; i--) {
			resp.comments.add(all.get(i));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	public synchronized void submitComment(long topicId, String content, long replyId, String attachments, int cmtType,
			float score, String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		List<Comment> all = topics.get(topicId);
		if (all == null) {
			listener.onRequestFailed(new CyanException("unknown topic " + topicId));
			return;
		}
		Comment c = new Comment();
		c.passport = new Passport();
		c.passport.nickname = "网友";
		c.passport.img_url = "";
		c.comment_id = nextComment++;
		c.content = content;
		c.create_time = System.currentTimeMillis();
		c.ip_location = "本地";
		all.add(c);
		SubmitResp resp = new SubmitResp();
		resp.id = c.comment_id;
		listener.onRequestSucceeded(resp);
	}
}
