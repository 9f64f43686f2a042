/*
 * Shows the options of one rent filter condition, each row showing only the option's name. setData
 * swaps in a new list and redraws, so one adapter can serve each condition in turn. getResult
 * returns whichever list is current, so a clicked position can be mapped back to its option.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.ModelsGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 租购条件筛选（价格、级别、国别、变速箱）的选项列表
 */
public class ChooseRentConditionAdapter extends BaseAdapter {

	private List<ModelsGson.ModelsDetail> list;
	private LayoutInflater mInflater;

	public ChooseRentConditionAdapter(Context context, List<ModelsGson.ModelsDetail> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The caller's list is kept as given, not copied, so later changes to it appear after the next
	 * redraw.
	 */
	public void setData(List<ModelsGson.ModelsDetail> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_rent_codition_filter_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are reused through the holder in the tag, so only the text changes between
		// positions.
		viewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	public List<ModelsGson.ModelsDetail> getResult() {
		return list;
	}

	private class ViewHolder {
		@ViewInject(R.id.name) private TextView name;
	}

}
