/*
 * Adapter for brands sorted by initial letter. Each row shows the brand name, and a letter header
 * appears only on the first row with that letter. getView finds that row with
 * getPositionForSection, a linear scan, so headers mark group starts only when the list is ordered
 * by sortLetters. getResult returns the same list the adapter holds.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.BrandModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 按首字母分组的品牌列表，每组第一项上方显示字母
 */
public class ChooseBrandByAbcAdapter extends BaseAdapter {

	private List<BrandModel> list;
	private LayoutInflater mInflater;

	public ChooseBrandByAbcAdapter(Context context, List<BrandModel> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_choose_car_brand_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// sortLetters must be non-empty, since its first char is read here and in
		// getPositionForSection. Example: letters A, A, B give 0 for A and 2 for B, so rows 0 and
		// 2 show headers and row 1 hides it.
		String letter = list.get(position).getSortLetters();
		// 该字母首次出现的位置才显示字母
		if (position == getPositionForSection(letter.charAt(0))) {
			viewHolder.letter.setVisibility(View.VISIBLE);
			viewHolder.letter.setText(letter);
		} else {
			// GONE rather than INVISIBLE, so a recycled row that once showed a header takes no
			// space for it.
			viewHolder.letter.setVisibility(View.GONE);
		}
		viewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有则为 -1
	 */
	public int getPositionForSection(int section) {
		// Only the first char of each sortLetters is compared with section, which the caller
		// passes as a char widened to int.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public List<BrandModel> getResult() {
		return list;
	}

	private class ViewHolder {
		@ViewInject(R.id.letter) private TextView letter;
		@ViewInject(R.id.brand_name) private TextView name;
	}

}
