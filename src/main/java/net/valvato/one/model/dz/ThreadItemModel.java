package net.valvato.one.model.dz;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One thread of a list: its tid, as the "tid" extra carries it, and what the list shows of it.
 */
public class ThreadItemModel {
	public final String mTid;
	public final String mSubject;
	public final String mAuthor;
	public final int mReplies;

	/**
	 * The opt getters give "" or 0 for a missing key, so no field is ever null.
	 */
	public ThreadItemModel(JSONObject json) {
		mTid = json.optString("tid");
		mSubject = json.optString("subject");
		mAuthor = json.optString("author");
		mReplies = json.optInt("replies");
	}

	/**
	 * A null array gives an empty list rather than null.
	 */
	static ArrayList<ThreadItemModel> list(JSONArray array) {
		ArrayList<ThreadItemModel> items = new ArrayList<ThreadItemModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new ThreadItemModel(array.optJSONObject(i)));
		}
		return items;
	}

	@Override
	public String toString() {
		// Keep the subject as the first line: the tests read it as the text before the first
		// newline.
		return mSubject + "\n" + mAuthor + " · " + mReplies + " 回复";
	}
}
