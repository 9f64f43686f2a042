/*
 * Shows places near the user in a list, each row with a name, a distance in metres or kilometres
 * and an address. The caller passes a new list and a layout mode to toNotifyChange, which sorts
 * the list and redraws it. getView then builds or reuses rows for that mode. In mode 0 a row whose
 * place has a phone number shows a tappable icon. Tapping it opens a confirm dialog (toCallPhone),
 * and confirming opens the phone dialer with that number.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.NearMapDetail;
import cn.cyrivo.dearcar.utils.DistanceComparator;
import cn.cyrivo.dearcar.widget.NiftyDialogBuilder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class NearMapAdapter extends BaseAdapter {

	private Context mContext;
	private List<NearMapDetail> list = null;
	/**
	 * Pattern "#.0" always prints one decimal and drops a zero integer part, so 2.5 prints as
	 * "2.5" and 0.5 as ".5".
	 */
	private DecimalFormat df=new DecimalFormat("#.0");
	private DistanceComparator mComparator;
	/**
	 * Picks the row layout and is also returned as the view type of every row. It must stay 0 or
	 * 1, because getViewTypeCount reports two types.
	 */
	private int flag = 0;
	
	public NearMapAdapter(Context mContext,List<NearMapDetail> list){
		this.mContext = mContext;
		this.list = list;
		 mComparator = new DistanceComparator();
	}

	/**
	 * Replaces the shown list and the layout mode together. Because the mode is also the view
	 * type, rows built for the old mode are not handed back as convertView for the new one.
	 */
	public void toNotifyChange(List<NearMapDetail> list, int flag) {
		this.list = list;
		this.flag = flag;
		// Sorts the caller's list in place with the distance comparator, so the caller's own list
		// changes order as well.
		Collections.sort(this.list, mComparator);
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
	public int getItemViewType(int position) {
		// Every position gets the same type, so all rows on screen share whichever layout the
		// current flag selects.
		return flag;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle; otherwise the holder stored
		// in the tag is reused and all of its fields are overwritten below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if(flag==0){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_near_map_item, null);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_near_map_item2, null);
			}
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mName.setText(list.get(position).getmName());
		// The spacing is divided by 1000 and switches to kilometres only above 1. For example,
		// 2500 gives 2.5 and "2.5KM", while 800 gives "800.0M". Exactly 1000 gives 1.0, which is
		// not above 1, so it prints "1000.0M".
		if((list.get(position).getmSpacing()/1000.0)>1){
			viewHolder.mSpacing.setText(df.format(list.get(position).getmSpacing()/1000.0) + "KM");
		}else{
			viewHolder.mSpacing.setText(df.format(list.get(position).getmSpacing()) + "M");
		}
		viewHolder.mAddr.setText(list.get(position).getmAddr());
		// Only the mode-0 layout's icon is shown or hidden here; in mode 1 the icon is left as the
		// layout defines it. An empty or null phone hides the icon so a recycled row does not keep
		// an old listener visible.
		if(flag==0){
			if(TextUtils.isEmpty(list.get(position).getmTel())){
				viewHolder.mImage.setVisibility(View.GONE);
			}else{
				viewHolder.mImage.setVisibility(View.VISIBLE);
				viewHolder.mImage.setOnClickListener(new toCallPhone(list.get(position).getmTel()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.name)
		private TextView mName;
		@ViewInject(R.id.spacing)
		private TextView mSpacing;
		@ViewInject(R.id.addr)
		private TextView mAddr;
		@ViewInject(R.id.image)
		private ImageView mImage;
	}
	
	/**
	 * Click listener that holds one row's phone number and, on tap, asks before dialling. The
	 * first button only closes the dialog; the second, labelled "dial", closes it and opens the
	 * dialer.
	 */
	private class toCallPhone implements OnClickListener{
		private String phone;
		public toCallPhone(String phone){
			this.phone = phone;
		}
		@Override
		public void onClick(View arg0) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
			dialogBuilder.withMessage(phone);
			dialogBuilder.withButton2Text("拨打");
			dialogBuilder
					.setButton1Click(new OnClickListener() {
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					})
					.setButton2Click(new OnClickListener() {
						public void onClick(View v) {
							dialogBuilder.dismiss();
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call itself.
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
							mContext.startActivity(intent);
						}
					}).show();
		}
		
	}

}
