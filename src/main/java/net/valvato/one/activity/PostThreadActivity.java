/*
 * Thread form: posts the subject, the message, the stored formhash and the intent's upload_hash to
 * the newthread module for the forum in the "fid" extra. A true status closes the screen with
 * result 1; a false one goes to onFailed with the server's text.
 */
package net.valvato.one.activity;

import android.os.Bundle;

import java.util.HashMap;

import net.valvato.one.Config;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.model.dz.FavMessageModel;

/**
 * Posts a new thread to the forum given by the "fid" extra; ends with result 1 once posted.
 */
public class PostThreadActivity extends FormActivity<FavMessageModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("发帖", "标题", "内容", "发表");
	}

	@Override
	protected void onLoadData() {
		showLoading("发表中...");
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		extraMaps.put("fid", getIntent().getStringExtra("fid"));
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("subject", mFirst.getText().toString());
		post.put("message", mSecond.getText().toString());
		// Holds the formhash of the last parsed answer, or an empty string if none has come yet.
		post.put("formhash", Config.getInstance().mUserInfo.mFormHash);
		post.put("uploadhash", getIntent().getStringExtra("upload_hash"));
		ApiFactory.getInstance().getNewThreadApi().asyncRequest(extraMaps, post, this);
	}

	@Override
	public void onSucceed(FavMessageModel result, boolean isCache) {
		if (!result.getStatus()) {
			onFailed(result.getStr());
			return;
		}
		dismissLoading();
		setResult(1);
		finish();
	}
}
