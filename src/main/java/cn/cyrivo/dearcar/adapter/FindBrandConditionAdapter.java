/*
 * Shows the car series that match a brand search as list rows, each with a picture, brand and
 * series name, a price range, and a hot marker. Rows are recycled through a tagged ViewHolder, and
 * setData replaces the list and redraws. getResult gives callers the list the adapter currently
 * shows.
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

public class FindBrandConditionAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<RentCarGson.RentCarDetail> list;
	private Context mContext;
	
	public FindBrandConditionAdapter(Context cxt, List<RentCarGson.RentCarDetail> list) {
		mInflater = LayoutInflater.from(cxt);
		this.list = list;
		mContext = cxt;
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
		ViewHolder viewHoder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_rent_find_car_brand_item, null);
			viewHoder = new ViewHolder();
			ViewUtils.inject(viewHoder, convertView);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_rent_car_icon, 
				list.get(position).getSeriesPic(), viewHoder.carImage);
		// Brand and series names are joined with no separator.
		viewHoder.carName.setText(list.get(position).getBrandName() 
				+ list.get(position).getSeriesName());
		// Shows the range as min-max after Tools.decimalFormat on both ends.
		viewHoder.carPrice.setText(Tools.decimalFormat(list.get(position).getMinCost()) 
				+ "-" + Tools.decimalFormat(list.get(position).getMaxCost()));
		
		// Values 0 and 1 hide or show the hot marker; any other value leaves the visibility it had
		// before.
		if (list.get(position).getIsHotCar() == 0) {
			viewHoder.hotImage.setVisibility(View.GONE);
		} else if (list.get(position).getIsHotCar() == 1) {
			viewHoder.hotImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Returns the adapter's list reference, so changes made to it by the caller affect the rows
	 * after the next redraw.
	 */
	public List<RentCarGson.RentCarDetail> getResult() {
		return list;
	}
	
	public class ViewHolder {
		@ViewInject(R.id.car_image) private ImageView carImage;
		@ViewInject(R.id.car_name) private TextView carName;
		@ViewInject(R.id.car_price) private TextView carPrice;
		@ViewInject(R.id.hot_image) private ImageView hotImage;
	}

}
