/*
 * A full-screen dialog listing the user's reminders from the remind API, with a first load,
 * pull-down refresh and pull-up paging. onCreateView builds the list inside a PullToRefreshView
 * and registers a receiver, and onActivityCreated starts the first load. Pull gestures and the
 * receiver's refreshRemindUI each set mLoadActionType before calling onLoadData, and the one
 * shared listener reads that field to close the matching gesture and to choose between replacing
 * and appending rows. The page field carries the next page to ask for from one response to the
 * next request.
 */
package net.valvato.one.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dz314416.www.R;

import java.util.HashMap;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.tools.DEBUG;
import net.valvato.framework.tools.Tools;
import net.valvato.framework.ui.activity.BaseActivity;
import net.valvato.framework.ui.fragment.BaseFullScreenDialogFragment;
import net.valvato.framework.ui.widget.PullToRefreshView;
import net.valvato.one.Config;
import net.valvato.one.activity.ThreadDetailActivity;
import net.valvato.one.adapter.RemindItemAdapter;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.app.ValvatoApp;
import net.valvato.one.model.dz.MyRemindListModel;
import net.valvato.one.receiver.MyRemindReceiver;

public class MyRemindFragment extends BaseFullScreenDialogFragment implements MyRemindReceiver.RefreshUI {
	private BaseActivity mActivity;
	private LoadActionType mLoadActionType;
	private PullToRefreshView mPullToRefresh;
	private ListView myListView = null;

	/**
	 * Next page to request; only footer loads send it, and each accepted response sets it to its
	 * own page plus one.
	 */
	private int page = 1;
	private MyRemindReceiver receiver;
	private RemindItemAdapter mAdapter;

	private AsyncListener<MyRemindListModel> myMsgListener = new AsyncListener<MyRemindListModel>() {

		@Override
		public void onSucceed(MyRemindListModel t, boolean isCache) {
			// The dialog is gone: its answer is dropped.
			if (mPullToRefresh == null)
				return;
			int pageCount	= 0;
			hideEmpty();
			dismissLoading();
			if (mLoadActionType == LoadActionType.FirstLoad) {
				DEBUG.i("=== LoadActionType.FirstLoad====");
			} else if (mLoadActionType == LoadActionType.FooterLoad) {
				DEBUG.i("=== LoadActionType.FooterLoad====");
				mPullToRefresh.getMoreFinish(true, "");
			} else if (mLoadActionType == LoadActionType.HeadRefresh) {
				// Reset here, then overwritten below when the refreshed list is accepted.
				page = 1;
				mPullToRefresh.refreshFinish(true, "");
			}
			// total number of pages, rounded up
			if(t != null && t.getPerpage() > 0) {
				// With 45 items at 20 per page, 45 % 20 is 5, so the count is 45 / 20 + 1 = 3.
				pageCount	= t.getCount() % t.getPerpage() > 0 ? (t.getCount() / t.getPerpage()) + 1 : (t.getCount() / t.getPerpage());
			}
			// A response is taken only if it has rows and its page does not pass the page count;
			// otherwise the current rows stay as they are.
			if (t != null && mAdapter != null && t.getRemindModelList() != null && t.getRemindModelList().size() > 0 && t.getPage() <= pageCount) {
				page = t.getPage() + 1;
				// Footer loads append to the shown rows, while the first load and a head refresh
				// replace them.
				mAdapter.setList(t.getRemindModelList(),mLoadActionType == LoadActionType.FirstLoad || mLoadActionType == LoadActionType.HeadRefresh ? false : true);
				// Footer mode 2 is set while pages remain after this one and mode 3 on the last
				// page.
				if(t.getPage() < pageCount)
					mPullToRefresh.setFooterMode(2);
				else
					mPullToRefresh.setFooterMode(3);
				mAdapter.notifyDataSetChanged();
			}else if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() == 0) {
				showEmpty("暂无结果", R.drawable.icon_loading_empty, R.id.fragment_base_layout);
			}

		}

