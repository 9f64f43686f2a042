/*
 * Pays an existing order whose code and amount arrive in the intent extras orderId and mPrice,
 * reusing the pay center layout. toAlipay builds the order string from those two values, runs
 * PayTask on a worker thread and posts the result to mHandler. mHandler closes the page when the
 * result contains resultStatus={9000} and otherwise keeps it open.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 支付中心：为已有的待付款订单支付押金（来自订单详情）
 */
@ContentView(R.layout.activity_pay_center)
public class PayCenterActivity2 extends BaseActivity {

	@ViewInject(R.id.order_num)
	private TextView mOrderNum;
	@ViewInject(R.id.price)
	private TextView mPrice;

	private String mOrderId;
	private String mOrderPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Only the code and price are known here, so the car row of the shared layout is hidden.
		findViewById(R.id.car).setVisibility(View.GONE);
		mOrderId = getIntent().getStringExtra("orderId");
		mOrderPrice = getIntent().getStringExtra("mPrice");
		mOrderNum.setText(mOrderId);
		mPrice.setText("￥" + mOrderPrice);
	}

	/**
	 * 支付宝支付
	 */
	@OnClick(R.id.alipay)
	public void toAlipay(View view) {
		// No server call happens here: the subject is fixed, and the body carries the order code
		// passed in.
		final String orderInfo = Tools.getOrderInfo("租车押金", "订单号:" + mOrderId, mOrderPrice, mOrderId);
		// 支付是耗时操作，不能在主线程里调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayCenterActivity2.this).pay(orderInfo);
				mHandler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (((String) msg.obj).contains("resultStatus={9000}")) {
				ToastUtil.showToast(PayCenterActivity2.this, "支付成功");
				finish();
			} else {
				ToastUtil.showToast(PayCenterActivity2.this, "支付未完成，订单待付款");
			}
		};
	};

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
