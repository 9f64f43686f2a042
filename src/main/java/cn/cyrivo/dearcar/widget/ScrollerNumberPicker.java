/*
 * Draws a string list as a wheel. The item at selected sits on the centre row between two lines,
 * other rows are one unitHeight apart, and a vertical drag shifts them all by offset. indexAt maps
 * any offset to the clamped index that would then be centred, so drawing, drag callbacks and the
 * final pick agree. On release or cancel the fling velocity adds rows, offset returns to zero and
 * endSelect reports the pick.
 */
package cn.cyrivo.dearcar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import cn.cyrivo.dearcar.R;

import java.util.ArrayList;

/**
 * 滚轮选择器：中间一行为选中项，上下拖动或快速滑动切换
 */
public class ScrollerNumberPicker extends View {

	private ArrayList<String> dataList = new ArrayList<String>();
	/** 选中项 */
	private int selected;
	/** 拖动中的偏移 */
	private float offset;
	/**
	 * Y of the ACTION_DOWN; offset is always measured from it, never accumulated.
	 */
	private float downY;
	/**
	 * Obtained on the first event of a gesture, then recycled and cleared on up or cancel.
	 */
	private VelocityTracker velocityTracker;

	private int normalColor;
	private float normalSize;
	private int selectedColor;
	private float selectedSize;
	private float unitHeight;
	private int itemNumber;
	private int lineColor;
	private boolean isEnable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff999999);
		normalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 28);
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		selectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 36);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 60);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xff999999);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for itemNumber rows, e.g. 5 × 60 = 300 px with the defaults, and resolveSize
		// caps it by the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemNumber * unitHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		int current = indexAt(offset);
		for (int i = 0; i < dataList.size(); i++) {
			// With height 300 (centre 150), selected 2 and offset 0, item 0 lands at 30 and item 4
			// at 270; an offset of +60 moves every row down one slot.
			float y = center + (i - selected) * unitHeight + offset;
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			paint.setColor(i == current ? selectedColor : normalColor);
			paint.setTextSize(i == current ? selectedSize : normalSize);
			// ascent is negative, so subtracting half of descent+ascent moves the baseline down
			// until the glyphs are centred on y.
			canvas.drawText(dataList.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		paint.setColor(lineColor);
		canvas.drawLine(0, center - unitHeight / 2, getWidth(), center - unitHeight / 2, paint);
		canvas.drawLine(0, center + unitHeight / 2, getWidth(), center + unitHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || dataList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Taken before offset changes, so selecting fires only when the centred item changes.
			int before = indexAt(offset);
			offset = event.getY() - downY;
			if (indexAt(offset) != before && onSelectListener != null) {
				onSelectListener.selecting(indexAt(offset), dataList.get(indexAt(offset)));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 快速滑动时按速度多滚动几项
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in px per second, so 0.1 adds a tenth of a second of motion: offset 20
			// at 1500 px/s gives 170, and 170/60 rounds to 3, which moves the pick three items
			// toward the start.
			selected = indexAt(offset + velocityTracker.getYVelocity() * 0.1f);
			velocityTracker.recycle();
			velocityTracker = null;
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	/** 按偏移算出的中间项 */
	private int indexAt(float move) {
		// A downward (positive) move brings earlier items to the centre; e.g. selected 5, move
		// -95, unit 60: -1.58 rounds to -2, giving index 7.
		int index = selected - Math.round(move / unitHeight);
		// Clamped to the list bounds; for an empty list the result is 0.
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	public void setData(ArrayList<String> data) {
		dataList = data;
		selected = Math.max(0, Math.min(selected, dataList.size() - 1));
		invalidate();
	}

	/** 设置选中项，不通知监听 */
	public void setDefault(int index) {
		if (index >= 0 && index < dataList.size()) {
			selected = index;
			invalidate();
		}
	}

	public String getSelectedText() {
		return dataList.isEmpty() ? "" : dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/** 滑动结束，id为选中项 */
		public void endSelect(int id, String text);

		/** 滑动中经过的项 */
		public void selecting(int id, String text);
	}
}
