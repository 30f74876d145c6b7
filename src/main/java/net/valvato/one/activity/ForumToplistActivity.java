/*
 * Lists the sticky threads of one forum, whose fid arrives as an intent extra, with pull-down
 * refresh and no paging. onLoadData asks ForumToplistApi for the list, and mOnRequest fills the
 * adapter through refreshView. Each successful response also saves the sorted thread ids under the
 * fid in CacheDBHelper. ForumDetailActivity compares against those stored ids to decide whether to
 * light its red point.
 */
package net.valvato.one.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dz314416.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.tools.DEBUG;
import net.valvato.framework.ui.activity.BaseActivity;
import net.valvato.framework.ui.widget.PullToRefreshView;
import net.valvato.one.adapter.ThreadItemAdapter;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.api.dz.ForumToplistApi;
import net.valvato.one.model.dz.ForumToplistModel;
import net.valvato.one.storage.CacheDBHelper;

public class ForumToplistActivity extends BaseActivity {

	private ForumToplistModel mModel;
	private PullToRefreshView mPullToRefresh;
	private ThreadItemAdapter mAdapter;
	private ListView mListView;
	private ForumToplistApi mApi;
	private LoadActionType mLoadActionType;
	private String mFid;

	private PullToRefreshView.OnRefreshListener mOnRefresh = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onCancel() {
			onLoadCancelled();
		}

		@Override
		public void onHeaderRefreshing(PullToRefreshView view) {
			mLoadActionType = LoadActionType.HeadRefresh;
			onLoadData();
		}

		@Override
		public void onFooterLoading(PullToRefreshView view) {

		}
	};

	private AsyncListener<ForumToplistModel> mOnRequest = new AsyncListener<ForumToplistModel>() {
		@Override
		public void onSucceed(ForumToplistModel model, boolean isCache) {
			dismissLoading();
			if (model != null) {
				mAdapter.notifyDataSetChanged();
				if (mLoadActionType == LoadActionType.HeadRefresh) {
					mPullToRefresh.refreshFinish(true, "");
				}
				// Sorting before saving keeps the stored list in the same order as the sorted ids
				// ForumDetailActivity compares against, since list equality depends on order.
				ArrayList<Integer> tids = model.getTids();
				Collections.sort(tids);
				CacheDBHelper.getInstance().saveTopTid(mFid, tids);
				mModel = model;
				refreshView();
			}
			if (mAdapter.getCount() == 0) {
				showEmpty("无任何数据", R.drawable.icon_loading_empty, R.id.main_container);
			}
		}

		// A failure with nothing loaded replaces the page with a network error. With a list
		// already shown, only a pending header refresh is closed as failed and the old rows stay.
		@Override
		public void onFailed(String errMsg) {
			dismissLoading();
			if (mModel == null) {
				showError(getString(R.string.default_net_error), R.id.main_container);
			} else if (mLoadActionType == LoadActionType.HeadRefresh) {
				mPullToRefresh.refreshFinish(false, "");
			}
		}

		@Override
		public void onProgressUpdate(ForumToplistModel model, boolean isOver) {

		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent();
			// There is no header view in this list, so the tapped position maps straight to the
			// adapter, unlike in the forum list.
			intent.putExtra("tid", mAdapter.getTid(position));
			intent.setClass(ForumToplistActivity.this, ThreadDetailActivity.class);
			startActivity(intent);
		}
	};

	private void refreshView() {
		DEBUG.i("size:" + mModel.getItems().size());
		mAdapter.addThreadItem(mModel.getItems());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		mLoadActionType = LoadActionType.FirstLoad;

		mNavigationBar = findViewById(R.id.navigationbar);
		mNavigationBar.setOnLeftBtnClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, "返回");
		mNavigationBar.setTitle("置顶帖");


		mPullToRefresh = new PullToRefreshView(this);
		mPullToRefresh.setHeaderMode(0);
		mPullToRefresh.setFooterMode(3);
		mPullToRefresh.setBackgroundColor(Color.parseColor("#fdfdfd"));
		((ViewGroup) findViewById(R.id.main_container)).addView(mPullToRefresh);
		mAdapter = new ThreadItemAdapter(this);
		mListView = new ListView(this);
		mListView.setBackgroundColor(Color.parseColor("#fdfdfd"));
		mListView.setDivider(null);
		mPullToRefresh.setOnRefreshListener(mOnRefresh);
		mPullToRefresh.setListView(mListView, mAdapter);
		mListView.setOnItemClickListener(mOnItemClick);
		mFid = getIntent().getExtras().getString("fid");
		onLoadData();
	}

	@Override
	protected void onLoadCancelled() {
	}

	/**
	 * FirstLoad asks the factory for a refresh that may read the local cache, while HeadRefresh
	 * asks for one without it. The api object is created on the first call and reused afterwards.
	 * The loading view appears only while the adapter holds no rows, so a refresh over existing
	 * rows relies on the pull indicator.
	 */
	@Override
	protected void onLoadData() {
		boolean readLocalCache = false;
		boolean refresh = false;

		HashMap<String, Object> extra = new HashMap<String, Object>();

		if (mLoadActionType == LoadActionType.FirstLoad) {
			readLocalCache = true;
			refresh = true;
		} else if (mLoadActionType == LoadActionType.HeadRefresh) {
			readLocalCache = false;
			refresh = true;
		}
		if (mApi == null) {
			mApi = ApiFactory.getInstance().getForumToplistApi(refresh, readLocalCache);
		}
		extra.put("fid", mFid);
		mApi.asyncRequest(extra, mOnRequest);
		if (mAdapter.getCount() < 1) {
			showLoading("加载中");
		}
	}
}
