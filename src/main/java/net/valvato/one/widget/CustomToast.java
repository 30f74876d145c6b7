/*
 * Shows each toast as a plain white-on-colour TextView set as the toast's custom view; getInstance
 * returns a fresh wrapper on every call, holding only the context.
 */
package net.valvato.one.widget;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose colour tells its type: 1 success (green), 3 failure (red).
 */
public class CustomToast {
	private final Context mContext;

	private CustomToast(Context context) {
		mContext = context;
	}

	public static CustomToast getInstance(Context context) {
		return new CustomToast(context);
	}

	public void show(String text, int type, int duration) {
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextColor(0xffffffff);
		view.setPadding(32, 16, 32, 16);
		// Any type other than 1 shows red, not only 3.
		view.setBackgroundColor(type == 1 ? 0xff2e7d32 : 0xffc62828);
		Toast toast = new Toast(mContext);
		toast.setView(view);
		// Only a duration above 2 gives a long toast, so 0, 1 and 2 all show short.
		toast.setDuration(duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
