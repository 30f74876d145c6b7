package net.valvato.framework.asynctask;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request (GET, or POST of a form) in the background; the parsed answer goes to the
 * listener on the main thread. With readCache the url's stored answer comes first (isCache true),
 * and the server is asked when refresh is set or nothing is stored. A null result with no error
 * means only the stored answer was delivered.
 */
public abstract class RequestTask<T> extends AsyncTask<Void, T, T> {
	private final String mUrl;
	private final String mPost;
	private final boolean mRefresh;
	private final boolean mReadCache;
	private final AsyncListener<T> mListener;
	private String mError;

	public RequestTask(String url, String post, boolean refresh, boolean readCache, AsyncListener<T> listener) {
		mUrl = url;
		mPost = post;
		mRefresh = refresh;
		mReadCache = readCache;
		mListener = listener;
	}

	protected abstract T parse(String body) throws Exception;

	protected abstract String readCache(String url);

	protected abstract void saveCache(String url, String body);

	@Override
	protected T doInBackground(Void... params) {
		try {
			// The stored answer goes out first, before any network work.
			String cached = mReadCache ? readCache(mUrl) : null;
			if (cached != null) {
				// A stored answer that fails to parse ends the task as a failure, and the server
				// is not asked.
				publishProgress(parse(cached));
				if (!mRefresh) {
					// A null result with no error makes onPostExecute deliver nothing more.
					return null;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (mPost != null) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(mPost.getBytes(StandardCharsets.UTF_8));
			}
			// Any status but 200 becomes a failure, with a message such as "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			T result = parse(body);
			// The body is stored only after it parses, so an unparsable answer never reaches the
			// cache.
			saveCache(mUrl, body);
			return result;
		} catch (Exception e) {
			// A failure after the stored answer was delivered still reaches onFailed, so a
			// listener can get onSucceed and then onFailed.
			mError = e.toString();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(T... values) {
		// publishProgress is called with one value, so only values[0] is used.
		mListener.onSucceed(values[0], true);
	}

	@Override
	protected void onPostExecute(T result) {
		// An error wins over any result.
		if (mError != null) {
			mListener.onFailed(mError);
		} else if (result != null) {
			mListener.onSucceed(result, false);
		}
	}
}
