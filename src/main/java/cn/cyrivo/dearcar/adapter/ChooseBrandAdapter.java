/*
 * Presents car brands as checkable rows and gathers the brand codes the user has checked. The
 * constructor reads a comma-separated set of preselected codes, and setData resets every row to
 * unchecked before marking those codes. Checked state is kept in a map by position rather than in
 * the row views, and getView restores it on each bind. getResult hands back the gathered codes
 * with duplicates removed.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.BrandGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ChooseBrandAdapter extends BaseAdapter {

	private Context mContext;
	private List<BrandGson.BrandDetail> list;
	private LayoutInflater mInflater;
	
	/**
	 * Stays null when the map passed to the constructor has no brandCode entry, and then nothing
	 * is preselected.
	 */
	private String[] preBrandCodes;
	/**
	 * May hold a code more than once; duplicates are removed on uncheck and in getResult.
	 */
	private List<String> result = new ArrayList<String>();
	/**
	 * Keyed by row position, so it describes the current list only and is rebuilt by setData.
	 */
	private HashMap<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();
	
	public ChooseBrandAdapter(Context context, List<BrandGson.BrandDetail> list, Map<String, String> pre) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// brandCode holds preselected codes separated by commas, e.g. "A,B" gives preBrandCodes {"A",
		// "B"}.
		String value = pre.get("brandCode");
		if (value != null) {
			preBrandCodes = value.split(",");
		}
	}
	
	@Override
	public int getCount() {
		// Covers the period before setData when the constructor was given a null list.
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	/**
	 * Marks each position unchecked, then applies the preselected codes; e.g. with three brands
	 * and preBrandCodes {"B"} matching position 1, the map ends as {0:false, 1:true, 2:false}.
	 */
	public void setData(List<BrandGson.BrandDetail> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			isCheckedMap.put(i, false);
		}
		setSelectStatus();
		notifyDataSetChanged();
	}
	
	/**
	 * For each preselected code, only the first matching position is marked and its code is added
	 * to result. Since this runs on every setData, result can pick up the same code again.
	 */
	private void setSelectStatus() {
		if (preBrandCodes != null) {
			for (String str : preBrandCodes) {
				for (int i = 0; i < list.size(); i++) {
					if (str.equals(list.get(i).getBrandCode())) {
						isCheckedMap.put(i, true);
						result.add(list.get(i).getBrandCode());
						break;
					}
				}
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_choose_brand_item, null);
			// Gives each new row a quarter of the parent's height, e.g. 800 pixels gives 200. When
			// the parent has not been laid out yet its height is 0, and the layout's own height is
			// used.
			int h = parent.getHeight();
			if (h > 0) {
				int height = h/4; // 设置每个ITEM的高度
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height);
				convertView.setLayoutParams(params);
			}
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_brand_car_icon, 
				list.get(position).getBrandPicture(), viewHolder.mImage);
		viewHolder.mName.setText(list.get(position).getBrandName());
	
		// The listener is attached before setChecked below, so a state change caused by binding is
		// written back for this row's own position with the same value it already had.
		viewHolder.mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckedMap.put(position, isChecked);
				if (isChecked) {
					result.add(list.get(position).getBrandCode());
				} else {
					// The list is deduplicated first because remove drops only the first matching
					// code.
					HashSet<String> hs = new HashSet<String>(result);
					result.clear();
					result.addAll(hs);
					result.remove(list.get(position).getBrandCode());
				}
			}
		});
		
		// Unboxing here needs an entry for every position, which setData supplies.
		boolean isCheck = isCheckedMap.get(position);
		viewHolder.mCheck.setChecked(isCheck);
		
		return convertView;
	}
	
	/**
	 * Deduplicates in place through a HashSet, so the returned list is the adapter's own list and
	 * its order follows the set, not the order in which codes were checked.
	 */
	public List<String> getResult() {
		HashSet<String> hs = new HashSet<String>(result);
		result.clear();
		result.addAll(hs);
		return result;
	}
	
	private class ViewHolder {
		@ViewInject(R.id.brand_image) private ImageView mImage;
		@ViewInject(R.id.brand_name) private TextView mName;
		@ViewInject(R.id.check) private CheckBox mCheck;
	}

}
