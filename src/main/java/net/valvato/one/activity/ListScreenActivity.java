/*
 * Base for screens that show one answer as a plain list. onCreate builds the layout, adds a
 * ListView to the main container and starts onLoadData at once, and each subclass's onSucceed
 * passes a title and items to show. A failure lays a retry tip over the container, and tapping it
 * calls onLoadData again.
 */
package net.valvato.one.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import cn.dz314416.www.R;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.ui.activity.BaseActivity;

/**
 * A screen that loads one answer and lists what it holds, under a bar with a back button.
 */
abstract class ListScreenActivity<T> extends BaseActivity implements AsyncListener<T> {
	protected ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		mNavigationBar = findViewById(R.id.navigationbar);
		mNavigationBar.setOnLeftBtnClicked(v -> finish(), 0, getString(R.string.navigation_bar_left_back));
		mListView = new ListView(this);
		((ViewGroup) findViewById(R.id.main_container)).addView(mListView);
		// Runs after mListView exists, so a subclass can still set up the list in its own onCreate
		// after super, before the answer arrives.
		onLoadData();
	}

	protected void show(String title, List<?> items) {
		dismissLoading();
		mNavigationBar.setTitle(title);
		// Each item is shown through its toString; for example, a SubForum shows its name.
		mListView.setAdapter(new ArrayAdapter<Object>(this, R.layout.popup_text, R.id.tv_text, items.toArray()));
	}

	@Override
	public void onFailed(String errMsg) {
		dismissLoading();
		showError(getString(R.string.default_net_error), R.id.main_container);
	}

	@Override
	public void onProgressUpdate(T progress, boolean isOver) {
	}

	@Override
	protected void onLoadCancelled() {
	}
}
