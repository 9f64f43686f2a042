/*
 * Creates an order on the server and then pays it with the Alipay SDK. onCreate checks the intent
 * flag: 4 takes an OrderDetail from order_obj, and any other value takes a ride detail from
 * order_ride. It fills in the car name and price and calls addOrder at once. addOrder posts the
 * object's fields and, on success, stores the returned code in mOrderId and in the object.
 * toAlipay refuses to start until mOrderId is set, runs PayTask on a worker thread and reports
 * back through mHandler on the main thread.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.OrderGson;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

import java.util.Map;

/**
 * 支付中心：提交订单（flag 4 一般预约，flag 5 顺风车），再用支付宝支付
 */
@ContentView(R.layout.activity_pay_center)
public class PayCenterActivity extends BaseActivity {

	@ViewInject(R.id.order_num)
	private TextView mOrderNum;
	@ViewInject(R.id.car)
	private TextView mCarName;
	@ViewInject(R.id.price)
	private TextView mPrice;

	/**
	 * onCreate sets only one of order and ride; the reply parser and toAlipay test order != null
	 * to tell which kind of order this is.
	 */
	private OrderDetail order;
	private RideOrdainGson.RideOrdainDetail ride;
	/**
	 * Null until the server accepts the order; toAlipay uses that as its guard.
	 */
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		if (getIntent().getIntExtra("flag", 0) == 4) {
			order = (OrderDetail) getIntent().getSerializableExtra("order_obj");
			mCarName.setText(order.getYoooYbbdName() + " " + order.getYoooYbcsName());
			mPrice.setText("￥" + order.getYoooDeposit());
			addOrder("drivOrder", order);
		} else {
			ride = (RideOrdainGson.RideOrdainDetail) getIntent().getSerializableExtra("order_ride");
			mCarName.setText(ride.getBrandName() + " " + ride.getSeriesName());
			mPrice.setText("￥" + ride.getDiscountRent());
			addOrder("rideOrder", ride);
		}
	}

	/**
	 * 提交订单：订单的每个字段按其字段名作为参数，服务器返回订单号，状态为待付款
	 */
	private void addOrder(final String clazz, Object bean) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addOrder");
		params.addQueryStringParameter("clazz", clazz);
		// Gson turns the bean into a JSON object and each top-level field becomes a body parameter
		// under its field name, e.g. a numeric field of 200 is sent as "200". Each field must
		// serialise to a primitive, because getAsString throws on a nested object or array; Gson's
		// default serialisation leaves null fields out.
		for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue().getAsString());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						// The parser is chosen from which object was set, not from the intent
						// flag; either way mOrderId is set only when the reply's flag is true.
						if (order != null) {
							OrderGson result = gson.fromJson(responseInfo.result, OrderGson.class);
							if (result.getFlag()) {
								mOrderId = result.getData().getYoooCode();
								order.setYoooCode(mOrderId);
							} else {
								// On refusal mOrderId stays null, and the dialog's button closes
								// the page.
								showRefusal(result.getMsg());
							}
						} else {
							RideOrdainGson result = gson.fromJson(responseInfo.result, RideOrdainGson.class);
							if (result.getFlag()) {
								mOrderId = result.getData().getYoroCode();
								ride.setYoroCode(mOrderId);
							} else {
								showRefusal(result.getMsg());
							}
						}
						// Skipped after a refusal, so the order number field stays blank.
						if (mOrderId != null) {
							mOrderNum.setText(mOrderId);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// After a network failure mOrderId stays null, and since addOrder runs
						// only from onCreate, paying stays blocked on this page.
						ToastUtil.showToast(PayCenterActivity.this, R.string.network_exception);
					}
				});
	}

	/**
	 * 订单被拒：提示原因，点按钮关闭本页
	 */
	private void showRefusal(String msg) {
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
		dialog.withMessage(msg);
		dialog.setButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	/**
	 * 支付宝支付
	 */
	@OnClick(R.id.alipay)
	public void toAlipay(View view) {
		if (mOrderId == null) {
			ToastUtil.showToast(this, R.string.operate_error);
			return;
		}
		// Subject is brand plus series and body is the car description; the amount is the deposit
		// for a general order or the discounted rent for a ride; the server's order code goes
		// last.
		final String orderInfo = order != null
				? Tools.getOrderInfo(order.getYoooYbbdName() + " " + order.getYoooYbcsName(), order.getCarDesc(), order.getYoooDeposit() + "", mOrderId)
				: Tools.getOrderInfo(ride.getBrandName() + " " + ride.getSeriesName(), ride.getCarDesc(), ride.getDiscountRent(), mOrderId);
		// 支付是耗时操作，不能在主线程里调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result string is posted to mHandler so that the toast and finish run on the
				// main thread.
				String result = new PayTask(PayCenterActivity.this).pay(orderInfo);
				mHandler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so it handles messages there. A
	 * result containing resultStatus={9000} counts as paid and closes the page; any other result
	 * leaves the order awaiting payment and the page open for another try.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (((String) msg.obj).contains("resultStatus={9000}")) {
				ToastUtil.showToast(PayCenterActivity.this, "支付成功");
				finish();
			} else {
				ToastUtil.showToast(PayCenterActivity.this, "支付未完成，订单待付款");
			}
		};
	};

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
