/*
 * Shows a ride-sharing order received as a serializable extra under "order_ride" and forwards it
 * to the payment screen. onCreate injects the views and fills them in initData only when the order
 * is present; otherwise a toast is shown and the views keep their layout contents. The submit
 * button passes the same object on, together with the integer flag 5.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 顺风车确定订单
 */
@ContentView(R.layout.activity_ride_confirm_order)
public class RideConfirmOrderActivity extends BaseActivity {

	private final String TAG = RideConfirmOrderActivity.class.getSimpleName();
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.image)
	private ImageView mCarImage;
	@ViewInject(R.id.car)
	private TextView mCarName;
	@ViewInject(R.id.desc)
	private TextView mCarDesc;
	@ViewInject(R.id.take_store)
	private TextView mTakeStore;
	@ViewInject(R.id.return_store)
	private TextView mReturnStore;
	@ViewInject(R.id.take_time)
	private TextView mTakeTime;
	@ViewInject(R.id.return_time)
	private TextView mReturnTime;
	@ViewInject(R.id.limit_lease)
	private TextView mLimitLease;
	
	@ViewInject(R.id.total_cost)
	private TextView mTotalCost;
	@ViewInject(R.id.rental_cost)
	private TextView mRentalCost;
	
	@ViewInject(R.id.deposit)
	private TextView mDeposit;
	
	
	private RideOrdainGson.RideOrdainDetail order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The cast expects the sender to have stored a RideOrdainDetail under this key.
		order = (RideOrdainGson.RideOrdainDetail) getIntent().getSerializableExtra("order_ride");
		if(order != null){
			initData();
		}else{
			ToastUtil.showToast(this, R.string.operate_error);
		}
	}
	
	private void initData(){
		// The image loader is called only for a non-empty URL, with default_car_icon as the
		// placeholder.
		if(!TextUtils.isEmpty(order.getCarImg())){
			ImageLoaderUtils.loadImageToView(this, R.drawable.default_car_icon, order.getCarImg(), mCarImage);
		}
		mCarName.setText(order.getBrandName()+order.getSeriesName());
		mCarDesc.setText(order.getCarDesc());
		// Both times pass through timeFormat, which drops their first five characters.
		mTakeTime.setText("取车时间:"+timeFormat(order.getTakeTime()));
		mReturnTime.setText("还车时间:"+timeFormat(order.getAlsoTime()));
		mTakeStore.setText("取车门店:"+order.getBeginCity()+"-"+order.getTakeStore());
		mReturnStore.setText("还车门店:"+order.getEndCity()+"-"+order.getAlsoStore());
		mLimitLease.setText("限租期:"+order.getMaxLease()+"天");
		
		mTotalCost.setText(order.getDiscountRent());
		mRentalCost.setText(order.getDiscountRent());
		mDeposit.setText(order.getDiscountRent());
	}
	
	/**
	 * Returns an empty string for values of six characters or fewer. Longer values lose their
	 * first five characters, so a 16-character time yields its last 11.
	 */
	private String timeFormat(String time){
		String msg = "";
		if(!time.equals("") && time.length()>6){
			msg = time.substring(5, time.length());
		}
		return msg;
	}
	
	@OnClick(R.id.submit)
	public void toSubit(View view){
		Intent intent = new Intent(this,PayCenterActivity.class);
		Bundle mBundle = new Bundle();
		// PayCenterActivity receives the order under the same key it arrived with, so that screen
		// can read it back from its extras.
		mBundle.putSerializable("order_ride", order);
		intent.putExtras(mBundle);
		intent.putExtra("flag", 5);
		startActivity(intent);
	}
	
	@OnClick(R.id.left)
	public void finishView(View view){
		finish();
	}
}
