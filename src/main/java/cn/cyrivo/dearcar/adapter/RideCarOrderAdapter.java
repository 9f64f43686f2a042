/*
 * Lists ride-car bookings, one row per booking, with car picture, status, booking code, car name
 * and description, plus pick-up and return times and stores. updateView replaces the list and
 * redraws. getView reuses rows through an injected holder, turns the status code into text with
 * orderStatus, and prefixes each time and store line with its label.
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
import cn.cyrivo.dearcar.model.RideOrdainGson.RideOrdainDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RideCarOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<RideOrdainDetail> list;
	private LayoutInflater mInflater;

	public RideCarOrderAdapter(Context mContext, List<RideOrdainDetail> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateView(List<RideOrdainDetail> list) {
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.adapter_by_car_order_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext,
				R.drawable.default_car_icon, list.get(position).getCarImg(),
				viewHolder.mCarImage);
		// The status is set before the other fields. An unknown code leaves the recycled row's
		// earlier status text in place.
		orderStatus(viewHolder.mStatus, list.get(position).getYoroType());
		// Appending to a StringBuilder turns the code into text whatever its type, and a null
		// becomes "null".
		viewHolder.mOrderNum.setText(new StringBuilder().append(
				list.get(position).getYoroCode()).toString());
		viewHolder.mCarName.setText(new StringBuilder().append(
				list.get(position).getBrandName()).append(" ")
				.append(list.get(position).getSeriesName()).toString());
		viewHolder.mCarDesc.setText(list.get(position).getCarDesc());
		// Pick-up and return lines carry their labels, with the time text coming from
		// Tools.timeFormat.
		viewHolder.mTakeTime.setText("取车时间:"
				+ Tools.timeFormat(list.get(position).getTakeTime()));
		viewHolder.mReturnTime.setText("还车时间:"
				+ Tools.timeFormat(list.get(position).getAlsoTime()));
		// Store lines read "label:city-store", so city X and store Y give "取车门店:X-Y"; the return
		// line uses the end city and return store the same way.
		viewHolder.mTakeStore.setText("取车门店:"
				+ list.get(position).getBeginCity() + "-"
				+ list.get(position).getTakeStore());
		viewHolder.mReturnStore.setText("还车门店:"
				+ list.get(position).getEndCity() + "-"
				+ list.get(position).getAlsoStore());
		return convertView;
	}

	/**
	 * Same code table as the rental orders: W awaiting payment, S booked, T renting, C cancelled,
	 * D processing, O completed. Each check is a separate if, and a null type matches none.
	 */
	private void orderStatus(TextView mStatus, String type) {
		if ("W".equals(type)) {
			mStatus.setText("待付款");
		}
		if ("S".equals(type)) {
			mStatus.setText("预定成功");
		}
		if ("T".equals(type)) {
			mStatus.setText("租赁中");
		}
		if ("C".equals(type)) {
			mStatus.setText("已取消");
		}
		if ("D".equals(type)) {
			mStatus.setText("处理中");
		}
		if ("O".equals(type)) {
			mStatus.setText("已完成");
		}
	}

	private class ViewHolder {
		@ViewInject(R.id.status)
		private TextView mStatus;
		@ViewInject(R.id.image)
		private ImageView mCarImage;
		@ViewInject(R.id.order_num)
		private TextView mOrderNum;
		@ViewInject(R.id.car)
		private TextView mCarName;
		@ViewInject(R.id.desc)
		private TextView mCarDesc;
		@ViewInject(R.id.take_time)
		private TextView mTakeTime;
		@ViewInject(R.id.return_time)
		private TextView mReturnTime;
		@ViewInject(R.id.take_store)
		private TextView mTakeStore;
		@ViewInject(R.id.return_store)
		private TextView mReturnStore;
	}
}
