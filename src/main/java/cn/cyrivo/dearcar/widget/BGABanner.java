/*
 * Banner that stacks a ViewPager and a bottom row of dot ImageViews in a RelativeLayout.
 * setViewPagerViews builds one dot per page and an adapter over the given views, and page changes
 * repaint the dots. A self-reposting Runnable on a Handler advances pages; startAutoPlay,
 * setAutoPlayAble and onDetachedFromWindow start or cancel it.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrivo.dearcar.R;

import java.util.List;

/**
 * 广告轮播：ViewPager加底部的指示点，可自动播放
 */
public class BGABanner extends RelativeLayout {

	/**
	 * Raw pixels, not dp: used as dot-row padding and, halved, as each dot's side margins.
	 */
	private static final int POINT_SPACING = 10;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int AUTO_PLAY_INTERVAL = 3000;

	private ViewPager mViewPager;
	private LinearLayout mPointContainer;
	private List<View> mViews;
	private boolean mAutoPlayAble;
	private Handler mHandler = new Handler();

	private Runnable mAutoPlayTask = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps to the first page: with 3 pages, page 2 goes to 0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
			mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
		}
	};

	public BGABanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
		// Auto-play is on unless the attribute turns it off.
		mAutoPlayAble = a.getBoolean(R.styleable.BGABanner_pointAutoPlayAble, true);
		a.recycle();
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPointContainer = new LinearLayout(context);
		mPointContainer.setGravity(Gravity.CENTER);
		mPointContainer.setPadding(POINT_SPACING, POINT_SPACING, POINT_SPACING, POINT_SPACING);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		// Added after the pager, so the dots draw on top of it.
		addView(mPointContainer, params);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switchToPoint(position);
			}
		});
	}

	public void setViewPagerViews(List<View> views) {
		mViews = views;
		mPointContainer.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = lp.rightMargin = POINT_SPACING / 2;
			mPointContainer.addView(point, lp);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's View is its own key, so a View may appear only once in the list,
				// since a View can have only one parent.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Marks the first dot focused for the page shown after the new adapter is set.
		switchToPoint(0);
		startAutoPlay();
	}

	public void setAutoPlayAble(boolean autoPlayAble) {
		mAutoPlayAble = autoPlayAble;
		if (autoPlayAble) {
			startAutoPlay();
		} else {
			mHandler.removeCallbacks(mAutoPlayTask);
		}
	}

	private void startAutoPlay() {
		// Clearing first keeps only one chain of posts alive when this is called again.
		mHandler.removeCallbacks(mAutoPlayTask);
		// A single page never auto-advances.
		if (mAutoPlayAble && mViews != null && mViews.size() > 1) {
			mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
		}
	}

	private void switchToPoint(int position) {
		for (int i = 0; i < mPointContainer.getChildCount(); i++) {
			((ImageView) mPointContainer.getChildAt(i)).setImageResource(i == position ? R.drawable.point_focused
					: R.drawable.point_unfocused);
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the reposting loop once the banner leaves the window.
		mHandler.removeCallbacks(mAutoPlayTask);
	}
}
