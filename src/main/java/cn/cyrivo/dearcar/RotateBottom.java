/*
 * Entrance animation for a view: over the inherited duration it swings the view down from 90
 * degrees about the X axis and slides it up 300 pixels into place, while it fades in over 1.5
 * times that duration.
 */
package cn.cyrivo.dearcar;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(
                mDuration),
            ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(
                mDuration),
            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(
                mDuration * 3 / 2));
    }
}
