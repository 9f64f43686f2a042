/*
 * Shows the cars offered for rent, each row with a car picture, a brand-and-series name, a price
 * range and a hot-car badge. setData replaces the list and redraws, and getResult returns the list
 * being shown. getView reuses rows through an injected holder and fills every field from the item
 * at that position.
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
import cn.cyrivo.dearcar.model.RentCarGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RentsPhurchasingAdapter extends BaseAdapter {

	private List<RentCarGson.RentCarDetail> list;
	private Context mContext;
	private LayoutInflater mInflater;

	public RentsPhurchasingAdapter(Context cxt, List<RentCarGson.RentCarDetail> list) {
		mInflater = LayoutInflater.from(cxt);
		this.list = list;
		this.mContext = cxt;
	}

	public void setData(List<RentCarGson.RentCarDetail> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_rent_purchasing_item,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext,
				R.drawable.default_rent_car_icon,
				list.get(position).getSeriesPic(), viewHolder.carImage);
		// Brand and series are joined with no separator between them.
		viewHolder.carName.setText(new StringBuilder().append(
				list.get(position).getBrandName()).append(
				list.get(position).getSeriesName()).toString());
		// Builds "min-max", for example "100-200" if Tools.decimalFormat returns those texts for
		// the two costs; the formatting of each number is left to that helper.
		viewHolder.carPrice.setText(new StringBuilder().append(
				Tools.decimalFormat(list.get(position).getMinCost())).append("-")
				.append(Tools.decimalFormat(list.get(position).getMaxCost()))
				.toString());
		// Only 0 hides and only 1 shows the badge. Any other value leaves the visibility a
		// recycled row already had.
		if(list.get(position).getIsHotCar() == 0)
			viewHolder.hotImage.setVisibility(View.GONE);
		else if(list.get(position).getIsHotCar() == 1)
			viewHolder.hotImage.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Hands back the live list the adapter draws from, not a copy.
	 */
	public List<RentCarGson.RentCarDetail> getResult() {
		return list;
	}

	public class ViewHolder {
		@ViewInject(R.id.car_image)
		private ImageView carImage;
		@ViewInject(R.id.hot_image)
		private ImageView hotImage;
		@ViewInject(R.id.car_name)
		private TextView carName;
		@ViewInject(R.id.car_price)
		private TextView carPrice;
	}
}
