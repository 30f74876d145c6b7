/*
 * Home screen: adds the thread list fragment to the main container and puts a button on the bar's
 * left that opens the remind dialog.
 */
package net.valvato.one.activity;

import android.os.Bundle;

import cn.dz314416.www.R;

import net.valvato.framework.ui.activity.BaseActivity;
import net.valvato.one.fragment.MyRemindFragment;
import net.valvato.one.fragment.ThreadFragment;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		mNavigationBar = findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(getString(R.string.app_name));
		mNavigationBar.setOnLeftBtnClicked(v -> MyRemindFragment.newInstance(this).show(getFragmentManager(), "remind"), 0, "提醒");
		// Only on a fresh start; after a restore the fragment manager puts the fragment back
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.main_container, new ThreadFragment()).commit();
		}
	}

	@Override
	protected void onLoadData() {
	}

	@Override
	protected void onLoadCancelled() {
	}
}
