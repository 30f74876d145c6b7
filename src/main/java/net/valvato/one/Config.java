package net.valvato.one;

import java.util.HashMap;

/**
 * App-wide state: the login user and the counts of the statistic events (kept in memory: there is
 * no statistics server).
 */
public class Config {
	/**
	 * Made once, at class load.
	 */
	private static final Config sInstance = new Config();

	public final UserInfo mUserInfo = new UserInfo();
	private final HashMap<String, Integer> mStats = new HashMap<String, Integer>();

	public static Config getInstance() {
		return sInstance;
	}

	public void addStat(String event) {
		// The first event counts 1, and each later one adds 1.
		mStats.merge(event, 1, Integer::sum);
	}

	/** The login user; a uid below 1 is a guest. */
	public static class UserInfo {
		public int mUid;
		/**
		 * BaseApi replaces this with the formhash of every answer it parses.
		 */
		public String mFormHash = "";

		public int getUid() {
			return mUid;
		}
	}
}
