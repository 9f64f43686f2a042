/*
 * Offers a single wheel of order-status labels and reports the matching status code. initData
 * fills two parallel lists, display text in mDataList and codes in mData, so a single index,
 * tempStatusIndex, links them. initInflate then loads the labels into a ScrollerNumberPicker. When
 * a scroll finishes, the listener stores the new index and posts a message whose handler notifies
 * the registered OnSelectingListener, after which getType returns the code for that index.
 */
package cn.cyrivo.dearcar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyrivo.dearcar.R;

import java.util.ArrayList;

/**
 * 订单状态
 * 
 */
public class OrderStatusPicker extends LinearLayout {

	/** 刷新界面 */
	private static final int REFRESH_VIEW = 0x001;
	/** 状态 */
	private ScrollerNumberPicker statusPicker;

	
	// 记录上一次的index
	private int tempStatusIndex = 0;

	private Context context;

	// 状态显示列表
	private ArrayList<String> mDataList = new ArrayList<String>();
	// 状态对应的类型值
	private ArrayList<String> mData = new ArrayList<String>();

	public OrderStatusPicker(Context context) {
		super(context);
		this.context = context;
		initData();
		initInflate();
	}

	/**
	 * Used when the picker is declared in a layout; it fills the same data and wheel.
	 */
	public OrderStatusPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
		initInflate();
	}

	/**
	 * Entries must be added in pairs to keep both lists aligned; the first label maps to an empty
	 * code, and the wheel opens on it because tempStatusIndex starts at 0.
	 */
	private void initData() {
		mDataList.add("不限");
		mData.add("");
		mDataList.add("待付款");
		mData.add("W");
		mDataList.add("预定成功");
		mData.add("S");
		mDataList.add("租赁中");
		mData.add("T");
		mDataList.add("已取消");
		mData.add("C");
		mDataList.add("处理中");
		mData.add("D");
		mDataList.add("已完成");
		mData.add("O");

	}
	/**
	 * Reads the code at the last finished selection, or the empty code if nothing has been chosen
	 * yet.
	 */
	public String getType() {
		return mData.get(tempStatusIndex);
	}


	/**
	 * 初始化界面
	 * 
	 */
	protected void initInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.picker_order_status, this);
		// 注册控件
		statusPicker = (ScrollerNumberPicker) findViewById(R.id.status);
			
		// 设置状态滚轮
		statusPicker.setData(mDataList);
		statusPicker.setDefault(tempStatusIndex);
		
		statusPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;

				// Only a changed index is checked against the wheel's size, before it is stored
				// below.
				if (tempStatusIndex != id) {
					// 判断上一个 index 大于 最后的index
					int listSize = statusPicker.getListSize();
					if (id > listSize) {
						statusPicker.setDefault(listSize - 1);
					}
				}
				tempStatusIndex = id;
				// Sending through the handler means the listener is called after endSelect
				// returns, and it always receives true.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 用于点击确定按钮之后，外界获取状态的实时监听
	 */
	private OnSelectingListener onSelectingListener;

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};
}
