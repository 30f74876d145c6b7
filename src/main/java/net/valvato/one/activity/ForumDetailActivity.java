/*
 * Shows the thread list of one forum in a pull-to-refresh list with a header of buttons. The
 * forum's fid arrives as an intent extra. onLoadData requests a page from ForumDetailApi according
 * to mLoadActionType, which the pull listener sets just before calling it. mOnRequest then merges
 * or replaces mModel and calls refreshView, which fills the adapter and binds the header buttons.
 * Each successful load also fetches the sticky thread ids and lights a red point on the sticky
 * button when they differ from the ids ForumToplistActivity stored. The navigation bar opens
 * posting, through login when needed, and a popup menu that adds the forum to favourites.
 */
package net.valvato.one.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dz314416.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.valvato.framework.asynctask.AsyncListener;
import net.valvato.framework.tools.DEBUG;
import net.valvato.framework.ui.activity.BaseActivity;
import net.valvato.framework.ui.widget.PullToRefreshView;
import net.valvato.one.Config;
import net.valvato.one.adapter.ThreadItemAdapter;
import net.valvato.one.api.ApiFactory;
import net.valvato.one.api.dz.FavForumApi;
import net.valvato.one.api.dz.ForumDetailApi;
import net.valvato.one.api.dz.ForumToplistApi;
import net.valvato.one.app.ValvatoApp;
import net.valvato.one.model.dz.FavMessageModel;
import net.valvato.one.model.dz.ForumDetailModel;
import net.valvato.one.model.dz.ForumToplistModel;
import net.valvato.one.storage.CacheDBHelper;
import net.valvato.one.widget.CustomToast;
import net.valvato.one.widget.TopButton;
import net.valvato.one.widget.TopButtonMatch;

public class ForumDetailActivity extends BaseActivity {

	/**
	 * Holds every thread loaded so far: after a footer load it carries the earlier pages followed
	 * by the new one. It stays null until the first successful response.
	 */
	private ForumDetailModel mModel;
	private ListView mListView;
	private String mFid;

