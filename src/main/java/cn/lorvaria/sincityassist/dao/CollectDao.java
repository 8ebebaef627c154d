/*
 * Stores saved articles in one SQLite table of a database file, behind a single shared helper.
 * Callers look up, add and remove rows by article aid. Every read goes through query, which orders
 * by _id descending and copies each row into a CollectData.
 */
package cn.lorvaria.sincityassist.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvaria.sincityassist.data.CollectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章
 */
public class CollectDao extends SQLiteOpenHelper {
	private static final String TABLE = "collect";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CollectDao instance;

	private CollectDao(Context context) {
		super(context, "sincityassist.db", null, 1);
	}

	/**
	 * Holds the application context, not the caller's, so the cached helper keeps no activity
	 * alive. It is synchronized so that two first calls cannot create two helpers.
	 */
	public static synchronized CollectDao getInstance(Context context) {
		if (instance == null)
			instance = new CollectDao(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps _id growing with each insert, and the newest-first order relies on
		// that.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER,"
				+ " title TEXT, shorttitle TEXT, description TEXT, pubdate TEXT, litpic TEXT, arcurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns an empty list when the article is not saved.
	 */
	public List<CollectData> queryCollectData(int aid) {
		return query("aid = ?", new String[] { String.valueOf(aid) });
	}

	/** 所有收藏, 最新的在前 */
	public List<CollectData> queryAll() {
		return query(null, null);
	}

	/**
	 * Removes every row with this aid, including any repeats.
	 */
	public void delete(int aid) {
		getWritableDatabase().delete(TABLE, "aid = ?", new String[] { String.valueOf(aid) });
	}

	public void saveCollectData(CollectData data) {
		ContentValues values = new ContentValues();
		values.put("aid", data.getAid());
		values.put("title", data.getTitle());
		values.put("shorttitle", data.getShortTitle());
		values.put("description", data.getDesc());
		values.put("pubdate", data.getPubdate());
		values.put("litpic", data.getLitpic());
		values.put("arcurl", data.getArcurl());
		// Each call adds a new row and does not look for an existing one with the same aid.
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * A null selection reads every row. The cursor is closed in finally even if reading a column
	 * throws.
	 */
	private List<CollectData> query(String selection, String[] args) {
		List<CollectData> list = new ArrayList<CollectData>();
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				CollectData d = new CollectData();
				d.setAid(c.getInt(c.getColumnIndex("aid")));
				d.setTitle(c.getString(c.getColumnIndex("title")));
				d.setShortTitle(c.getString(c.getColumnIndex("shorttitle")));
				d.setDesc(c.getString(c.getColumnIndex("description")));
				d.setPubdate(c.getString(c.getColumnIndex("pubdate")));
				d.setLitpic(c.getString(c.getColumnIndex("litpic")));
				d.setArcurl(c.getString(c.getColumnIndex("arcurl")));
				list.add(d);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
