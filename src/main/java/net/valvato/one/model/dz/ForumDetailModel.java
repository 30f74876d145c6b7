/*
 * Parses a forum answer into its name, thread count, upload hash, thread items and sub-forums.
 * Missing name, count or hash read as empty text or zero, and a missing sublist leaves the
 * sub-forums empty instead of raising an error.
 */
package net.valvato.one.model.dz;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ForumDetailModel {
	public final String mForumName;
	public final int mThreads;
	public final String mUploadhash;
	private final ArrayList<ThreadItemModel> mItems;
	private final ArrayList<SubForum> mSubs = new ArrayList<SubForum>();

	public ForumDetailModel(JSONObject json) {
		mForumName = json.optString("name");
		mThreads = json.optInt("threads");
		mUploadhash = json.optString("uploadhash");
		mItems = ThreadItemModel.list(json.optJSONArray("threadlist"));
		JSONArray subs = json.optJSONArray("sublist");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			mSubs.add(new SubForum(subs.optJSONObject(i)));
		}
	}

	public ArrayList<ThreadItemModel> getItems() {
		return mItems;
	}

	public ArrayList<SubForum> getSubs() {
		return mSubs;
	}

	/**
	 * One sub-forum; a missing fid or name reads as empty text.
	 */
	public static class SubForum {
		public final String mFid;
		public final String mName;

		SubForum(JSONObject json) {
			mFid = json.optString("fid");
			mName = json.optString("name");
		}

		@Override
		public String toString() {
			// The name is the text a list row shows for this sub-forum.
			return mName;
		}
	}
}
