/*
 * RadioGroup whose measuring and layout are replaced by AutoWrapLayout.flow, while RadioGroup
 * still handles which button is checked.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 自动换行的单选组，排列方式同AutoWrapLayout
 */
public class AutoWrapRadio extends RadioGroup {

	public AutoWrapRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width is taken from the spec as given; height is what flow needs, limited by the spec.
		setMeasuredDimension(width, resolveSize(AutoWrapLayout.flow(this, width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		AutoWrapLayout.flow(this, r - l, true);
	}
}
