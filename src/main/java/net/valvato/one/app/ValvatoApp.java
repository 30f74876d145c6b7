package net.valvato.one.app;

import android.app.Application;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import net.valvato.one.Config;

public class ValvatoApp extends Application {
	private static ValvatoApp sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since getInstance returns null until this runs.
		sInstance = this;
		// Keeps the forum server's session cookie, so a login holds for later requests.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	public static ValvatoApp getInstance() {
		return sInstance;
	}

	/**
	 * The same object as Config's mUserInfo, so a change here shows everywhere.
	 */
	public static Config.UserInfo getLoginUser() {
		return Config.getInstance().mUserInfo;
	}
}
