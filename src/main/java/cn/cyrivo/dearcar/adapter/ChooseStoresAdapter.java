/*
 * Adapter for the store column of the store picker: every store sits in one flat list. Each row
 * shows the store name, and the first store of an area also shows the area name as a header.
 * getPositionForSection is public, so a caller can find where an area's stores begin; it returns
 * -1 for an area with no stores.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.AreaStoresGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 所有区域的门店按区域顺序排成一列，每个区域第一家门店上方显示区域名
 */
public class ChooseStoresAdapter extends BaseAdapter {

	private List<AreaStoresGson.AreaDetail.StoresDetail> list;
	private LayoutInflater mInflater;

	public ChooseStoresAdapter(Context context, List<AreaStoresGson.AreaDetail.StoresDetail> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 该区域第一家门店的位置，没有则为 -1
	 */
	public int getPositionForSection(String areaName) {
		// Linear scan by exact name match with equals, so each store's areaName must be non-null.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAreaName().equals(areaName)) {
				return i;
			}
		}
		return -1;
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
			convertView = mInflater.inflate(R.layout.adapter_choose_stores_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String areaName = list.get(position).getAreaName();
		// Example: areas East, East, West give headers at rows 0 and 2. Each area's stores must
		// stay together, or only the first store of a split area gets a header.
		if (position == getPositionForSection(areaName)) {
			viewHolder.area.setVisibility(View.VISIBLE);
			viewHolder.area.setText(areaName);
		} else {
			viewHolder.area.setVisibility(View.GONE);
		}
		viewHolder.storeName.setText(list.get(position).getStoreName());
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.area) private TextView area;
		@ViewInject(R.id.store_name) private TextView storeName;
	}

}
