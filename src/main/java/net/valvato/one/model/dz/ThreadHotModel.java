/*
 * Hot-thread answer holding its thread items and whether the server reports more, false when
 * hasmore is missing.
 */
package net.valvato.one.model.dz;

import org.json.JSONObject;

import java.util.ArrayList;

public class ThreadHotModel {
	private final ArrayList<ThreadItemModel> mItems;
	private final boolean mHasMore;

	public ThreadHotModel(JSONObject json) {
		mItems = ThreadItemModel.list(json.optJSONArray("threadlist"));
		mHasMore = json.optBoolean("hasmore");
	}

	public ArrayList<ThreadItemModel> getItems() {
		return mItems;
	}

	public boolean hasMore() {
		return mHasMore;
	}
}
