/*
 * Adapter for the area column of the store picker. Each row shows one area name; the selected row
 * has a white background and the rest are gray. The caller moves the highlight with
 * setSelectedPosition, which redraws the list, and reads a name by position with getAreaName.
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
 * 选择门店左侧的区域列表，选中的区域高亮显示
 */
public class ChooseAreaAdapter extends BaseAdapter {

	private List<AreaStoresGson.AreaDetail> list;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first area is highlighted before any choice is made.
	 */
	private int selectedPosition = 0;

	public ChooseAreaAdapter(Context context, List<AreaStoresGson.AreaDetail> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the visible rows so the old highlight is cleared and the new one is drawn.
		notifyDataSetChanged();
	}

	public String getAreaName(int position) {
		return list.get(position).getAreaName();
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
			// Rows are inflated once and then reused. The holder kept in the tag carries the
			// injected view, so a recycled row skips the lookup.
			convertView = mInflater.inflate(R.layout.adapter_choose_area_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text and background are both reset on every call, because a recycled row still holds the
		// values of the position it last showed.
		viewHolder.area.setText(list.get(position).getAreaName());
		// 选中项白底，其余灰底
		convertView.setBackgroundResource(position == selectedPosition
				? R.color.color_white : R.color.color_gray_bg);
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.area) private TextView area;
	}

}
