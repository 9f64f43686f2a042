/*
 * Adapter for cities grouped by initial letter. Each row shows the city name, and a letter header
 * appears when the row's sortLetters differ from the row above. Groups are found by comparing
 * neighbours, so the list must be ordered by sortLetters for each letter to get exactly one
 * header.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.CityModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 按首字母分组的城市列表，每组第一项上方显示字母
 */
public class ChooseCityAdapter extends BaseAdapter {

	private List<CityModel> list;
	private LayoutInflater mInflater;

	public ChooseCityAdapter(Context context, List<CityModel> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.adapter_choose_city_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: letters A, A, B give headers on rows 0 and 2. Row 0 always gets one because it
		// has no row above. The whole string is compared with equals, so sortLetters must not be
		// null.
		String letter = list.get(position).getSortLetters();
		// 与上一项首字母不同时显示字母
		if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
			viewHolder.letter.setVisibility(View.VISIBLE);
			viewHolder.letter.setText(letter);
		} else {
			viewHolder.letter.setVisibility(View.GONE);
		}
		viewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.letter) private TextView letter;
		@ViewInject(R.id.name) private TextView name;
	}

}