	private ThreadItemAdapter mAdapter;
	private PullToRefreshView mPullToRefresh;
	private ForumDetailApi mApi;
	private ForumToplistApi mToplistApi;
	private FavForumApi mFavForumApi;
	private TopButton mButtonSubForum;
	private TopButton mButtonTop;
	private TopButtonMatch mButtonTopMatch;
	/**
	 * Set before each call to onLoadData and read again by mOnRequest to decide which pull gesture
	 * to finish and whether to merge results.
	 */
	private LoadActionType mLoadActionType;
	/**
	 * Threads per page; sent as tpp and also used to work out the page count after a failed
	 * refresh.
	 */
	private int mDefaultTpp = 10;
	/**
	 * Number of the last page requested; a footer load increments it before sending, and a header
	 * refresh resets it to 1.
	 */
	private int mCurrentPage = 1;
	private PopupWindow popupWindow;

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
			mLoadActionType = LoadActionType.FooterLoad;
			onLoadData();
		}
	};

	/**
	 * Sorting first matters because ArrayList.equals depends on order, and ForumToplistActivity
	 * stores its ids sorted. The red point is lit when the lists differ or nothing is stored yet,
	 * and cleared when they match. The null checks are needed because refreshView binds only one
	 * of the two sticky buttons per load.
	 */
	private AsyncListener<ForumToplistModel> mOnTopRequest = new AsyncListener<ForumToplistModel>() {
		@Override
		public void onSucceed(ForumToplistModel model, boolean isCache) {
			if (model != null) {
				ArrayList<Integer> newTids = model.getTids();
				Collections.sort(newTids);

				ArrayList<Integer> oldTids = CacheDBHelper.getInstance().getTopTid(mFid);

				if (null != oldTids) {
					if (!oldTids.equals(newTids)) {
						if (mButtonTop != null) {
							mButtonTop.setRedPointEnable();
						}
						if (mButtonTopMatch != null) {
							mButtonTopMatch.setRedPointEnable();
						}
					} else {
						DEBUG.i("oooo oldTids equal newTids. fid is " + mFid);
						if (mButtonTop != null) {
							mButtonTop.setRedPointDisable();
						}
						if (mButtonTopMatch != null) {
							mButtonTopMatch.setRedPointDisable();
						}
					}
				} else {
					DEBUG.i("oooo oldTids is empty. fid is " + mFid);
					if (mButtonTop != null) {
						mButtonTop.setRedPointEnable();
					}
					if (mButtonTopMatch != null) {
						mButtonTopMatch.setRedPointEnable();
					}
				}
			}
		}

		@Override
		public void onFailed(String errMsg) {

		}

		@Override
		public void onProgressUpdate(ForumToplistModel model, boolean isOver) {

		}
	};

	private AsyncListener<ForumDetailModel> mOnRequest = new AsyncListener<ForumDetailModel>() {
		// On a footer load, inserting the old items at index 0 of the new page keeps mModel in
		// page order; for example, 10 loaded plus a 10-item page gives 20 with the old ones first.
		// A first load or header refresh replaces mModel outright. The empty view is shown
		// whenever the adapter ends with no rows, including after a null model.
		@Override
		public void onSucceed(ForumDetailModel model, boolean isCache) {
			dismissLoading();
			if (model != null) {
				mAdapter.notifyDataSetChanged();
				if (mLoadActionType == LoadActionType.FooterLoad) {
					model.getItems().addAll(0, mModel.getItems());
					mPullToRefresh.getMoreFinish(true, "");
				} else if (mLoadActionType == LoadActionType.HeadRefresh) {
					mPullToRefresh.refreshFinish(true, "");
				}
				mModel = model;
				mNavigationBar.setTitle(mModel.mForumName);
				refreshView();
			}
			if (mAdapter.getCount() == 0) {
				showEmpty("无任何数据", R.drawable.icon_loading_empty, R.id.main_container);
			}
		}

		// If nothing has loaded yet, the whole page shows a network error. Otherwise only the
		// gesture in progress is finished as failed and the page counter is repaired. After a
		// failed refresh, onLoadData has already reset the counter to 1, so it is rebuilt from the
		// rows kept: with 25 rows and tpp 10, (25 + 9) / 10 gives 3, and the next footer load asks
		// for page 4.
		@Override
		public void onFailed(String errMsg) {
			dismissLoading();
			if (mModel == null) {
				showError(getString(R.string.default_net_error), R.id.main_container);
			} else if (mLoadActionType == LoadActionType.FooterLoad) {
				// Ask for this page again.
				mCurrentPage--;
				mPullToRefresh.getMoreFinish(false, "");
			} else if (mLoadActionType == LoadActionType.HeadRefresh) {
				// Paging goes on after the pages still shown.
				mCurrentPage = (mModel.getItems().size() + mDefaultTpp - 1) / mDefaultTpp;
				mPullToRefresh.refreshFinish(false, "");
			}
		}

		@Override
		public void onProgressUpdate(ForumDetailModel model, boolean isOver) {

		}
	};

	/**
	 * Opens the tapped thread in ThreadDetailActivity and counts the tap under a statistics key.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			DEBUG.i("oooo posotion is" + position);
			Config.getInstance().addStat("board.thread");
			Intent intent = new Intent();
			// the list has a header view, so adapter positions are shifted by one
			intent.putExtra("tid", mAdapter.getTid(position - 1));
			intent.setClass(ForumDetailActivity.this, ThreadDetailActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnSubClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Config.getInstance().addStat("board.subboard");
			Intent intent = new Intent();
			intent.putExtra("fid", mFid);
			intent.setClass(ForumDetailActivity.this, SubForumActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Clears the red point on both possible sticky buttons before opening the sticky list, which
	 * stores the current ids so the next comparison matches.
	 */
	private View.OnClickListener mOnTopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mButtonTop != null) {
				mButtonTop.setRedPointDisable();
			}
			if (mButtonTopMatch != null) {
				mButtonTopMatch.setRedPointDisable();
			}
			Config.getInstance().addStat("board.sticky");
			Intent intent = new Intent();
			intent.putExtra("fid", mFid);
			intent.setClass(ForumDetailActivity.this, ForumToplistActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Taps are ignored until a model has loaded, because startPostThreadActivity reads the upload
	 * hash from mModel. A uid below 1 counts as not logged in: a callback is placed in
	 * LoginActivity.onlogin first, so a successful login continues straight to posting.
	 */
	private View.OnClickListener onNaviWriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Config.getInstance().addStat("board.op_enter_post");
			if (mModel != null) {
				int uid = ValvatoApp.getLoginUser().getUid();
				if (uid < 1) {
					LoginActivity.onlogin = new LoginActivity.OnLogin() {

						@Override
						public void loginSuccess() {
							startPostThreadActivity();
						}

						@Override
						public void loginError() {
						}
					};
					Intent intent = new Intent();
					intent.setClass(ForumDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					startPostThreadActivity();
				}
			}
		}
	};

	private View.OnClickListener onNaviMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu has a single entry, so position 0 in onPopupItemClickListener is the
			// favourite action.
			String[] popupMenuItems = {
				getString(R.string.forum_fragment_fav)
			};

			showPopupWindow(popupMenuItems, onPopupItemClickListener);
		}
	};

	private AdapterView.OnItemClickListener onPopupItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:
					Config.getInstance().addStat("board.op_fav_board");
					addFavForum();
					break;
				default:
					break;
			}
			// showPopupWindow assigns popupWindow before attaching this listener. The window is
			// released after any choice, so the next tap on more builds a fresh one.
			popupWindow.dismiss();
			popupWindow = null;
		}
	};

	/**
	 * Asks the server to add this forum to the favourites, sending the fid as id and the logged-in
	 * user's form hash. A new api object is fetched for each request.
	 */
	private void addFavForum() {
		mFavForumApi = ApiFactory.getInstance().getFavForumApi(false, false);
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		HashMap<String, Object> apimaps = new HashMap<String, Object>();
		apimaps.put("formhash", Config.getInstance().mUserInfo.mFormHash);
		extraMaps.put("id", mFid);
		mFavForumApi.asyncRequest(extraMaps, apimaps, mOnFavThreadRequest);
	}

	/**
	 * On success shows a fixed success text, otherwise the message returned by the server; a
	 * failed request shows nothing.
	 */
	private AsyncListener<FavMessageModel> mOnFavThreadRequest = new AsyncListener<FavMessageModel>() {

		@Override
		public void onSucceed(FavMessageModel result, boolean isCache) {
			CustomToast.getInstance(ForumDetailActivity.this).show(
			result.getStatus() ? "版块收藏成功" : result.getStr(),
			result.getStatus() ? 1 : 3, 3);
		}

		@Override
		public void onFailed(String errMsg) {
		}

		@Override
		public void onProgressUpdate(FavMessageModel progress, boolean isOver) {

		}
	};


	/**
	 * Called from refreshView after each successful load, so the red point is rechecked on every
	 * page and refresh.
	 */
	private void refreshTopThread() {
		if (mToplistApi == null) {
			mToplistApi = ApiFactory.getInstance().getForumToplistApi(false, false);
		}
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		extraMaps.put("fid", mFid);
		mToplistApi.asyncRequest(extraMaps, mOnTopRequest);
	}

	private void refreshView() {
		mAdapter.addThreadItem(mModel.getItems());
		// Forums with sub forums get both the sub forum button and the button_top sticky button;
		// others get only button_top_match. Each load therefore binds one of the two sticky
		// buttons.
		if (!mModel.getSubs().isEmpty()) {
			mButtonSubForum = findViewById(R.id.button_sub);
			mButtonSubForum.setText("子版块");
			mButtonSubForum.setImage(R.drawable.icon_zibankuai);
			mButtonTop = findViewById(R.id.button_top);
			mButtonTop.setText("置顶帖");
			mButtonTop.setImage(R.drawable.icon_up);
			mButtonSubForum.setVisibility(View.VISIBLE);
			mButtonSubForum.setOnClickListener(mOnSubClick);
			mButtonTop.setVisibility(View.VISIBLE);
			mButtonTop.setOnClickListener(mOnTopClick);
		} else {
			mButtonTopMatch = findViewById(R.id.button_top_match);
			mButtonTopMatch.setText("置顶帖");
			mButtonTopMatch.setImage(R.drawable.icon_up);
			mButtonTopMatch.setVisibility(View.VISIBLE);
			mButtonTopMatch.setOnClickListener(mOnTopClick);
		}
		refreshTopThread();
		// Footer mode 3 is used once every thread counted in mThreads is loaded, for example 20 of
		// 20, or when the list is empty. Otherwise mode 2 is set, unless the more footer is
		// already showing.
		if ((mModel.getItems().size() >= mModel.mThreads) || (mModel.getItems().size() == 0)) {
			mPullToRefresh.setFooterMode(3);
		} else {
			if (!mPullToRefresh.isMoreShown()) {
				mPullToRefresh.setFooterMode(2);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void startPostThreadActivity() {
		Intent intent = new Intent();
		intent.putExtra("fid", mFid);
		intent.putExtra("upload_hash", mModel.mUploadhash);
		intent.setClass(this, PostThreadActivity.class);
		// Request code 1 ties the result back to onActivityResult, which refreshes the list from
		// page 1 when result code 1 comes back.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			this.mOnRefresh.onHeaderRefreshing(mPullToRefresh);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		// FirstLoad makes onLoadData show the full-screen loading view instead of relying on a
		// pull indicator.
		mLoadActionType = LoadActionType.FirstLoad;

		mNavigationBar = findViewById(R.id.navigationbar);
		mNavigationBar.setOnLeftBtnClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, getString(R.string.navigation_bar_left_back));
		mNavigationBar.setOnWriteButtonClicked(onNaviWriteClickListener);
		mNavigationBar.setOnMoreButtonClicked(onNaviMoreClickListener);

		mPullToRefresh = new PullToRefreshView(this);
		mPullToRefresh.setHeaderMode(0);
		mPullToRefresh.setFooterMode(3);
		mPullToRefresh.setBackgroundColor(Color.parseColor("#fdfdfd"));
		((ViewGroup) findViewById(R.id.main_container)).addView(mPullToRefresh);
		mAdapter = new ThreadItemAdapter(this);
		mListView = new ListView(this);
		mListView.setBackgroundColor(Color.parseColor("#fdfdfd"));
		mListView.setDivider(null);
		// The header holds the sub forum and sticky buttons that refreshView binds after data
		// arrives.
		View header = getLayoutInflater().inflate(R.layout.forum_button, null);
		mListView.addHeaderView(header);
		mPullToRefresh.setOnRefreshListener(mOnRefresh);
		mPullToRefresh.setListView(mListView, mAdapter);
		mListView.setOnItemClickListener(mOnItemClick);
		mFid = getIntent().getExtras().getString("fid");
		onLoadData();
	}

	@Override
	protected void onLoadCancelled() {
		dismissLoading();
	}

	@Override
	protected void onLoadData() {
		HashMap<String, Object> extraMaps = new HashMap<String, Object>();
		if (mLoadActionType == LoadActionType.FirstLoad) {
			showLoading("加载中...");
		} else if (mLoadActionType == LoadActionType.HeadRefresh) {
			mCurrentPage = 1;
		} else if (mLoadActionType == LoadActionType.FooterLoad && mModel != null) {
			extraMaps.put("page", ++mCurrentPage);
		}
		if (mApi == null) {
			mApi = ApiFactory.getInstance().getForumDetailApi(false, false);
		}
		extraMaps.put("submodule", "checkpost");
		extraMaps.put("fid", mFid);
		extraMaps.put("tpp", mDefaultTpp);
		mApi.asyncRequest(extraMaps, mOnRequest);
	}

	/**
	 * Builds a drop-down under the more button listing the given items. The window is kept in
	 * popupWindow so the item listener can dismiss it, and outside touches also close it.
	 */
	public void showPopupWindow(String[] items, AdapterView.OnItemClickListener onClickPopupMenu) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout contentView = (LinearLayout) layoutInflater.inflate(R.layout.popup_dialog, null);
		ListView listView = contentView.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.popup_text, R.id.tv_text, items));
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(findViewById(R.id.more_btn));
		listView.setOnItemClickListener(onClickPopupMenu);
	}

}
