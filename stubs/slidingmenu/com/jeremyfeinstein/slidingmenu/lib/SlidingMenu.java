// A small stand-in written for this project. It replaces the SlidingMenu library
// (com.jeremyfeinstein.slidingmenu.lib), which no Maven repository serves. It keeps only what the
// app calls: a menu view lying behind the content, shown by moving the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View mMenu;
	private View mContent;
	// width of the content that stays in sight while the menu shows
	private final int mBehindOffset;
	private boolean mShowing;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final int mTouchSlop;
	private float mDownX;
	private boolean mDownIgnored;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehindOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setMenu(View v) {
		if (mMenu != null) removeView(mMenu);
		mMenu = v;
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		v.setVisibility(mShowing ? VISIBLE : INVISIBLE);
	}

	public void setContent(View v) {
		if (mContent != null) removeView(mContent);
		mContent = v;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Takes the activity's content view (set before) and puts this menu in its place. */
	public void attachToActivity(Activity activity) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		setContent(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the menu when it is hidden, otherwise hides it. */
	public void toggle() {
		mShowing = !mShowing;
		place();
	}

	/** Hides the menu, e.g. after the content was switched. */
	public void showContent() {
		mShowing = false;
		place();
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/** A horizontal swipe that starts on this view moves the view itself, not the menu. */
	public void addIgnoredView(View v) {
		mIgnoredViews.add(v);
	}

	private void place() {
		if (mMenu != null) mMenu.setVisibility(mShowing ? VISIBLE : INVISIBLE);
		if (mContent != null) mContent.setTranslationX(mShowing ? Math.max(getWidth() - mBehindOffset, 0) : 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		place();
	}

	// A swipe to the right opens the menu, to the left closes it; a tap on the moved content closes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownIgnored = isIgnored(ev);
			return onContent(ev);
		}
		return swiped(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiped(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP && onContent(ev)) showContent();
		return true;
	}

	private boolean swiped(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mDownIgnored || Math.abs(dx) <= mTouchSlop || (dx > 0) == mShowing) return false;
		toggle();
		return true;
	}

	private boolean onContent(MotionEvent ev) {
		return mShowing && mContent != null && ev.getX() >= mContent.getTranslationX();
	}

	private boolean isIgnored(MotionEvent ev) {
		Rect r = new Rect();
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())) return true;
		}
		return false;
	}
}
