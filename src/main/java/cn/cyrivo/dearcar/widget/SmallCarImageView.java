/*
 * Sizes an image view to the width it is offered, with a height of that width times scale. Scale
 * is 0.5 unless the width-and-height constructor sets it; for example, 720 pixels wide gives 360
 * high.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 该View宽度取测量宽度，高度按照 宽度 * scale 计算。
 */
public class SmallCarImageView extends ImageView {

	public SmallCarImageView(Context context) {
		super(context);
	}

	/**
	 * The spacing arguments are not used, so scale stays at 0.5.
	 */
	public SmallCarImageView(Context context,int horizontalSpacing, int verticalSpacing) {
		super(context);
	}

	public SmallCarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float scale = 0.5f;
	public SmallCarImageView(Context context, float width, float height) {
		super(context);
		// For example, a width of 300 and a height of 200 give a scale of about 0.667.
		scale = height / width;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int mHeight = (int) (mWidth * scale);
		setMeasuredDimension(mWidth, mHeight);
	}

}
