/*
 * Gallery that turns any fling into a single step and hands multi-finger gestures on a selected
 * MyImageView to its zoom method until the gesture ends.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 大图浏览：每次滑动只翻一张；两指操作交给当前的MyImageView缩放
 */
public class MyGallery extends Gallery {

	private boolean mZooming;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) sends DPAD_LEFT, moving to the previous item.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View view = getSelectedView();
		if (event.getPointerCount() > 1 && !mZooming && view instanceof MyImageView) {
			// 开始缩放时取消画廊自己的滑动和点击
			mZooming = true;
			// A cancelled copy resets the gallery's own drag and click tracking; the copy is
			// recycled after use.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mZooming) {
			((MyImageView) view).zoom(event);
			// Zoom mode ends on the final up or on a cancel.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mZooming = false;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
