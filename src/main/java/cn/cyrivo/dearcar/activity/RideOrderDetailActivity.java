/*
 * Shows one ride order fetched by its code and lets the user cancel it. onCreate reads orderId
 * and, when it is not empty, showView posts getOpenOrder. A successful reply is stored in order
 * and drawn by successView, which passes the status letter to orderStatus. Cancelling goes through
 * a confirm dialog to cancleOrder, which posts updateOrderCancel with the same code. On success it
 * redraws the status as cancelled and sets result code RideCarOrderActivity.BY_RIDE for the
 * caller.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NiftyDialogBuilder;

import com.google.gson.Gson;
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

/**
 * 顺风车订单详情
 */
@ContentView(R.layout.activity_ride_order_detail)
public class RideOrderDetailActivity extends BaseActivity{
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
	@ViewInject(R.id.take_time)
	private TextView mTakeTime;
	@ViewInject(R.id.return_time)
	private TextView mReturnTime;
	@ViewInject(R.id.take_store)
	private TextView mTakeStore;
	@ViewInject(R.id.return_store)
	private TextView mReturnStore;
	@ViewInject(R.id.limit_lease)
	private TextView mLimitLease;
	@ViewInject(R.id.total_cost)
	private TextView mTotalCost;
	@ViewInject(R.id.btn_cancle)
	private Button mBtnCancle;
	
	/**
	 * Null until getOpenOrder succeeds; successView and cancleOrder both read from it.
	 */
	private RideOrdainGson.RideOrdainDetail order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		String mOrderId = getIntent().getStringExtra("orderId");
		// An empty code skips the request and leaves the page unfilled; the extra has to be
		// present, because equals is called on it.
		if(!mOrderId.equals("")){
			showView(mOrderId);
		}
	}
	private void showView(String mOrderId){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getOpenOrder");
		params.addQueryStringParameter("clazz", "rideOrder");
		// The order code goes in the query string here, not in the body.
		params.addQueryStringParameter("yoroCode", mOrderId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						RideOrdainGson result = gson.fromJson(
								responseInfo.result, RideOrdainGson.class);
						// A refused reply draws nothing and shows no message; only a network
						// failure shows a toast.
						if (result.getFlag()) {
							order = result.getData();
							successView();
						} 
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(RideOrderDetailActivity.this, R.string.network_exception);
					}
				});
	}
	private void successView(){
		mOrderNum.setText(order.getYoroCode());
		orderStatus(order.getYoroType());
		ImageLoaderUtils.loadImageToView(this, R.drawable.default_ride_car, order.getCarImg(), mCarImage);
		mCarName.setText(order.getBrandName()+" "+order.getSeriesName());
		mCarDesc.setText(order.getCarDesc());
		// Times pass through Tools.timeFormat; stores read as city-store, e.g. begin city A and
		// store B give 取车门店:A-B.
		mTakeTime.setText("取车时间:"+Tools.timeFormat(order.getTakeTime()));
		mReturnTime.setText("还车时间:"+Tools.timeFormat(order.getAlsoTime()));
		mTakeStore.setText("取车门店:"+order.getBeginCity()+"-"+order.getTakeStore());
		mReturnStore.setText("还车门店:"+order.getEndCity()+"-"+order.getAlsoStore());
		mLimitLease.setText("限租期:"+order.getMaxLease()+"天");
		mTotalCost.setText(order.getDiscountRent());
	}
	// Only an order awaiting payment can be cancelled
	private void orderStatus(String type){
		// Hiding first gives each call a known starting state, e.g. after a cancel,
		// orderStatus("C") hides the button that "W" had shown.
		mBtnCancle.setVisibility(View.GONE);
		if("W".equals(type)){
			mStatus.setText("待付款");
			mBtnCancle.setVisibility(View.VISIBLE);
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
	@OnClick(R.id.btn_cancle)
	public void toCancle(View view){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("提示");
		dialogBuilder.withMessage("是否确认取消订单");
		// Only button 2's text is set here; button 1's handler just closes the dialog.
		dialogBuilder.withButton2Text("确定");
		dialogBuilder.setButton1Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
			
		}).setButton2Click(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is handed along and stays open until the cancel request returns, when
				// both callbacks dismiss it.
				cancleOrder(dialogBuilder);
			}
			
		}).show();
	}
	private void cancleOrder(final NiftyDialogBuilder dialogBuilder){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateOrderCancel");
		params.addQueryStringParameter("clazz", "rideOrder");
		params.addQueryStringParameter("yoroCode", order.getYoroCode());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						dialogBuilder.dismiss();
						Gson gson = new Gson();
						BaseGson result = gson.fromJson(
								responseInfo.result, BaseGson.class);
						if (result.getFlag()) {
							// Redraws locally instead of fetching again, which also hides the
							// cancel button; setResult then tells the caller that the order
							// changed, while the page stays open.
							orderStatus("C");
							setResult(RideCarOrderActivity.BY_RIDE);
						} 
						// The server message is shown on both success and refusal.
						ToastUtil.showToast(RideOrderDetailActivity.this, result.getMsg());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						dialogBuilder.dismiss();
						ToastUtil.showToast(RideOrderDetailActivity.this, R.string.network_exception);
					}
				});
	}
	@OnClick(R.id.back)
	public void finishView(View view){
		finish();
	} 
}