		@Override
		public void onProgressUpdate(MyRemindListModel t, boolean isCache) {

		}

		@Override
		public void onFailed(String errMsg) {
			if (mPullToRefresh == null)
				return;
			dismissLoading();
			showError(getString(R.string.default_net_error), R.id.fragment_base_layout);
		
		}
	};
	
	/**
	 * The activity is held in a field set here and again in onCreateView, as a fragment the system
	 * recreates is built without this factory.
	 */
	public static MyRemindFragment newInstance(BaseActivity activity){
		MyRemindFragment fragment = new MyRemindFragment();
		fragment.mActivity = activity;
		return fragment;
	}

	void initSearchAdapter() {
		mAdapter	= new RemindItemAdapter(mActivity, null,false);
		myListView.setFadingEdgeLength(0);
		myListView.setSelector(android.R.color.transparent);
		myListView.setCacheColorHint(0);
		myListView.setAdapter(mAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Config.getInstance().addStat("my.msg.thread");
				Intent intent = new Intent();
				// The position indexes the adapter's list directly, and the thread id falls back
				// to from_id when tid is empty.
				MyRemindListModel.MyRemindModel model	= mAdapter.getList().get(position);
				if(Tools.stringIsNullOrEmpty(model.getTid())){
					intent.putExtra("tid", model.getFrom_id());
				}
				else {
					intent.putExtra("tid", model.getTid());
				}
				intent.setClass(getActivity(), ThreadDetailActivity.class);
				
				startActivity(intent);
			}
			
		});
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		onLoadData();
	}
	 
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken again from the host, as newInstance does not run when the system rebuilds the
		// fragment.
		mActivity = (BaseActivity) getActivity();
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_my_msg, null);
		mLoadActionType = LoadActionType.FirstLoad;

		LinearLayout listviewLayout = view
				.findViewById(R.id.listview_container);

		myListView = view.findViewById(R.id.myMsgListView);
		myListView.setBackgroundResource(R.color.main_background_color);
		// The list leaves its layout parent so the PullToRefreshView can hold it; the wrapper is
		// added back into the same container below.
		listviewLayout.removeView(myListView);
		initSearchAdapter();
		mPullToRefresh = new PullToRefreshView(mActivity);
		mPullToRefresh.setHeaderMode(0);
		mPullToRefresh.setFooterMode(3);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshListener());
		mPullToRefresh.setListView(myListView, mAdapter);
		listviewLayout.addView(mPullToRefresh);

		// Registered on each view creation and unregistered through the app instance in onDestroy.
		receiver	= MyRemindReceiver.registerReceiver(this);

		return view;

	}

	@Override
	public void onDestroy() {
		if(receiver	!= null)
			ValvatoApp.getInstance().unregisterReceiver(receiver);


		// A null mPullToRefresh is what makes the listener drop responses that arrive after
		// destruction.
		mPullToRefresh = null;
		myListView = null;
		mAdapter	= null;
		receiver	= null;
		super.onDestroy();

	}


	public class PullToRefreshListener implements
			PullToRefreshView.OnRefreshListener {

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

	}

	@Override
	protected void onLoadCancelled() {

	}
	@Override
	protected void onLoadData() {
		// Only the first load shows the loading view; refresh and paging rely on the pull widget's
		// own header and footer.
		if (mLoadActionType == LoadActionType.FirstLoad) {
			showLoading(null);
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		// First loads and head refreshes send no page, leaving the page to the API's default.
		if (mLoadActionType == LoadActionType.FooterLoad)
			param.put("page", page);
		
		ApiFactory.getInstance().getMyRemindApi(false, false).asyncRequest(param, myMsgListener);
	}
	@Override
	public void refreshRemindUI() {
		mLoadActionType = LoadActionType.HeadRefresh;
		onLoadData();
	}

}
