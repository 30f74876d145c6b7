/*
 * Writes an info-level log line under the tag DEBUG.
 */
package net.valvato.framework.tools;

import android.util.Log;

public class DEBUG {
	public static void i(String msg) {
		Log.i("DEBUG", msg);
	}
}
