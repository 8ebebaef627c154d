/*
 * Lists saved articles by title and opens the tapped one in NewsDetailActivity. The list is read
 * from CollectDao in onResume rather than onCreate, so articles saved or removed on other screens
 * show up on return. The click listener reads the collects field at tap time, so its positions
 * match the titles now in the adapter.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.sincityassist.dao.CollectDao;
import cn.lorvaria.sincityassist.data.CollectData;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved articles, newest first; a tap opens one.
 */
public class CollectListPage extends Activity {

	private ListView listView;
	private View layoutNoresult;
	/**
	 * Starts empty and is replaced on each resume; item clicks index into whatever list is
	 * current.
	 */
	private List<CollectData> collects = new ArrayList<CollectData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list_page);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		((TextView) findViewById(R.id.tv_none_result)).setText("暂无收藏");
		listView = (ListView) findViewById(R.id.listview);
		layoutNoresult = findViewById(R.id.news_none_result_layout);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectData data = collects.get(position);
				Intent intent = new Intent(CollectListPage.this, NewsDetailActivity.class);
				// The aid goes as a string, with the same extras that
				// ImagePagerAdapter.openArticle sends.
				intent.putExtra("aid", String.valueOf(data.getAid()));
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		collects = CollectDao.getInstance(this).queryAll();
		List<String> titles = new ArrayList<String>();
		for (CollectData data : collects) {
			titles.add(data.getTitle());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.collect_item, titles));
		// With no saved rows the no-result layout shows; otherwise it is hidden.
		layoutNoresult.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
