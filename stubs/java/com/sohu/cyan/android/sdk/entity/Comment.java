// Stand-in for the Sohu Changyan comments SDK's comment.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	public Passport passport;
	public long comment_id;
	public String content;
	public long create_time;
	public int support_count;
	public String ip_location;
	public int reply_count;
	public int score;
	public List<Comment> comments = new ArrayList<Comment>();
}
