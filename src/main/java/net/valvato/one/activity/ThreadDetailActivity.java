/*
 * Shows a thread: asks viewthread for the "tid" extra and lists each post as its author, a colon,
 * a line break and the message, under the subject as title.
 */
package net.valvato.one.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import net.valvato.one.api.ApiFactory;

/**
 * One thread, keyed by the "tid" extra: its subject as the title, and its posts.
 */
public class ThreadDetailActivity extends ListScreenActivity<JSONObject> {

	@Override
	protected void onLoadData() {
		showLoading("加载中...");
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		extraMaps.put("tid", getIntent().getStringExtra("tid"));
		ApiFactory.getInstance().getViewThreadApi().asyncRequest(extraMaps, this);
	}

	@Override
	public void onSucceed(JSONObject thread, boolean isCache) {
		ArrayList<String> posts = new ArrayList<String>();
		JSONArray list = thread.optJSONArray("postlist");
		// A missing postlist leaves the list empty while the title still shows; two posts give two
		// rows.
		for (int i = 0; list != null && i < list.length(); i++) {
			posts.add(list.optJSONObject(i).optString("author") + "：\n" + list.optJSONObject(i).optString("message"));
		}
		show(thread.optString("subject"), posts);
	}
}
