/*
 * Parses a page of reminders into its page number, page size, total count and items, each keeping
 * its tid, from_id and note. Missing numbers read as zero, and a missing list leaves the items
 * empty.
 */
package net.valvato.one.model.dz;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyRemindListModel {
	private final int mPage;
	private final int mPerpage;
	private final int mCount;
	private final ArrayList<MyRemindModel> mRemindModelList = new ArrayList<MyRemindModel>();

	public MyRemindListModel(JSONObject json) {
		mPage = json.optInt("page");
		mPerpage = json.optInt("perpage");
		mCount = json.optInt("count");
		JSONArray list = json.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			mRemindModelList.add(new MyRemindModel(list.optJSONObject(i)));
		}
	}

	public int getPage() {
		return mPage;
	}

	public int getPerpage() {
		return mPerpage;
	}

	public int getCount() {
		return mCount;
	}

	public ArrayList<MyRemindModel> getRemindModelList() {
		return mRemindModelList;
	}

	/**
	 * One reminder; any missing field reads as empty text.
	 */
	public static class MyRemindModel {
		private final String mTid;
		private final String mFromId;
		private final String mNote;

		MyRemindModel(JSONObject json) {
			mTid = json.optString("tid");
			mFromId = json.optString("from_id");
			mNote = json.optString("note");
		}

		public String getTid() {
			return mTid;
		}

		public String getFrom_id() {
			return mFromId;
		}

		@Override
		public String toString() {
			// The note is the text a remind row shows.
			return mNote;
		}
	}
}
