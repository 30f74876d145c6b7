/*
 * Activity base that ties the shared Loadable helpers to its own window. It keeps at most one
 * loading dialog at a time. Empty and error tips are laid over a container found anywhere in the
 * decor view. Cancelling the dialog calls onLoadCancelled, and tapping an error tip calls
 * onLoadData again.
 */
package net.valvato.framework.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import net.valvato.framework.ui.Loadable;
import net.valvato.one.widget.NavigationBar;

public abstract class BaseActivity extends Activity implements Loadable {
	protected NavigationBar mNavigationBar;
	private ProgressDialog mLoading;

	public void showLoading(String text) {
		mLoading = Loadable.showLoading(mLoading, this, text, this::onLoadCancelled);
	}

	public void dismissLoading() {
		mLoading = Loadable.dismissLoading(mLoading);
	}

	public void showEmpty(String text, int drawableId, int containerId) {
		Loadable.showTip(getWindow().getDecorView(), containerId, text, drawableId, null);
	}

	public void showError(String text, int containerId) {
		Loadable.showTip(getWindow().getDecorView(), containerId, text, 0, this::onLoadData);
	}

	protected abstract void onLoadData();

	protected abstract void onLoadCancelled();
}
