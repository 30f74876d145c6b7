package net.valvato.framework.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What the three base screens share: the load action, the loading dialog and the empty and error
 * tips laid over a container.
 */
public interface Loadable {
	enum LoadActionType {
		FirstLoad, HeadRefresh, FooterLoad
	}

	/**
	 * The tag findViewWithTag looks for. showTip hides the old tip first, so a root holds at most
	 * one tip.
	 */
	String TIP = "tip";

	/** Replaces the loading dialog shown with a new one; cancelling it runs onCancel. */
	static ProgressDialog showLoading(ProgressDialog shown, Context context, String text, Runnable onCancel) {
		dismissLoading(shown);
		// Indeterminate and cancelable: back or an outside touch runs onCancel.
		return ProgressDialog.show(context, null, text, true, true, dialog -> onCancel.run());
	}

	static ProgressDialog dismissLoading(ProgressDialog shown) {
		if (shown != null) {
			shown.dismiss();
		}
		// Always null, so callers clear their field with the return value.
		return null;
	}

	/** Lays a tip over the container in place of an earlier one; tapping a retry tip retries. */
	static void showTip(View root, int containerId, String text, int drawableId, Runnable retry) {
		// Removes the old tagged view first; otherwise hideTip would find only one of two.
		hideTip(root);
		TextView tip = new TextView(root.getContext());
		tip.setTag(TIP);
		tip.setText(text);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xff666666);
		tip.setBackgroundColor(0xfffdfdfd);
		// A drawableId of 0 puts no image above the text, as error tips pass.
		tip.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		if (retry != null) {
			tip.setOnClickListener(v -> {
				// The tip goes before retry runs, so retry is free to show a new tip.
				hideTip(root);
				retry.run();
			});
		}
		((ViewGroup) root.findViewById(containerId)).addView(tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	static void hideTip(View root) {
		// Finds the first view tagged TIP under root and removes only that one.
		View tip = root.findViewWithTag(TIP);
		if (tip != null) {
			((ViewGroup) tip.getParent()).removeView(tip);
		}
	}
}
