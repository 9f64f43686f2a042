/*
 * Brand column of the brand-car finder. Each row shows a brand logo and name; the row at
 * selectedPosition gets a light yellow background and the rest are white. setSelectedPosition
 * moves the highlight and redraws, and getresult returns the held list so a click position maps
 * back to its brand.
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
import cn.cyrivo.dearcar.model.BrandModel;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 寻找品牌车左侧的品牌列表，选中的品牌高亮显示
 */
public class FindCarBrandAdapter extends BaseAdapter {

	private Context mContext;
	private List<BrandModel> list;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no row, so nothing is highlighted until the caller picks one.
	 */
	private int selectedPosition = -1;

	public FindCarBrandAdapter(Context context, List<BrandModel> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
			convertView = mInflater.inflate(R.layout.adapter_brand_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_brand_car_icon,
				list.get(position).getBrandPic(), viewHolder.brandImage);
		// Name and background are reset on every call, because recycled rows carry the state of
		// the last position they showed.
		viewHolder.brandName.setText(list.get(position).getName());
		// 选中项浅黄底色，其余白色
		convertView.setBackgroundResource(position == selectedPosition
				? R.color.color_light_yellow : R.color.color_white);
		return convertView;
	}

	public List<BrandModel> getresult() {
		return list;
	}

	private class ViewHolder {
		@ViewInject(R.id.brand_image) private ImageView brandImage;
		@ViewInject(R.id.brand_name) private TextView brandName;
	}

}
