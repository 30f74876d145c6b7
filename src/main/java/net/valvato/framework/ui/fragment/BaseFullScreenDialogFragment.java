/*
 * Full-screen, title-less dialog base with the shared loading dialog and tips. The ProgressDialog
 * is built on the host activity's context, while tips go over a container inside the fragment's
 * own view. hideEmpty removes whichever tip is shown, whether empty or error.
 */
package net.valvato.framework.ui.fragment;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import net.valvato.framework.ui.Loadable;

public abstract class BaseFullScreenDialogFragment extends DialogFragment implements Loadable {
	private ProgressDialog mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog is built, so the light full-screen theme without
		// title or action bar takes effect.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
	}

	public void showLoading(String text) {
		mLoading = Loadable.showLoading(mLoading, getActivity(), text, this::onLoadCancelled);
	}

	public void dismissLoading() {
		mLoading = Loadable.dismissLoading(mLoading);
	}

	public void showEmpty(String text, int drawableId, int containerId) {
		Loadable.showTip(getView(), containerId, text, drawableId, null);
	}

	public void hideEmpty() {
		Loadable.hideTip(getView());
	}

	public void showError(String text, int containerId) {
		Loadable.showTip(getView(), containerId, text, 0, this::onLoadData);
	}

	protected abstract void onLoadData();

	protected abstract void onLoadCancelled();
}
