/*
 * Lists rental cars with their picture, brand and series, description, pre-authorization amount,
 * daily and hourly rates, and an icon that marks a car as fully rented. Pictures are loaded
 * through an ImageFetcher tied to a shared ImageCache, with a default picture as the placeholder.
 * Rows are recycled through a tagged ViewHolder, and updateListView swaps in a new list and
 * redraws.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.ChooseCarGson;
import cn.cyrivo.dearcar.utils.ImageCache;
import cn.cyrivo.dearcar.utils.ImageFetcher;
import cn.cyrivo.dearcar.utils.ImageWorker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChooseCarAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChooseCarGson.ChooseCarDetail> list;
	private LayoutInflater mInflater;
	private ImageWorker mImageLoader;
	
	public ChooseCarAdapter(Context context, List<ChooseCarGson.ChooseCarDetail> detail) {
		this.mContext = context;
		this.list = detail;
		this.mInflater = LayoutInflater.from(context);
		// The fetcher is attached to the cache instance obtained from ImageCache.getInstance, so
		// loads can reuse images already cached.
		this.mImageLoader = new ImageFetcher(mContext);
		mImageLoader.setImageCache(ImageCache.getInstance(mContext));
	}
	
	public void updateListView(List<ChooseCarGson.ChooseCarDetail> detail) {
		this.list = detail;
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
			convertView = mInflater.inflate(R.layout.adapter_choose_car_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (!TextUtils.isEmpty(list.get(position).getCarImg())) {
			// The default picture is passed as the placeholder shown until the load completes.
			mImageLoader.loadImage(list.get(position).getCarImg(), viewHolder.mImage, R.drawable.default_ride_car);
		} else {
			// A recycled row drops the previous car's picture and any load still under way for it.
			viewHolder.mImage.setTag(null);
			viewHolder.mImage.setImageResource(R.drawable.default_ride_car);
		}
		
		viewHolder.mModels.setText(list.get(position).getBrandName() + " " + list.get(position).getSeriesName());
		viewHolder.mDesc.setText(list.get(position).getCarDesc());
		// The pre-authorization amount is shown after a fixed ￥ label.
		viewHolder.mPre.setText("预授权：￥" + list.get(position).getAuthorizationCost());
		viewHolder.mDayRental.setText(list.get(position).getAvgCost() + "");
		
		// A zero hourly cost hides both the rate and its label; otherwise the rate is truncated to
		// an int, e.g. 35.6 shows "35". A null cost would fail on doubleValue.
		if (list.get(position).getHourCost().doubleValue() != 0.0) {
			viewHolder.mHourly.setVisibility(View.VISIBLE);
			viewHolder.mHourlyTxt.setVisibility(View.VISIBLE);
			viewHolder.mHourly.setText(list.get(position).getHourCost().intValue() + "");
		} else {
			viewHolder.mHourly.setVisibility(View.GONE);
			viewHolder.mHourlyTxt.setVisibility(View.GONE);
		}
		
		// Only the value 1 shows the full icon; any other value shows the arrow.
		if (list.get(position).getIsFull() == 1) {
			viewHolder.mRightIcon.setImageResource(R.drawable.rented_full_icon);
		} else {
			viewHolder.mRightIcon.setImageResource(R.drawable.arrow);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		@ViewInject(R.id.image) private ImageView mImage;
		@ViewInject(R.id.models) private TextView mModels;
		@ViewInject(R.id.desc) private TextView mDesc;
		@ViewInject(R.id.pre) private TextView mPre;
		@ViewInject(R.id.day_rental) private TextView mDayRental;
		@ViewInject(R.id.hourly) private TextView mHourly;
		@ViewInject(R.id.hourly_txt) private TextView mHourlyTxt;
		@ViewInject(R.id.right_icon) private ImageView mRightIcon;
	}

}
