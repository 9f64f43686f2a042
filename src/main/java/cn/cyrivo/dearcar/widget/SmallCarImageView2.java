/*
 * Sizes an image view to the width it is offered, with a height of width times scale, where a
 * layout supplies scale through a scale attribute in the app's own namespace.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 该View宽度取测量宽度，高度按照xml中定义的scale值适配。
 */
public class SmallCarImageView2 extends ImageView {

	public SmallCarImageView2(Context context) {
		super(context);
	}

	public SmallCarImageView2(Context context,int horizontalSpacing, int verticalSpacing) {
		super(context);
	}

	public SmallCarImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute is read as text and parsed, so layouts using this constructor must set it
		// to a number; the field's 0.5 initializer runs before this constructor body, so the
		// parsed value is the one kept.
		String attribute = attrs.getAttributeValue("http://schemas.android.com/apk/res/cn.cyrivo.dearcar", "scale");
		scale = Float.parseFloat(attribute);
	}

	private float scale = 0.5f;
	public SmallCarImageView2(Context context, float width, float height) {
		super(context);
		// For example, a width of 400 and a height of 300 give a scale of 0.75, so a 400-pixel
		// measured width yields a height of 300.
		scale = height / width;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int mHeight = (int) (mWidth * scale);
		setMeasuredDimension(mWidth, mHeight);
	}

}
