/*
 * Shows the models of one car series as list rows, each with its model name, short description and
 * price in units of 万. Each row has three buttons that open the cost calculator, the picture page
 * or the parameter page for that model, passing data through Intent extras. Rows are recycled
 * through a tagged ViewHolder, and setData replaces the list and redraws.
 */
package cn.cyrivo.dearcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.activity.BasicParametersActivity;
import cn.cyrivo.dearcar.activity.CarComputingActivity;
import cn.cyrivo.dearcar.activity.PictureActivity;
import cn.cyrivo.dearcar.model.CarModelGson;
import cn.cyrivo.dearcar.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CarModelAdapter extends BaseAdapter{
	
	private Context context;
	private List<CarModelGson.CarModelDetail> list;

	private LayoutInflater mInflater;
	
	public CarModelAdapter(Context context, List<CarModelGson.CarModelDetail> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list reference and triggers a redraw; getCount will then read the new
	 * size.
	 */
	public void setData(List<CarModelGson.CarModelDetail> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_car_model_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.modelNum.setText(list.get(position).getModelName());
		viewHolder.transimission.setText(list.get(position).getBriefDescription());
		// The firm cost is formatted by Tools.decimalFormat and given the 万 suffix.
		viewHolder.price.setText(Tools.decimalFormat(list.get(position).getFirmCost()) + "万");
		
		// The listeners are replaced on every bind, so a recycled row's buttons act on the current
		// position rather than the row it showed before.
		viewHolder.conmputingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The calculator receives the firm cost, total cost, model name and the totalCost3
				// and totalCost4 values under fixed extra keys.
				Intent intent = new Intent(context, CarComputingActivity.class);
				intent.putExtra("buy_car_price", list.get(position).getFirmCost());
				intent.putExtra("buy_car_total", list.get(position).getTotalCost());
				intent.putExtra("buy_car_name", list.get(position).getModelName());
				intent.putExtra("buy_car_total3", list.get(position).getTotalCost3());
				intent.putExtra("buy_car_total4", list.get(position).getTotalCost4());
				context.startActivity(intent);
			}
		});
		
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureActivity.class);
				// The id is sent as a String by appending "", so the receiving page must read it
				// with getStringExtra.
				intent.putExtra("buy_car_id", list.get(position).getBuyCarId() + "");
				context.startActivity(intent);
			}
		});
		
		viewHolder.parameterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BasicParametersActivity.class);
				// The parameter page gets the same String id extra under the same key as the
				// picture page.
				intent.putExtra("buy_car_id", list.get(position).getBuyCarId() + "");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Injected by ViewUtils from the annotated ids; every button listener is set again in getView.
	 */
	public class ViewHolder {
		@ViewInject(R.id.model) private TextView modelNum;
		@ViewInject(R.id.transimission) private TextView transimission;
		@ViewInject(R.id.price) private TextView price;
		@ViewInject(R.id.car_computing_btn) private Button conmputingBtn;
		@ViewInject(R.id.image_btn) private Button imageBtn;
		@ViewInject(R.id.parameter_btn) private Button parameterBtn;
	}

}
