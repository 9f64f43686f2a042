/*
 * ImageView that scales itself through view scale properties, driven by a ScaleGestureDetector
 * that zoom feeds; with only a Context constructor, it is created in code.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可两指缩放的图片（1到3倍），触摸事件由MyGallery转交
 */
public class MyImageView extends ImageView {

	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public MyImageView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale accumulates and is clamped: 2.5 times a factor of 1.4 gives 3.5, held at
				// 3.
				mScale = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor()));
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
	}

	public boolean zoom(MotionEvent event) {
		return mScaleDetector.onTouchEvent(event);
	}
}
