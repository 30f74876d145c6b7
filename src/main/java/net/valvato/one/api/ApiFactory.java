/*
 * One shared factory that builds a new API object on each call, each bound to one server module
 * and its parser. The list APIs take the cache flags from the caller. Login, newthread and
 * viewthread are built with both flags false, so they always ask the server and deliver no stored
 * answer first.
 */
package net.valvato.one.api;

import org.json.JSONObject;

import net.valvato.one.api.dz.BaseApi;
import net.valvato.one.api.dz.FavForumApi;
import net.valvato.one.api.dz.ForumDetailApi;
import net.valvato.one.api.dz.ForumToplistApi;
import net.valvato.one.api.dz.ThreadHotApi;
import net.valvato.one.model.dz.FavMessageModel;
import net.valvato.one.model.dz.MyRemindListModel;

/**
 * Makes the forum server's APIs. refresh: ask the server even when a stored answer was delivered;
 * readLocalCache: deliver the stored answer of the same request first.
 */
public class ApiFactory {
	private static final ApiFactory sInstance = new ApiFactory();

	public static ApiFactory getInstance() {
		return sInstance;
	}

	public ForumDetailApi getForumDetailApi(boolean refresh, boolean readLocalCache) {
		return new ForumDetailApi(refresh, readLocalCache);
	}

	public ForumToplistApi getForumToplistApi(boolean refresh, boolean readLocalCache) {
		return new ForumToplistApi(refresh, readLocalCache);
	}

	public FavForumApi getFavForumApi(boolean refresh, boolean readLocalCache) {
		return new FavForumApi(refresh, readLocalCache);
	}

	public ThreadHotApi getThreadHotApi(boolean refresh, boolean readLocalCache) {
		return new ThreadHotApi(refresh, readLocalCache);
	}

	public BaseApi<MyRemindListModel> getMyRemindApi(boolean refresh, boolean readLocalCache) {
		// A generic BaseApi built inline: the module name picks the server action, and the
		// constructor reference turns the JSON into a MyRemindListModel.
		return new BaseApi<MyRemindListModel>("myremind", refresh, readLocalCache, MyRemindListModel::new);
	}

	public BaseApi<JSONObject> getLoginApi() {
		// The identity parser hands the raw JSONObject to the caller, which reads status, str and
		// uid itself.
		return new BaseApi<JSONObject>("login", false, false, json -> json);
	}

	public BaseApi<FavMessageModel> getNewThreadApi() {
		return new BaseApi<FavMessageModel>("newthread", false, false, FavMessageModel::new);
	}

	public BaseApi<JSONObject> getViewThreadApi() {
		return new BaseApi<JSONObject>("viewthread", false, false, json -> json);
	}
}
