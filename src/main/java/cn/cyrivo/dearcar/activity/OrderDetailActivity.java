/*
 * Shows one rental order that it fetches from the server by the code passed in the launching
 * intent under "orderId", and lets the user pay, cancel or ask to modify it. onCreate injects the
 * views, then initData starts showView. The callback of showView's POST stores the parsed order in
 * the order field and fills the screen through successView and orderStatus. The order field is the
 * shared state: toPay and cancleOrder read its code, and cancleOrder reuses orderStatus to switch
 * the screen to the cancelled state. Each request shows a progress dialog that both callback paths
 * dismiss.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.OrderGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NiftyDialogBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity{
	@ViewInject(R.id.status)
	private TextView mStatus;
	@ViewInject(R.id.order_num)
	private TextView mOrderNum;
	@ViewInject(R.id.image)
	private ImageView mCarImage;
	@ViewInject(R.id.car)
	private TextView mCarName;
	@ViewInject(R.id.desc)
	private TextView mCarDesc;
	@ViewInject(R.id.pre)
	private TextView mPre;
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
	@ViewInject(R.id.count_add_insurance)
	private TextView mAddCount;
	@ViewInject(R.id.total_add_insurance)
	private TextView mAddTotalTxt;
	@ViewInject(R.id.layout)
	private LinearLayout mLayout;
	@ViewInject(R.id.count_seatfee)
	private TextView mSeatCount;
	@ViewInject(R.id.total_seatfee)
	private TextView mSeatTotalTxt;
	@ViewInject(R.id.count_day_cost)
	private TextView mDayCount;
	@ViewInject(R.id.total_day_cost)
	private TextView mDayTotalTxt;
	@ViewInject(R.id.count_hour_cost)
	private TextView mHourCount;
	@ViewInject(R.id.total_hour_cost)
	private TextView mHourTotalTxt;
	@ViewInject(R.id.ll_seatfee)
	private LinearLayout mLayoutSeat;
	@ViewInject(R.id.ll_hour_cost)
	private LinearLayout mLayoutHour;
	@ViewInject(R.id.ll_day_cost)
	private LinearLayout mLayoutDay;
	@ViewInject(R.id.ll_send_cost)
	private LinearLayout mLayoutSend;
	@ViewInject(R.id.ll_take_cost)
	private LinearLayout mLayoutTake;
	@ViewInject(R.id.ll_add_insurance)
	private LinearLayout mLayoutAdd;
	@ViewInject(R.id.total_cost)
	private TextView mTotalCost;
	@ViewInject(R.id.total_send_cost)
	private TextView mTotalSend;
	@ViewInject(R.id.total_take_cost)
	private TextView mTotalTake;
	@ViewInject(R.id.ll_time_out)
	private LinearLayout mLayoutTimeOut;
	@ViewInject(R.id.count_out_time)
	private TextView mCountTimeOut;
	@ViewInject(R.id.total_time_out)
	private TextView mTotalTimeOut;
	@ViewInject(R.id.ll_diff_addr)
	private LinearLayout mLayoutDiffAddr;
	@ViewInject(R.id.diff_addr_cost)
	private TextView mDiffAddrCost;
	@ViewInject(R.id.ll_store_addr)
	private LinearLayout mLayoutDiffStore;
	@ViewInject(R.id.diff_store_cost)
	private TextView mDiffStoreCost;
	@ViewInject(R.id.pay)
	private Button mBtnPay;
	@ViewInject(R.id.ll_pre_cost)
	private LinearLayout mLayoutPreCost;
	@ViewInject(R.id.pre_cost)
	private TextView mPreCost;
	@ViewInject(R.id.ll_candm)
	private LinearLayout mLayoutCM;
	
	/**
	 * Holds the parsed order from the last successful load; it stays null until showView's
	 * callback gets a reply whose flag is true, and toPay and cancleOrder read its code.
	 */
	private OrderDetail order;
	
	private final String TAG = "OrderDetailActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout from @ContentView, fills every @ViewInject field and binds the @OnClick
		// methods; it must come before initData, whose callbacks write to these views.
		ViewUtils.inject(this);
		initData();
	}
	private void initData(){
		Bundle extras = getIntent().getExtras();
		String mOrderId = extras.getString("orderId");
		// An empty order code skips the request, so the screen keeps the layout's defaults.
		if(!mOrderId.equals("")){
			showView(mOrderId);
		}
	}
	private void showView(String mOrderId){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		// The server picks its handler from method and clazz; yoooCode carries the order code to
		// look up.
		params.addQueryStringParameter("method", "getOpenOrder");
		params.addQueryStringParameter("clazz", "drivOrder");
		params.addQueryStringParameter("yoooCode", mOrderId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						OrderGson result;
						try {
							// Gson returns null for empty input and throws JsonParseException or a
							// subclass for malformed text, so both cases end up as a null result.
							result = gson.fromJson(responseInfo.result, OrderGson.class);
						} catch (JsonParseException e) {
							result = null;
						}
						// 空的或不是 JSON 的回复按网络异常处理
						if (result == null) {
							onFailure(null, responseInfo.result);
							return;
						}
						// A parsed reply with a false flag leaves the screen unfilled and shows no
						// toast.
						if (result.getFlag()) {
							order = result.getData();
							successView();
						} 
					}
					

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(OrderDetailActivity.this, R.string.network_exception);
					}
				});
	}
	private void successView(){
		mOrderNum.setText(order.getYoooCode()+"");
		// orderStatus runs before the fees are filled; for type W it also reads the deposit from
		// order, which is already set at this point.
		orderStatus(order.getYoooType());
		mPre.setText("￥"+order.getYoooAuthorizationCost());
		int mIslease = order.getYoooLease();//是否是融资租车
		ImageLoaderUtils.loadImageToView(this, R.drawable.default_ride_car, order.getCarPic(), mCarImage);
		mCarName.setText(order.getYoooYbbdName()+" "+order.getYoooYbcsName());
		mCarDesc.setText(order.getCarDesc());
		mTakeTime.setText("取车时间:"+timeFormat(order.getYoooTakeTime()));
		mReturnTime.setText("还车时间:"+timeFormat(order.getYoooAlsoTime()));
		mTakeStore.setText("取车门店:"+order.getYoocTakeCity()+"-"+order.getYoooTakeName());
		mReturnStore.setText("还车门店:"+order.getYoocAlsoCity()+"-"+order.getYoooAlsoName());
		// The count shows the absolute value while the total keeps the sign, so a cost of -30
		// shows (1x30) and -30. The free icon is hidden only for a cost above zero, so it stays
		// for both 0 and -30.
		mFeeCount.setText("(1x"+Math.abs(order.getYoooProceduresCost())+")");
		if(order.getYoooProceduresCost()>0)mFreeIcon.setVisibility(View.GONE);
		mFeeTotal.setText(""+order.getYoooProceduresCost());
		// The insurance and child seat rows are shown only when their flag is exactly 1; otherwise
		// they keep the layout's visibility and text.
		if(order.getYoooIsInsurance()==1){
			mLayoutAdd.setVisibility(View.VISIBLE);
			mAddCount.setText("("+order.getYoooTotalInsuStr()+")");
			mAddTotalTxt.setText(order.getYoooTotalInsuCost()+"");
		}
		
		if(order.getYoooIsChildseat()==1){
			mLayoutSeat.setVisibility(View.VISIBLE);
			mSeatCount.setText("("+order.getYoooTotalChildStr()+")");
			mSeatTotalTxt.setText(order.getYoooTotalChildCost()+"");
		}
		
		mDayCount.setText("("+order.getYoooTotalDayStr()+")");
		mDayTotalTxt.setText(order.getYoooTotalDayCost()+"");
		// Each optional fee row below is revealed only for a cost above zero; a zero or negative
		// cost leaves the row as the layout has it.
		if(order.getYoooDiffaddrCost()>0){
			mLayoutDiffAddr.setVisibility(View.VISIBLE);
			mDiffAddrCost.setText(order.getYoooDiffaddrCost()+"");
		}
		if(order.getYoooDiffstoreCost()>0){
			mLayoutDiffStore.setVisibility(View.VISIBLE);
			mDiffStoreCost.setText(order.getYoooDiffstoreCost()+"");
		}
		if(order.getYoooTotalTimeoutCost()>0){
			mLayoutTimeOut.setVisibility(View.VISIBLE);
			mCountTimeOut.setText(order.getYoooTotalTimeoutStr());
			mTotalTimeOut.setText(order.getYoooTotalTimeoutCost()+"");
		}
		if(order.getYoooSendCost()>0){
			mLayoutSend.setVisibility(View.VISIBLE);
			mTotalSend.setText(order.getYoooSendCost()+"");
		}
		if(order.getYoooTakeCost()>0){
			mLayoutTake.setVisibility(View.VISIBLE);
			mTotalTake.setText(order.getYoooTakeCost()+"");
		}
		// The total comes from the server as is and is not summed from the rows above.
		int total = order.getYoooTotalCost();
		mTotalCost.setText(total+"");
	}
	/**
	 * Makes the main layout visible and hides the deposit row, the pay button and mLayoutCM, then
	 * shows them again only for W. Calling it again, as cancleOrder does with C, therefore hides
	 * what an earlier W call showed. A type other than W, S, T, C, D or O leaves the status text
	 * unchanged.
	 */
	private void orderStatus(String type){
		mLayout.setVisibility(View.VISIBLE);
		mLayoutPreCost.setVisibility(View.GONE);
		mBtnPay.setVisibility(View.GONE);
		mLayoutCM.setVisibility(View.GONE);
		if("W".equals(type)){
			mStatus.setText("待付款");
			mLayoutPreCost.setVisibility(View.VISIBLE);
			mBtnPay.setVisibility(View.VISIBLE);
			mLayoutCM.setVisibility(View.VISIBLE);
			// toPay passes this same deposit value to the pay screen.
			mPreCost.setText("￥"+order.getYoooDeposit());
		}
		if("S".equals(type)){
			mStatus.setText("预定成功");
		}
		if("T".equals(type)){
			mStatus.setText("租赁中");
		}if("C".equals(type)){
			mStatus.setText("已取消");
		}if("D".equals(type)){
			mStatus.setText("处理中");
		}if("O".equals(type)){
			mStatus.setText("已完成");
		}
	}
	// Drops the first five characters (the year part) of the time string
	private String timeFormat(String time){
		String msg = "";
		// A string of six characters or fewer gives an empty result; for the seven-character
		// abcdefg the result is fg.
		if(!time.equals("")&&time.length()>6){
			msg = time.substring(5, time.length());
		}
		return msg;
	}
	@OnClick(R.id.pay)
	public void toPay(View view){
		
		// Sends the loaded order's code and its deposit, as text, under the extras orderId and
		// mPrice.
		if(!order.getYoooCode().equals("")){
			Intent intent = new Intent(this,PayCenterActivity2.class);
			intent.putExtra("orderId", order.getYoooCode());
			intent.putExtra("mPrice", order.getYoooDeposit()+"");
			startActivity(intent);
		}
	}
	@OnClick(R.id.btn_cancle)
	public void toCancle(View view){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("提示");
		dialogBuilder.withMessage("是否确认取消订单");
		dialogBuilder.withButton2Text("确定");
		// Button 1 only closes the dialog. Button 2 starts the cancel request and passes the
		// dialog along, so the dialog stays open until the request ends.
		dialogBuilder.setButton1Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
			
		}).setButton2Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cancleOrder(dialogBuilder);
			}
			
		}).show();
	}
	private void cancleOrder(final NiftyDialogBuilder dialogBuilder){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateOrderCancel");
		params.addQueryStringParameter("clazz", "drivOrder");
		// Uses the code of the loaded order rather than the intent extra.
		params.addQueryStringParameter("yoooCode", order.getYoooCode());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						dialogBuilder.dismiss();
						Gson gson = new Gson();
						BaseGson result;
						try {
							result = gson.fromJson(responseInfo.result, BaseGson.class);
						} catch (JsonParseException e) {
							result = null;
						}
						if (result == null) {
							onFailure(null, responseInfo.result);
							return;
						}
						// On success the screen switches to the cancelled state, and
						// ByCarOrderActivity.BY_CAR is set as the result for the launching
						// activity. The server message is shown as a toast whether or not the flag
						// is true.
						if (result.getFlag()) {
							orderStatus("C");
							setResult(ByCarOrderActivity.BY_CAR);
						} 
						ToastUtil.showToast(OrderDetailActivity.this, result.getMsg());
					}
					

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						dialogBuilder.dismiss();
						ToastUtil.showToast(OrderDetailActivity.this, R.string.network_exception);
					}
				});
	}
	@OnClick(R.id.btn_modify)
	public void toModify(View view){
		String msg = "修改功能正在开发中，如需要修改请致电4000-000-000.由此带来的不便请谅解。";
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("提示");
		dialogBuilder.withMessage(msg);
		dialogBuilder.withButton2Text("拨打客服电话");
		// Button 1 just closes the dialog; button 2 closes it and then hands off to
		// Tools.callTell.
		dialogBuilder.setButton1Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
			
		}).setButton2Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				Tools.callTell(OrderDetailActivity.this);
			}
			
		}).show();
	}
	@OnClick(R.id.back)
	public void finishView(View view){
		// Closes the screen without setting a result here; a result is set only after a successful
		// cancel.
		finish();
	} 
}
