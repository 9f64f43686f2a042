/*
 * Binds a list of rental orders to list rows, one row per order, showing the car picture, status
 * text, order code, car name, pick-up and return times, and the pick-up and return stores. Rows
 * are recycled through a ViewHolder stored as the view's tag, so getView fills every field again
 * on each call. updateView swaps in a new list and asks the list to redraw.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ByCarOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderDetail> list;
	private LayoutInflater mInflater;
	
	public ByCarOrderAdapter(Context context, List<OrderDetail> detail) {
		this.mContext = context;
		this.list = detail;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show up on the next redraw.
	 */
	public void updateView(List<OrderDetail> detail) {
		this.list = detail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids are not stable across updateView calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available: inflate one, inject its views and
		// keep the holder on the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_by_car_order_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_car_icon, 
				list.get(position).getCarPic(), viewHolder.mCarImage);
		// Status codes are mapped to Chinese labels by orderStatus below.
		orderStatus(viewHolder.mStatus, list.get(position).getYoooType());
		// Appending "" turns the code into text, so a null code shows as "null" instead of
		// failing.
		viewHolder.mOrderNum.setText(list.get(position).getYoooCode() + "");
		viewHolder.mCarName.setText(list.get(position).getYoooYbbdName() + " " + list.get(position).getYoooYbcsName());
		viewHolder.mCarDesc.setText(list.get(position).getCarDesc());
		// The pick-up and return times go through Tools.timeFormat and are prefixed with fixed
		// Chinese labels.
		viewHolder.mTakeTime.setText("取车时间:" + Tools.timeFormat(list.get(position).getYoooTakeTime()));
		viewHolder.mReturnTime.setText("还车时间:" + Tools.timeFormat(list.get(position).getYoooAlsoTime()));
		viewHolder.mTakeStore.setText("取车门店:" + list.get(position).getYoocTakeCity() 
				+ "-" + list.get(position).getYoooTakeName());
		viewHolder.mReturnStore.setText("还车门店:" + list.get(position).getYoocAlsoCity() 
				+ "-" + list.get(position).getYoooAlsoName());
		
		return convertView;
	}
	
	/**
	 * Sets the status label for the single-letter codes W, S, T, C, D and O; each check is
	 * independent and at most one can match. Any other code, including null, leaves the label text
	 * unchanged.
	 */
	private void orderStatus(TextView status, String type) {
		if ("W".equals(type)) {
			status.setText("待付款");
		} 
		if ("S".equals(type)) {
			status.setText("预定成功");
		}
		if ("T".equals(type)) {
			status.setText("租赁中");
		}
		if ("C".equals(type)) {
			status.setText("已取消");
		}
		if ("D".equals(type)) {
			status.setText("处理中");
		}
		if ("O".equals(type)) {
			status.setText("已完成");
		}
	}
	
	/**
	 * Its view fields are filled by ViewUtils.inject from the ids in the annotations, matched
	 * against the inflated row layout.
	 */
	private class ViewHolder {
		@ViewInject(R.id.image) private ImageView mCarImage;
		@ViewInject(R.id.car) private TextView mCarName;
		@ViewInject(R.id.desc) private TextView mCarDesc;
		@ViewInject(R.id.status) private TextView mStatus;
		@ViewInject(R.id.take_time) private TextView mTakeTime;
		@ViewInject(R.id.return_time) private TextView mReturnTime;
		@ViewInject(R.id.take_store) private TextView mTakeStore;
		@ViewInject(R.id.return_store) private TextView mReturnStore;
		@ViewInject(R.id.order_num) private TextView mOrderNum;
	}

}
