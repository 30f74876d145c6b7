/*
 * Base for form screens: subclasses call setUp from onCreate, and a tap on the button then calls
 * their onLoadData, which sends the two fields. A failure closes the loading dialog and shows the
 * message as a toast. Progress and cancel callbacks do nothing here.
 */
package net.valvato.one.activity;

import android.widget.Button;
import android.widget.EditText;

import cn.dz314416.www.R;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.ui.activity.BaseActivity;
import net.valvato.one.widget.CustomToast;

/**
 * A screen of two fields and a button that sends them; a failure shows its message.
 */
abstract class FormActivity<T> extends BaseActivity implements AsyncListener<T> {
	protected EditText mFirst;
	protected EditText mSecond;

	/**
	 * Must run after super.onCreate and before mFirst or mSecond are read, since it sets the
	 * layout and finds both fields.
	 */
	protected void setUp(String title, String firstHint, String secondHint, String submit) {
		setContentView(R.layout.activity_form);
		mNavigationBar = findViewById(R.id.navigationbar);
		mNavigationBar.setOnLeftBtnClicked(v -> finish(), 0, getString(R.string.navigation_bar_left_back));
		mNavigationBar.setTitle(title);
		mFirst = findViewById(R.id.edit_first);
		mFirst.setHint(firstHint);
		mSecond = findViewById(R.id.edit_second);
		mSecond.setHint(secondHint);
		Button button = findViewById(R.id.edit_submit);
		button.setText(submit);
		button.setOnClickListener(v -> onLoadData());
	}

	@Override
	public void onFailed(String errMsg) {
		dismissLoading();
		CustomToast.getInstance(this).show(errMsg, 3, 3);
	}

	@Override
	public void onProgressUpdate(T progress, boolean isOver) {
	}

	@Override
	protected void onLoadCancelled() {
	}
}
