/*
 * Builds each request's URL from the server_url string, the module and the query, then runs it as
 * a RequestTask whose hooks parse JSON and read and write the cache. Parsing stores the answer's
 * formhash in the shared user info before the module parser runs, so both cached and fresh answers
 * update it.
 */
package net.valvato.one.api.dz;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import cn.dz314416.www.R;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.asynctask.RequestTask;
import net.valvato.one.Config;
import net.valvato.one.app.ValvatoApp;
import net.valvato.one.storage.CacheDBHelper;

/**
 * One module of the forum server, at the address the server_url setting gives. Answers are stored
 * by CacheDBHelper, and each answer's formhash becomes the user's.
 */
public class BaseApi<T> {
	private final String mModule;
	private final boolean mRefresh;
	private final boolean mReadLocalCache;
	private final Function<JSONObject, T> mParser;

	public BaseApi(String module, boolean refresh, boolean readLocalCache, Function<JSONObject, T> parser) {
		mModule = module;
		mRefresh = refresh;
		mReadLocalCache = readLocalCache;
		mParser = parser;
	}

	public void asyncRequest(HashMap<String, Object> query, AsyncListener<T> listener) {
		asyncRequest(query, null, listener);
	}

	public void asyncRequest(HashMap<String, Object> query, HashMap<String, Object> post, AsyncListener<T> listener) {
		// Query pairs follow the module, each starting with '&'; module viewthread with tid 5
		// gives server_url?module=viewthread&tid=5.
		String url = ValvatoApp.getInstance().getString(R.string.server_url) + "?module=" + mModule + encode(query);
		// A null post map means a GET. A post map becomes the form body that RequestTask writes
		// out, such as &username=a&password=b.
		new RequestTask<T>(url, post == null ? null : encode(post), mRefresh, mReadLocalCache, listener) {
			@Override
			protected T parse(String body) throws Exception {
				JSONObject json = new JSONObject(body);
				Config.getInstance().mUserInfo.mFormHash = json.optString("formhash");
				return mParser.apply(json);
			}

			@Override
			protected String readCache(String url) {
				return CacheDBHelper.getInstance().get(url);
			}

			@Override
			protected void saveCache(String url, String body) {
				CacheDBHelper.getInstance().put(url, body);
			}
		}.execute();
	}

	private static String encode(HashMap<String, Object> map) {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Only values are URL-encoded, in UTF-8, while keys go in as they are; a null value
			// becomes the text "null", and pairs follow the HashMap's order.
			encoded.append('&').append(entry.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		return encoded.toString();
	}
}
