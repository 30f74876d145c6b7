/*
 * Top-list answer holding its thread items, read from threadlist.
 */
package net.valvato.one.model.dz;

import org.json.JSONObject;

import java.util.ArrayList;

public class ForumToplistModel {
	private final ArrayList<ThreadItemModel> mItems;

	public ForumToplistModel(JSONObject json) {
		mItems = ThreadItemModel.list(json.optJSONArray("threadlist"));
	}

	public ArrayList<ThreadItemModel> getItems() {
		return mItems;
	}

	public ArrayList<Integer> getTids() {
		ArrayList<Integer> tids = new ArrayList<Integer>();
		for (ThreadItemModel item : mItems) {
			// Each tid must be decimal text: "123" gives 123, while any other text throws
			// NumberFormatException.
			tids.add(Integer.valueOf(item.mTid));
		}
		return tids;
	}
}
