/*
 * Lists ride-along car offers, showing car picture and name, start and end city, start and end
 * date, the longest rental in days and the discounted rent. updateView swaps in a new list and
 * redraws. getView reuses rows through an xUtils-injected holder and overwrites each field for the
 * current position.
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
import cn.cyrivo.dearcar.model.RideGson.RideDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RideCarAdapter extends BaseAdapter {

	private Context mContext;
	private List<RideDetail> list;
	private LayoutInflater mInflater;

	public RideCarAdapter(Context mContext, List<RideDetail> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateView(List<RideDetail> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_ride_car_item,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext,
				R.drawable.default_ride_car, list.get(position).getCarImg(),
				viewHolder.mImage);
		// Brand and series are separated by one space, so "A" and "B" show as "A B".
		viewHolder.mCar.setText(new StringBuilder()
				.append(list.get(position).getBrandName()).append(" ")
				.append(list.get(position).getSeriesName()).toString());
		viewHolder.mBeginCity.setText(list.get(position).getBeginCity());
		viewHolder.mEndCity.setText(list.get(position).getEndCity());
		// Both dates use the pattern yyyy-MM-dd, so a time on 5 March 2020 prints as "2020-03-05";
		// the conversion from the stored value is done by Tools.toFormatDate.
		viewHolder.mBeginTime.setText(Tools.toFormatDate(list.get(position)
				.getBeginTime(), "yyyy-MM-dd"));
		viewHolder.mEndTime.setText(Tools.toFormatDate(list.get(position)
				.getEndTime(), "yyyy-MM-dd"));
		// Appends the unit for days, so a maximum lease of 7 shows as "7天".
		viewHolder.mMaxLease.setText(new StringBuilder().append(
				list.get(position).getMaxLease()).append("天").toString());
		viewHolder.mRendCost.setText(list.get(position).getDiscountRent());
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.image)
		private ImageView mImage;
		@ViewInject(R.id.car)
		private TextView mCar;
		@ViewInject(R.id.begin_city)
		private TextView mBeginCity;
		@ViewInject(R.id.end_city)
		private TextView mEndCity;
		@ViewInject(R.id.begin_time)
		private TextView mBeginTime;
		@ViewInject(R.id.end_time)
		private TextView mEndTime;
		@ViewInject(R.id.max_lease)
		private TextView mMaxLease;
		@ViewInject(R.id.discount_rent)
		private TextView mRendCost;
	}
}
