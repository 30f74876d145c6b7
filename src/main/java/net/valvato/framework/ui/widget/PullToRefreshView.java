/*
 * Stacks a header text, a list and a footer text in a vertical column, and turns touches and
 * scrolls into refresh and load-more callbacks. onInterceptTouchEvent takes over a downward drag
 * only when the list is at its top, and onTouchEvent then weighs the pull against mThreshold to
 * pick onHeaderRefreshing or onCancel. The flags mRefreshing and mLoadingMore block repeat calls
 * until refreshFinish or getMoreFinish clears them. setListView and setOnRefreshListener must be
 * called before touches or scrolls arrive, since both paths use them without a null check.
 */
package net.valvato.framework.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list under a refresh header (mode 0: a long pull down refreshes, a short one cancels) and over
 * a load-more footer (mode 2: the list's end or a tap loads more; mode 3: none).
 */
public class PullToRefreshView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onCancel();

		void onHeaderRefreshing(PullToRefreshView view);

		void onFooterLoading(PullToRefreshView view);
	}

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mThreshold;
	private ListView mListView;
	private OnRefreshListener mListener;
	private int mFooterMode;
	private float mDownY;
	private boolean mRefreshing;
	private boolean mLoadingMore;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Computed before the addText calls, because addText reads it as each text's minimum
		// height; at density 2 it is 120 px.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = addText();
		mFooter = addText();
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(v -> loadMore());
	}

	private TextView addText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setMinHeight(mThreshold);
		text.setVisibility(GONE);
		addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return text;
	}

	/** Mode 0, pull down to refresh, is the only header mode. */
	public void setHeaderMode(int mode) {
	}

	/**
	 * Only mode 2 shows the footer and lets loadMore fire; any other value hides it and turns
	 * load-more off.
	 */
	public void setFooterMode(int mode) {
		mFooterMode = mode;
		mFooter.setVisibility(mode == 2 ? VISIBLE : GONE);
	}

	public boolean isMoreShown() {
		return mFooter.getVisibility() == VISIBLE;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setListView(ListView listView, ListAdapter adapter) {
		mListView = listView;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// Index 1 puts the list between the header at 0 and the footer, which moves to 2. A height
		// of 0 with weight 1 lets it fill the space left over.
		addView(listView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Idle with the last item visible means the end was reached; loadMore itself checks the
		// footer mode and the in-flight flag.
		if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}

	private void loadMore() {
		if (mFooterMode == 2 && !mLoadingMore) {
			mLoadingMore = true;
			mFooter.setText("加载中...");
			mListener.onFooterLoading(this);
		}
	}

	/**
	 * Must follow each onFooterLoading, or no later load-more can start.
	 */
	public void getMoreFinish(boolean ok, String msg) {
		mLoadingMore = false;
		mFooter.setText("加载更多");
	}

	/**
	 * Must follow each onHeaderRefreshing; until then onTouchEvent returns false and no new pull
	 * starts.
	 */
	public void refreshFinish(boolean ok, String msg) {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		}
		boolean atTop = mListView.getChildCount() == 0
				|| mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0;
		// Takes the gesture only when no refresh is running, the list is at its top (empty, or its
		// first row not above the edge) and a move has gone more than the touch slop below the
		// down point.
		return !mRefreshing && atTop && e.getAction() == MotionEvent.ACTION_MOVE
				&& e.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return false;
		}
		// Halved, so the finger must travel twice the threshold: with a 120 px threshold, a 300 px
		// drag gives 150 and refreshes, while a 200 px drag gives 100 and cancels.
		float pulled = (e.getY() - mDownY) / 2;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			mHeader.setVisibility(VISIBLE);
			mHeader.setText(pulled > mThreshold ? "松开刷新" : "下拉刷新");
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			// Release or cancel decides the outcome: past the threshold the header stays up and
			// the flag blocks touch handling until refreshFinish; otherwise the header hides and
			// the listener is told it was cancelled.
			mRefreshing = pulled > mThreshold;
			if (mRefreshing) {
				mHeader.setText("正在刷新...");
				mListener.onHeaderRefreshing(this);
			} else {
				mHeader.setVisibility(GONE);
				mListener.onCancel();
			}
		}
		return true;
	}
}
