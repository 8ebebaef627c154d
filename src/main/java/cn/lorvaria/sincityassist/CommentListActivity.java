/*
 * Loads the comment topic for the article in extras "aid" and "title" through CyanSdk and shows
 * its comments in a list. Both the success and the failure callback go through post. post turns
 * the response into one map per comment and does every view change inside a HandlerMission, which
 * it sends to a handler on the main looper. A failed request is posted as null, so it ends the
 * same way as a topic with no comments: the spinner hides and the no-result layout shows.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.sincityassist.adapter.AppCommentAdapter;
import cn.lorvaria.sincityassist.util.MessageHandler;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All comments of the article topic of extra "aid".
 */
public class CommentListActivity extends Activity {

	/**
	 * One formatter per activity, used only inside the posted missions to render comment times.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private String aid, title;
	private ListView listView;
	private View proLoading, layoutNoresult;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		aid = getIntent().getStringExtra("aid");
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_none_result)).setText("暂无评论");
		listView = (ListView) findViewById(R.id.listview);
		proLoading = findViewById(R.id.progress_list);
		layoutNoresult = findViewById(R.id.news_none_result_layout);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The spinner stays until post's mission runs, after either success or failure.
		proLoading.setVisibility(View.VISIBLE);
		CyanSdk.getInstance(this).loadTopic(aid, "", title, null, 100, 0, null, "", 1, 5,
				new CyanRequestListener<TopicLoadResp>() {

					@Override
					public void onRequestSucceeded(final TopicLoadResp data) {
						post(data);
					}

					@Override
					public void onRequestFailed(CyanException error) {
						post(null);
					}
				});
	}

	/**
	 * Null data or a null comment list gives an empty list, and that shows the no-result layout.
	 */
	private void post(final TopicLoadResp data) {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				proLoading.setVisibility(View.GONE);
				List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
				if (data != null && data.comments != null) {
					for (Comment comment : data.comments) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// These four keys are the ones AppCommentAdapter reads for each row.
						map.put("nickname", comment.passport.nickname);
						// create_time is taken as epoch milliseconds and rendered in the
						// "yyyy-MM-dd HH:mm" pattern in the device's default time zone.
						map.put("time", sdf.format(new Date(comment.create_time)));
						map.put("content", comment.content);
						map.put("from", comment.ip_location);
						listData.add(map);
					}
				}
				if (listData.isEmpty()) {
					layoutNoresult.setVisibility(View.VISIBLE);
				} else {
					// Only reached with at least one comment, so data is non-null here and its
					// topic_id can be read.
					listView.setAdapter(new AppCommentAdapter(CommentListActivity.this,
							listData, listView, aid, data.topic_id));
				}
			}
		};
		messageHandler.sendMessage(message);
	}
}
