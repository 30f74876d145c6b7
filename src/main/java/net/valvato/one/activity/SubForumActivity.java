/*
 * Lists the sub-forums of the forum in the "fid" extra, fetched from forumdisplay with both cache
 * flags off, and opens ForumDetailActivity for the one tapped.
 */
package net.valvato.one.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import net.valvato.one.api.ApiFactory;
import net.valvato.one.model.dz.ForumDetailModel;

/**
 * The sub-forums of the forum given by the "fid" extra; a tap opens one.
 */
public class SubForumActivity extends ListScreenActivity<ForumDetailModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(this, ForumDetailActivity.class);
			// The items are the SubForum objects passed to show, so the cast holds, and each one's
			// fid becomes the next screen's "fid" extra.
			intent.putExtra("fid", ((ForumDetailModel.SubForum) parent.getItemAtPosition(position)).mFid);
			startActivity(intent);
		});
	}

	@Override
	protected void onLoadData() {
		showLoading("加载中...");
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		extraMaps.put("fid", getIntent().getStringExtra("fid"));
		ApiFactory.getInstance().getForumDetailApi(false, false).asyncRequest(extraMaps, this);
	}

	@Override
	public void onSucceed(ForumDetailModel model, boolean isCache) {
		show(model.mForumName, model.getSubs());
	}
}
