/*
 * Shows the cars found by the condition search: a picture, brand plus series name, the cost range
 * and a hot marker. setData replaces the list and redraws, so one adapter can be reused for each
 * new search. getResult returns the current list so clicks can be mapped to cars. Pictures load
 * through ImageLoaderUtils with a default image.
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

/**
 * 条件找车的结果：车系图片、品牌车系名、价格区间和热门标记
 */
public class FilterResultAdapter extends BaseAdapter {

	/**
	 * Kept because the image loader needs a Context on every row.
	 */
	private Context mContext;
	private List<RentCarGson.RentCarDetail> list;
	private LayoutInflater mInflater;

	public FilterResultAdapter(Context context, List<RentCarGson.RentCarDetail> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.adapter_filter_result_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RentCarGson.RentCarDetail detail = list.get(position);
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_rent_car_icon,
				detail.getSeriesPic(), viewHolder.carImage);
		// Brand and series names are joined with no separator.
		viewHolder.carName.setText(detail.getBrandName() + detail.getSeriesName());
		// Minimum and maximum costs each go through Tools.decimalFormat and are joined with a
		// hyphen into one min-max text.
		viewHolder.carPrice.setText(Tools.decimalFormat(detail.getMinCost()) + "-"
				+ Tools.decimalFormat(detail.getMaxCost()));
		// Only the value 1 shows the marker. Every other value hides it, which also clears a
		// marker left on a recycled row.
		viewHolder.hotImage.setVisibility(detail.getIsHotCar() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public List<RentCarGson.RentCarDetail> getResult() {
		return list;
	}

	private class ViewHolder {
		@ViewInject(R.id.car_image) private ImageView carImage;
		@ViewInject(R.id.car_name) private TextView carName;
		@ViewInject(R.id.car_price) private TextView carPrice;
		@ViewInject(R.id.hot_image) private ImageView hotImage;
	}

}
