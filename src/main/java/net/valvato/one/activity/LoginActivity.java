/*
 * Login form: onLoadData posts the user name and password to the login module, and onSucceed
 * checks the answer's status. On success it stores the uid as the login user, closes the screen
 * and then tells onlogin. A false status goes to onFailed with the answer's str, so the toast and
 * loginError run in one place.
 */
package net.valvato.one.activity;

import android.os.Bundle;
import android.text.InputType;

import org.json.JSONObject;

import java.util.HashMap;

import net.valvato.one.api.ApiFactory;
import net.valvato.one.app.ValvatoApp;

/**
 * Logs in with a user name and password; onlogin, when set, is told how it went.
 */
public class LoginActivity extends FormActivity<JSONObject> {

	public interface OnLogin {
		void loginSuccess();

		void loginError();
	}

	/**
	 * Static, so one listener serves every LoginActivity; when it is null, nobody is told the
	 * outcome.
	 */
	public static OnLogin onlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("登录", "用户名", "密码", "登录");
		mSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected void onLoadData() {
		showLoading("登录中...");
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("username", mFirst.getText().toString());
		post.put("password", mSecond.getText().toString());
		ApiFactory.getInstance().getLoginApi().asyncRequest(new HashMap<String, Object>(), post, this);
	}

	@Override
	public void onSucceed(JSONObject result, boolean isCache) {
		if (!result.optBoolean("status")) {
			onFailed(result.optString("str"));
			return;
		}
		dismissLoading();
		ValvatoApp.getLoginUser().mUid = result.optInt("uid");
		finish();
		if (onlogin != null) {
			onlogin.loginSuccess();
		}
	}

	@Override
	public void onFailed(String errMsg) {
		super.onFailed(errMsg);
		if (onlogin != null) {
			onlogin.loginError();
		}
	}
}
