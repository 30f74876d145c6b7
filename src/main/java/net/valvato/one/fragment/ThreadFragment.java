/*
 * Shows the hot-thread list from ThreadHotApi with pull-down refresh and pull-up paging.
 * onCreateView builds the list in a PullToRefreshView and starts the first load; gestures set
 * mLoadActionType and call onLoadData, which adjusts mCurrentPage and sends the request. On
 * success mOnHotThread merges footer pages into mModel so it holds every item loaded, then
 * refreshView hands the items to the adapter and sets the footer. On failure mCurrentPage is
 * rolled back or recomputed so the next footer load asks for the right page.
 */
package net.valvato.one.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dz314416.www.R;

import java.util.HashMap;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.ui.fragment.BaseFragment;
import net.valvato.framework.ui.widget.PullToRefreshView;
import net.valvato.one.Config;
import net.valvato.one.activity.ThreadDetailActivity;
import net.valvato.one.adapter.ThreadItemAdapter;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.api.dz.ThreadHotApi;
import net.valvato.one.model.dz.ThreadHotModel;

public class ThreadFragment extends BaseFragment{
	private LoadActionType mLoadActionType;
	
	private PullToRefreshView mPullToRefresh;
	private ThreadItemAdapter mAdapter;
	
	private ListView mListView;
	/**
	 * Last page requested; page 1 is the one fetched with no page parameter.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page size assumed when deciding whether more pages exist and when recomputing mCurrentPage.
	 */
	private int mDefaultTpp = 50;
	private ThreadHotApi mApi;
	private ThreadHotModel mModel;
	
	private AsyncListener<ThreadHotModel> mOnHotThread = new AsyncListener<ThreadHotModel>() {

		@Override
		public void onSucceed(ThreadHotModel t, boolean isCache) {
			mActivity.dismissLoading();
			if(t != null){
				mAdapter.notifyDataSetChanged();
				if(mLoadActionType == LoadActionType.FooterLoad){
					//这里模拟的滚动不是刷新，只是追加的缓存功能
					t.getItems().addAll(0, mModel.getItems());
					mPullToRefresh.getMoreFinish(true, "");
				}
				else if(mLoadActionType == LoadActionType.HeadRefresh){
					mPullToRefresh.refreshFinish(true, "");
				}
				mModel = t;
				refreshView();
			}
			// Also reached when t is null, so an empty list after any response shows the empty
			// view.
			if(mAdapter.getCount() == 0){
				showEmpty("无任何数据", R.drawable.icon_loading_empty, R.id.fragment_layout);
			}
		}

		@Override
		public void onProgressUpdate(ThreadHotModel t, boolean isCache) {
			
		}

		@Override
		public void onFailed(String errMsg) {
			mActivity.dismissLoading();
			// A null mModel means no load has succeeded yet, so there is nothing to keep on
			// screen.
			if(mModel == null){
				//如果失败并且数据没有，则显示网络出错
				showError(getString(R.string.default_net_error),R.id.fragment_layout);
			}
			else if(mLoadActionType == LoadActionType.FooterLoad){
				// Ask for this page again.
				mCurrentPage--;
				mPullToRefresh.getMoreFinish(false, "");
			}
			else if(mLoadActionType == LoadActionType.HeadRefresh){
				// Paging goes on after the pages still shown.
				mCurrentPage = (mModel.getItems().size() + mDefaultTpp - 1) / mDefaultTpp;
				mPullToRefresh.refreshFinish(false, "");
			}
		}
		
	};
	
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Config.getInstance().addStat("hotthread.thread");
			Intent intent = new Intent();
			intent.putExtra("tid",mAdapter.getTid(position));
			intent.setClass(getActivity(), ThreadDetailActivity.class);
			startActivity(intent);
		}
		
	};

	private PullToRefreshView.OnRefreshListener mOnRefresh = new PullToRefreshView.OnRefreshListener(){

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onFooterLoading(PullToRefreshView view) {
			mLoadActionType = LoadActionType.FooterLoad;
			onLoadData(); 
		}

		@Override
		public void onHeaderRefreshing(PullToRefreshView view) {
			mLoadActionType = LoadActionType.HeadRefresh;
			onLoadData();
		}
		
	};
	
	private void refreshView(){
		mAdapter.addThreadItem(mModel.getItems());
		// After a footer merge getItems counts every loaded page, so the size test only ends
		// paging while the total is under mDefaultTpp; otherwise hasMore decides.
		if(!mModel.hasMore() || mDefaultTpp > mModel.getItems().size() )
			mPullToRefresh.setFooterMode(3);
		else if(!mPullToRefresh.isMoreShown())
			mPullToRefresh.setFooterMode(2);
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_thread, null);
		mLoadActionType = LoadActionType.FirstLoad;
		mListView = (ListView)inflater.inflate(R.layout.fragment_thread_list_view, null);
		mListView.setBackgroundColor(Color.parseColor("#fdfdfd"));
		mListView.setOnItemClickListener(mOnItemClick);
		mPullToRefresh = new PullToRefreshView(mActivity);
		mPullToRefresh.setHeaderMode(0);
		mPullToRefresh.setFooterMode(3);
		mPullToRefresh.setBackgroundColor(Color.parseColor("#fdfdfd"));
		view.addView(mPullToRefresh);
		mAdapter = new ThreadItemAdapter(mActivity);
		mPullToRefresh.setOnRefreshListener(mOnRefresh);
		mPullToRefresh.setListView(mListView,mAdapter);
		onLoadData();
		return view;

	}

	@Override
	protected void onLoadCancelled() {
		
	}

	@Override
	protected void onLoadData() {
		HashMap<String,Object> param = new HashMap<String, Object>();
		if(mLoadActionType != LoadActionType.FirstLoad){
			// A head refresh restarts at page 1 and sends no page parameter.
			if(mLoadActionType == LoadActionType.HeadRefresh)
				mCurrentPage = 1;
			else if(mLoadActionType == LoadActionType.FooterLoad && mModel != null){
				// Pre-increment sends the next page; with no model yet a footer load sends no page
				// and gets the first one.
				param.put("page", ++mCurrentPage);
			}
		}
		
		// Built once on first use and reused for every later request.
		if(mApi == null){
			mApi = ApiFactory.getInstance().getThreadHotApi(false, false);
		}
		mApi.asyncRequest(param, mOnHotThread);
		// The loading view appears only while the adapter is empty, so gestures over a filled list
		// show none.
		if(mAdapter.getCount() < 1){
			mActivity.showLoading("加载中");
		}
	}

	

}
