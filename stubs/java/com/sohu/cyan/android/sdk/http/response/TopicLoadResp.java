// Stand-in for the Sohu Changyan comments SDK's topic answer.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TopicLoadResp {
	public long topic_id;
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Comment> hots = new ArrayList<Comment>();
}
