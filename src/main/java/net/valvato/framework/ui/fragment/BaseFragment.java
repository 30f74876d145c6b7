/*
 * Fragment base that lays empty and error tips over a container inside its own view, where tapping
 * an error tip reruns onLoadData. onAttach keeps the host as a BaseActivity, so the cast fails if
 * it is attached to any other activity.
 */
package net.valvato.framework.ui.fragment;

import android.app.Activity;
import android.app.Fragment;

import net.valvato.framework.ui.Loadable;
import net.valvato.framework.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment implements Loadable {
	protected BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	public void showEmpty(String text, int drawableId, int containerId) {
		Loadable.showTip(getView(), containerId, text, drawableId, null);
	}

	public void showError(String text, int containerId) {
		Loadable.showTip(getView(), containerId, text, 0, this::onLoadData);
	}

	protected abstract void onLoadData();

	protected abstract void onLoadCancelled();
}
