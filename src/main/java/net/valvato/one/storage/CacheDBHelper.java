/*
 * Key-value text store kept in one SQLite table and opened through a single lazily created helper
 * on the application context. get reads by key and put inserts or overwrites by key; the
 * sticky-tid methods store a forum's tid list under "toptid:" plus the fid as one comma-joined
 * string.
 */
package net.valvato.one.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

import net.valvato.one.app.ValvatoApp;

/**
 * Stores the server's answers by request url, and the sorted sticky tids last seen for each forum.
 */
public class CacheDBHelper extends SQLiteOpenHelper {
	private static CacheDBHelper sInstance;

	private CacheDBHelper() {
		super(ValvatoApp.getInstance(), "cache.db", null, 1);
	}

	/**
	 * Synchronized so that two threads racing on first use can't create two helpers over the same
	 * database file.
	 */
	public static synchronized CacheDBHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CacheDBHelper();
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String get(String key) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM cache WHERE key = ?", new String[] {key})) {
			// An absent key gives null, and the try block closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public void put(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// replace is an insert-or-replace, and key is the primary key, so a second put for the
		// same key overwrites the earlier value.
		getWritableDatabase().replace("cache", null, values);
	}

	public ArrayList<Integer> getTopTid(String fid) {
		String saved = get("toptid:" + fid);
		if (saved == null) {
			return null;
		}
		ArrayList<Integer> tids = new ArrayList<Integer>();
		// The tids [3, 7] are saved as "3,7" and read back as [3, 7]. A saved empty list joins to
		// an empty string, which split turns into no pieces, so it reads back as an empty list
		// rather than null.
		for (String tid : TextUtils.split(saved, ",")) {
			tids.add(Integer.valueOf(tid));
		}
		return tids;
	}

	public void saveTopTid(String fid, ArrayList<Integer> tids) {
		put("toptid:" + fid, TextUtils.join(",", tids));
	}
}
