/*
 * Lists special rental offers, showing a car picture, the validity text, the car name, the
 * struck-through normal daily rent and the special price. updateView replaces the list and
 * redraws. getView recycles rows through an xUtils-injected holder and writes every field for the
 * item at the given position.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.SpecialsGson.SpecialsDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SpecialsAdapter extends BaseAdapter {

	private Context mContext;
	private List<SpecialsDetail> list;
	private LayoutInflater mInflater;

	public SpecialsAdapter(Context mContext, List<SpecialsDetail> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateView(List<SpecialsDetail> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_specials_item,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty address shows the default picture, so a recycled row drops the previous one.
		ImageLoaderUtils.loadImageToView(mContext,
				R.drawable.default_specail_icon, list.get(position).getCarPic(),
				viewHolder.mImage);
		viewHolder.mValidity.setText(list.get(position).getValidity());
		viewHolder.mModels.setText(list.get(position).getCarName());
		// Builds the normal daily price line, for example a cost of 300 shows as "原租金： ￥300/日".
		viewHolder.mOriginalRent.setText("原租金： ￥"
				+ list.get(position).getCarCost() + "/日");
		// setFlags replaces all of the paint's flags rather than adding one, which turns off
		// anti-aliasing along with any other flag. The next line turns anti-aliasing back on so
		// the struck-through text is drawn smooth.
		viewHolder.mOriginalRent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.mOriginalRent.getPaint().setAntiAlias(true);
		// Appending to a StringBuilder turns the special price into text whatever its type before
		// it is shown.
		viewHolder.mSpecialOffer.setText(new StringBuilder().append(
				list.get(position).getSpecailCost()).toString());
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.image)
		private ImageView mImage;
		@ViewInject(R.id.validity)
		private TextView mValidity;
		@ViewInject(R.id.models)
		private TextView mModels;
		@ViewInject(R.id.original_rent)
		private TextView mOriginalRent;
		@ViewInject(R.id.special_offer)
		private TextView mSpecialOffer;
	}
}
