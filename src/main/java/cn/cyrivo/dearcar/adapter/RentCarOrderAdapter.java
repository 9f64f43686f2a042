/*
 * Lists a user's car-rental orders, one row per order, showing its order code, car name,
 * description, status text and car picture. setData swaps in a new list and redraws, and getResult
 * hands back the list currently shown. getView reuses row views through a holder filled by xUtils
 * injection. setOrderStatus turns a one-letter status code into its display text.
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
import cn.cyrivo.dearcar.model.RentOrderGson.RentOrderDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RentCarOrderAdapter extends BaseAdapter {

	private List<RentOrderDetail> list;
	private Context mContext;
	private LayoutInflater mInflater;

	public RentCarOrderAdapter(Context context,
			List<RentOrderDetail> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	public void setData(List<RentOrderDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list object the adapter renders, not a copy, so changes made through it
	 * show on the next redraw.
	 */
	public List<RentOrderDetail> getResult() {
		return list;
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
			convertView = mInflater.inflate(R.layout.adapter_rent_car_order_item,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mOrderNum.setText(list.get(position).getYoboCode());
		// Brand and series are joined with no separator, so "A" and "B" show as "AB"; a null part
		// is appended as the text "null".
		viewHolder.mCarName.setText(new StringBuilder().append(
				list.get(position).getBrandName()).append(list.get(position)
				.getSeriesName()).toString());
		viewHolder.mDescription.setText(list.get(position).getCarDesc());
		// A code that matches no branch leaves the view's current text, which on a recycled row is
		// the status of whatever order the row showed before.
		setOrderStatus(viewHolder.mOrderStatus, list.get(position).getYoboType());
		ImageLoaderUtils.loadImageToView(mContext, R.drawable.default_rent_car_icon,
				list.get(position).getCarPic(), viewHolder.mImage);
		return convertView;
	}

	/**
	 * Maps the codes C, D, O, S, T and W to cancelled, processing, completed, booked, renting and
	 * awaiting payment. The checks are independent ifs, so at most one matches for any code, and
	 * null matches none because equals is called on the literal.
	 */
	private void setOrderStatus(TextView textView, String type) {
		if ("C".equals(type)) {
			textView.setText("已取消");
		}
		if ("D".equals(type)) {
			textView.setText("处理中");
		}
		if ("O".equals(type)) {
			textView.setText("已完成");
		}
		if ("S".equals(type)) {
			textView.setText("预定成功");
		}
		if ("T".equals(type)) {
			textView.setText("租赁中");
		}
		if ("W".equals(type)) {
			textView.setText("待付款");
		}
	}

	public class ViewHolder {
		@ViewInject(R.id.image)
		private ImageView mImage;
		@ViewInject(R.id.order_num)
		private TextView mOrderNum;
		@ViewInject(R.id.car_name)
		private TextView mCarName;
		@ViewInject(R.id.order_status)
		private TextView mOrderStatus;
		@ViewInject(R.id.description)
		private TextView mDescription;
	}
}
