/*
 * Shows a summary of a rental order received as the serializable "order_obj" extra, then passes
 * that order on to PayCenterActivity for payment. onCreate injects the views and reads the order.
 * initData then fills in the car, time, store and fee rows, revealing the optional fee rows only
 * when their flag or amount calls for it. Pressing the submit button copies the displayed deposit
 * into the order and starts the payment screen with flag 4. If the extra is absent, only an error
 * toast appears and no field is filled.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity {
	
	private final String TAG = "ConfirmOrderActivity";
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.image)
	private ImageView mCarImage;
	@ViewInject(R.id.car)
	private TextView mCarName;
	@ViewInject(R.id.desc)
	private TextView mCarDesc;
	@ViewInject(R.id.take_time)
	private TextView mTakeTime;
	@ViewInject(R.id.return_time)
	private TextView mReturnTime;
	@ViewInject(R.id.take_store)
	private TextView mTakeStore;
	@ViewInject(R.id.return_store)
	private TextView mReturnStore;
	@ViewInject(R.id.fee_count)
	private TextView mFeeCount;
	@ViewInject(R.id.free_icon)
	private ImageView mFreeIcon;
	@ViewInject(R.id.fee_total)
	private TextView mFeeTotal;
	@ViewInject(R.id.total_cost)
	private TextView mTotalCost;
	@ViewInject(R.id.deposit)
	private TextView mDeposit;
	
	@ViewInject(R.id.ll_send_cost)
	private LinearLayout mLayoutSend;
	@ViewInject(R.id.total_send_cost)
	private TextView mTotalSend;
	@ViewInject(R.id.ll_take_cost)
	private LinearLayout mLayoutTake;
	@ViewInject(R.id.total_take_cost)
	private TextView mTotalTake;
	
	@ViewInject(R.id.ll_add_insurance)
	private LinearLayout mLayoutAdd;
	@ViewInject(R.id.count_add_insurance)
	private TextView mAddCount;
	@ViewInject(R.id.total_add_insurance)
	private TextView mAddTotalTxt;
	
	@ViewInject(R.id.ll_seatfee)
	private LinearLayout mLayoutSeat;
	@ViewInject(R.id.count_seatfee)
	private TextView mSeatCount;
	@ViewInject(R.id.total_seatfee)
	private TextView mSeatTotalTxt;

	@ViewInject(R.id.ll_day_cost)
	private LinearLayout mLayoutDay;
	@ViewInject(R.id.count_day_cost)
	private TextView mDayCount;
	@ViewInject(R.id.total_day_cost)
	private TextView mDayTotalTxt;
	
	@ViewInject(R.id.ll_hour_cost)
	private LinearLayout mLayoutHour;
	@ViewInject(R.id.count_hour_cost)
	private TextView mHourCount;
	@ViewInject(R.id.total_hour_cost)
	private TextView mHourTotalTxt;
	
	@ViewInject(R.id.ll_diff_addr)
	private LinearLayout mLayoutDiffAddr;
	@ViewInject(R.id.diff_addr_cost)
	private TextView mDiffAddrCost;

	@ViewInject(R.id.ll_store_addr)
	private LinearLayout mLayoutDiffStore;
	@ViewInject(R.id.diff_store_cost)
	private TextView mDiffStoreCost;

	@ViewInject(R.id.ll_time_out)
	private LinearLayout mLayoutTimeOut;
	@ViewInject(R.id.count_out_time)
	private TextView mCountTimeOut;
	@ViewInject(R.id.total_time_out)
	private TextView mTotalTimeOut;
	
	/**
	 * Set once in onCreate; initData reads it to fill the screen and toSubit writes the deposit
	 * into it before forwarding it.
	 */
	private OrderDetail order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fills every @ViewInject field; initData writes to those views, so this has to run first.
        ViewUtils.inject(this);
        order = (OrderDetail) getIntent().getSerializableExtra("order_obj");
        if(order != null){
        	initData();
        }else{
        	ToastUtil.showToast(this,R.string.operate_error);
        }
	}
	
	private void initData() {
		int type = order.getYoooLease();
        ImageLoaderUtils.loadImageToView(this, R.drawable.default_ride_car, order.getCarPic(), mCarImage);
        mCarName.setText(order.getYoooYbbdName()+" "+order.getYoooYbcsName());
        mCarDesc.setText(order.getCarDesc());
        // Both times pass through timeFormat, which drops the leading five characters before the
        // label is prefixed.
        mTakeTime.setText("取车时间:"+timeFormat(order.getYoooTakeTime()));
        mReturnTime.setText("还车时间:"+timeFormat(order.getYoooAlsoTime()));
        mTakeStore.setText("取车门店:"+order.getYoocTakeCity()+"-"+order.getYoooTakeName());
        mReturnStore.setText("还车门店:"+order.getYoocAlsoCity()+"-"+order.getYoooAlsoName());
        // Math.abs keeps the count positive even for a negative cost. The free icon is hidden only
        // for a positive cost, so it stays for zero or below.
        mFeeCount.setText("(1x"+Math.abs(order.getYoooProceduresCost())+")");
        if(order.getYoooProceduresCost()>0){
        	mFreeIcon.setVisibility(View.GONE);
        }
        mFeeTotal.setText(order.getYoooProceduresCost()+"");
        // The insurance and child-seat rows are made visible here only when their flag is exactly
        // 1; any other value leaves the layout's own visibility.
        if(order.getYoooIsInsurance() == 1){
        	mLayoutAdd.setVisibility(View.VISIBLE);
        	mAddCount.setText("("+order.getYoooTotalInsuStr()+")");
        	mAddTotalTxt.setText(""+order.getYoooTotalInsuCost());
        }
        if(order.getYoooIsChildseat() == 1){
        	mLayoutSeat.setVisibility(View.VISIBLE);
        	mSeatCount.setText("("+order.getYoooTotalChildStr()+")");
        	mSeatTotalTxt.setText(""+order.getYoooTotalChildCost());
        }
        // The day-rate row is always filled, with no visibility change, unlike the optional rows
        // around it.
        mDayCount.setText("("+order.getYoooTotalDayStr()+")");
        mDayTotalTxt.setText(""+order.getYoooTotalDayCost());
        // Each surcharge row below is revealed only when its amount is greater than zero, so a
        // zero or negative cost leaves that row as the layout defines it.
        if(order.getYoooDiffaddrCost()>0){
        	mLayoutDiffAddr.setVisibility(View.VISIBLE);
        	mDiffAddrCost.setText(""+order.getYoooDiffaddrCost());
        }
        if(order.getYoooDiffstoreCost()>0){
        	mLayoutDiffStore.setVisibility(View.VISIBLE);
        	mDiffStoreCost.setText(""+order.getYoooDiffstoreCost());
        }
        if(order.getYoooTotalTimeoutCost()>0){
        	mLayoutTimeOut.setVisibility(View.VISIBLE);
        	mCountTimeOut.setText(order.getYoooTotalTimeoutStr());
        	mTotalTimeOut.setText(""+order.getYoooTotalTimeoutCost());
        }
        if(order.getYoooSendCost()>0){
        	mLayoutSend.setVisibility(View.VISIBLE);
        	mTotalSend.setText(""+order.getYoooSendCost());
        }
        if(order.getYoooTakeCost()>0){
        	mLayoutTake.setVisibility(View.VISIBLE);
        	mTotalTake.setText(""+order.getYoooTakeCost());
        }
        
        int total = order.getYoooTotalCost();
        mTotalCost.setText(""+total);
        // The deposit is set to the total only up to 500: a total of 320 shows 320, while a total
        // of 800 leaves the deposit text as the layout holds it, and that text is what toSubit
        // later parses.
        if(total <= 500){
        	mDeposit.setText(""+total);
        }
	}
	
	/**
	 * Returns the text from index 5 onward, or "" when the input is empty or at most six
	 * characters long; for example "abcdefgh" (length 8) gives "fgh".
	 */
	private String timeFormat(String time){
		String msg = "";
		if(!time.equals("") && time.length()>6){
			msg = time.substring(5, time.length());
		}
		return msg;
	}
	
	@OnClick(R.id.btn_common)
	public void toSubit(View view){
		// The deposit comes back from the on-screen text rather than from the total, so it
		// reflects the 500 rule applied in initData; an empty text becomes 0 through strToInt.
		order.setYoooDeposit(strToInt(mDeposit.getText().toString().trim()));
		Intent intent = new Intent(ConfirmOrderActivity.this,PayCenterActivity.class);
		Bundle mBundle = new Bundle();
		// The payment screen receives flag 4 together with the updated order under the same
		// "order_obj" key used to read it.
		intent.putExtra("flag",4);
		mBundle.putSerializable("order_obj",order);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	/**
	 * Parses text as a double, giving 0.0 for an empty string instead of throwing.
	 */
	private Double strToDouble(String str){
		double num = 0.0;
		if(!str.equals("")){
			num = Double.valueOf(str);
		}
		return num;
	}
	
	/**
	 * Parses text as an int, giving 0 for an empty string; any other non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int strToInt(String str){
		int num = 0;
		if(!str.equals("")){
			num = Integer.parseInt(str);
		}
		return num;
	}
	
	@OnClick(R.id.iv_customer_back)
	public void finishView(View view){
		finish();
	}
}
