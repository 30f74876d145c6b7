/*
 * Holds an answer's status flag and text; a missing status reads as false and a missing str as
 * empty text.
 */
package net.valvato.one.model.dz;

import org.json.JSONObject;

public class FavMessageModel {
	private final boolean mStatus;
	private final String mStr;

	public FavMessageModel(JSONObject json) {
		mStatus = json.optBoolean("status");
		mStr = json.optString("str");
	}

	public boolean getStatus() {
		return mStatus;
	}

	public String getStr() {
		return mStr;
	}
}
