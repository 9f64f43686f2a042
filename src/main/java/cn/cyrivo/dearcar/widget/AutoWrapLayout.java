/*
 * Flow layout: onMeasure and onLayout both call the static flow, once to total the height and once
 * to place children, so the two passes agree. AutoWrapRadio reuses flow.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行
 */
public class AutoWrapLayout extends ViewGroup {

	/** 子控件之间的间距（dp） */
	private static final int SPACING = 8;

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(flow(this, width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(this, r - l, true);
	}

	/** 按行排列子控件（layout为true时放置），返回所需高度 */
	static int flow(ViewGroup group, int width, boolean layout) {
		// 8 dp in pixels, e.g. 16 px at density 2.
		int space = (int) (SPACING * group.getResources().getDisplayMetrics().density);
		int left = group.getPaddingLeft();
		int x = left;
		int y = group.getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps only after a row's first child, so an over-wide child still gets a row of its
			// own. Example: width 300, spacing 16, widths 120, 120, 120: x goes 0, 136, then 272 +
			// 120 exceeds 300 and wraps.
			if (x > left && x + w > width - group.getPaddingRight()) {
				x = left;
				y += rowHeight + space;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + space;
			rowHeight = Math.max(rowHeight, h);
		}
		// Total height is the last row's bottom plus bottom padding.
		return y + rowHeight + group.getPaddingBottom();
	}
}
