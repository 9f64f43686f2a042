/*
 * Base for view animations. start first lets the subclass add its animators to the single shared
 * AnimatorSet through setupAnimation, then plays that set; getAnimatorSet exposes the same set to
 * callers.
 */
package cn.cyrivo.dearcar;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框显示动画的基类，子类在setupAnimation中加入各个动画
 */
public abstract class BaseEffects {

	protected long mDuration = 700;

	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
