/*
 * Vertical LinearLayout wrapping one AdapterView between an inflated header and footer. The
 * header's top margin starts at minus its height, hiding it; that one margin slides everything,
 * rising toward 0 to show the header or dropping below minus header height to reveal the footer.
 * canPull decides when to take a drag, onTouchEvent moves the margin, and release starts a refresh
 * or snaps back; callers end a refresh with the matching complete method.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

/**
 * 下拉刷新、上拉加载更多：头部在列表上方，尾部在列表下方，拖动时改变头部的topMargin露出它们
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Pull direction codes held in mPullState; 0 means no pull in progress.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private AdapterView<?> mAdapterView;
	/**
	 * Raw screen Y of the last handled touch.
	 */
	private int mLastY;
	private int mPullState;
	/**
	 * Set while a refresh runs; canPull refuses every drag until a complete method clears it.
	 */
	private boolean mRefreshing;
	/** 是否允许下拉刷新 */
	private boolean mRefreshEnable = true;
	/** 是否允许上拉加载 */
	private boolean mLoadEnable = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		// Measuring with unspecified specs gives the header's natural height before any layout
		// pass.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterView.measure(0, 0);
		mFooterHeight = mFooterView.getMeasuredHeight();
		// Added after inflation, so it sits below the XML children; if several children are
		// AdapterViews, the last one is watched.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// The delta is from the down point; once intercepted, the first move in onTouchEvent
			// still measures from there.
			return canPull(y - mLastY);
		}
		return false;
	}

	/** 列表在顶部往下拉，或在底部往上拉时由本控件接管 */
	private boolean canPull(int deltaY) {
		// Drags under 10 px stay with the list.
		if (mRefreshing || mAdapterView == null || Math.abs(deltaY) < 10) {
			return false;
		}
		View first = mAdapterView.getChildAt(0);
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// An empty list can always be pulled down; otherwise the first item must be shown with its
		// top at or below the list's top padding.
		if (deltaY > 0 && mRefreshEnable && (first == null
				|| mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop())) {
			mPullState = PULL_DOWN;
			return true;
		}
		// Pulling up needs the last item fully shown, so an empty list never loads more.
		if (deltaY < 0 && mLoadEnable && last != null
				&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		int topMargin = getHeaderTopMargin();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Halving finger movement gives drag resistance: with a 60 px header, a 150 px pull
			// moves the margin from -60 to 15, past 0, so release refreshes.
			topMargin += (y - mLastY) / 2;
			mLastY = y;
			if (mPullState == PULL_DOWN) {
				setHeaderTopMargin(Math.max(topMargin, -mHeaderHeight));
				setState(mHeaderView, topMargin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label, topMargin >= 0);
			} else if (mPullState == PULL_UP) {
				setHeaderTopMargin(Math.min(topMargin, -mHeaderHeight));
				// The footer is fully shown once the margin passes minus header plus footer
				// height, e.g. -110 for 60 and 50.
				boolean release = -topMargin >= mHeaderHeight + mFooterHeight;
				setState(mFooterView, release ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label, !release);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the margin as last applied, which the clamps above keep on the pulled side.
			if (mPullState == PULL_DOWN && topMargin >= 0) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && -topMargin >= mHeaderHeight + mFooterHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			mPullState = 0;
			break;
		}
		return true;
	}

	/** 箭头朝上或朝下，并显示提示文字 */
	private void setState(View view, int textRes, boolean arrowUp) {
		// Header and footer use different view ids, chosen by identity with mHeaderView.
		ImageView image = (ImageView) view.findViewById(view == mHeaderView
				? R.id.pull_to_refresh_image : R.id.pull_to_load_image);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(arrowUp ? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
		view.findViewById(view == mHeaderView ? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress)
				.setVisibility(View.GONE);
		((TextView) view.findViewById(view == mHeaderView ? R.id.pull_to_refresh_text : R.id.pull_to_load_text))
				.setText(textRes);
	}

	/** 显示刷新中 */
	private void setRefreshing(View view, int textRes) {
		mRefreshing = true;
		view.findViewById(view == mHeaderView ? R.id.pull_to_refresh_image : R.id.pull_to_load_image)
				.setVisibility(View.GONE);
		view.findViewById(view == mHeaderView ? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress)
				.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(view == mHeaderView ? R.id.pull_to_refresh_text : R.id.pull_to_load_text))
				.setText(textRes);
	}

	/** 头部刷新，并通知监听 */
	public void headerRefreshing() {
		// Public, so a refresh can also start from code; margin 0 pins the full header in view.
		setHeaderTopMargin(0);
		setRefreshing(mHeaderView, R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		// Holds the footer fully in view while loading.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		setRefreshing(mFooterView, R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Must follow each header refresh, or every later pull stays blocked.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderHeight);
		setState(mHeaderView, R.string.pull_to_refresh_pull_label, false);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderHeight);
		setState(mFooterView, R.string.pull_to_refresh_footer_pull_label, true);
		mRefreshing = false;
	}

	/** 允许或禁止下拉刷新 */
	public void stopRefresh(boolean enable) {
		// true allows pulling down; false turns it off.
		mRefreshEnable = enable;
	}

	/** 允许或禁止上拉加载（最后一页时禁止） */
	public void stopLoadPull(boolean enable) {
		mLoadEnable = enable;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Reassigning the params triggers a new layout with the moved margin.
		mHeaderView.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
