/*
 * Works out and shows down payments and monthly payments for a car purchase over 24, 36 and 48
 * months, from price strings passed in the Intent. Each 36- and 48-month plan has three tiers,
 * each pairing a down-payment ratio with a multiplier on the total. firstPay gives the displayed
 * down payment, and payMoney gives an ungrouped copy that monthPay parses back. The totals must be
 * integer strings, because each is read with Integer.parseInt.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

@ContentView(R.layout.activity_car_computing)
public class CarComputingActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.car_name)
	private TextView carName;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.first_pay24)
	private TextView firstPay24;
	@ViewInject(R.id.month_pay24)
	private TextView monthPay24;
	@ViewInject(R.id.first_pay36_1)
	private TextView firstPay361;
	@ViewInject(R.id.month_pay36_1)
	private TextView monthPay361;
	@ViewInject(R.id.first_pay36_2)
	private TextView firstPay362;
	@ViewInject(R.id.month_pay36_2)
	private TextView monthPay362;
	@ViewInject(R.id.first_pay36_3)
	private TextView firstPay363;
	@ViewInject(R.id.month_pay36_3)
	private TextView monthPay363;
	@ViewInject(R.id.first_pay48_1)
	private TextView firstPay481;
	@ViewInject(R.id.month_pay48_1)
	private TextView monthPay481;
	@ViewInject(R.id.first_pay48_2)
	private TextView firstPay482;
	@ViewInject(R.id.month_pay48_2)
	private TextView monthPay482;
	@ViewInject(R.id.first_pay48_3)
	private TextView firstPay483;
	@ViewInject(R.id.month_pay48_3)
	private TextView monthPay483;
	
	private String modelName;
	private String firmCost;  //指导价
	private String totalCost; // String of money
	private String totalCost3; // String of money in 36 months
	private String totalCost4; // String of money in 48 months
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	
	private void initData() {
		// All values come from extras set by the caller; a missing total extra makes
		// Integer.parseInt throw a NumberFormatException below.
		modelName = getIntent().getStringExtra("buy_car_name");
		firmCost = getIntent().getStringExtra("buy_car_price");
		totalCost = getIntent().getStringExtra("buy_car_total");
		totalCost3 = getIntent().getStringExtra("buy_car_total3");
		totalCost4 = getIntent().getStringExtra("buy_car_total4");
		carName.setText(modelName);
		price.setText(firmCost);
		firstPay24.setText("￥" + firstPay(totalCost, 0.125));
		// Example: total "100000" gives a down payment of 12500, then (100000 × 1.00 − 12500) / 24
		// ≈ 3645.83, shown as "￥3,646".
		monthPay24.setText("￥" + monthPay(totalCost, 1.00, 24, payMoney(totalCost, 0.125)));
		firstPay361.setText("￥" + firstPay(totalCost3, 0.10));
		firstPay362.setText("￥" + firstPay(totalCost3, 0.13));
		firstPay363.setText("￥" + firstPay(totalCost3, 0.17));
		monthPay361.setText("￥" + monthPay(totalCost3, 1.00, 36, payMoney(totalCost3, 0.10)));
		// Higher tiers pair a larger down payment with a multiplier below 1: for total "100000",
		// (98000 − 13000) / 36 ≈ 2361.11, shown as "￥2,361".
		monthPay362.setText("￥" + monthPay(totalCost3, 0.98, 36, payMoney(totalCost3, 0.13)));
		monthPay363.setText("￥" + monthPay(totalCost3, 0.97, 36, payMoney(totalCost3, 0.17)));
		firstPay481.setText("￥" + firstPay(totalCost4, 0.10));
		firstPay482.setText("￥" + firstPay(totalCost4, 0.13));
		firstPay483.setText("￥" + firstPay(totalCost4, 0.17));
		monthPay481.setText("￥" + monthPay(totalCost4, 1.00, 48, payMoney(totalCost4, 0.10)));
		monthPay482.setText("￥" + monthPay(totalCost4, 0.98, 48, payMoney(totalCost4, 0.13)));
		monthPay483.setText("￥" + monthPay(totalCost4, 0.97, 48, payMoney(totalCost4, 0.17)));
	}

	private String firstPay(String totalPrice, double ratio) { 
		double cost = 0.0;
		// Integer.parseInt rejects decimals and grouped text such as "1,000"; the int result is
		// widened to double.
		double base = Integer.parseInt(totalPrice);
		cost = (base * ratio);
		// The pattern ",##0" rounds to a whole number and adds grouping, so 12500.0 becomes
		// "12,500".
		DecimalFormat df = new DecimalFormat(",##0");
		return df.format(cost);
	}

	/**
	 * Subtracts the down payment from the total scaled by ratio and spreads the rest evenly over
	 * time months.
	 */
	private String monthPay(String totalPrice, double ratio, int time, String firstPayment) {
		double cost = 0.0;
		// firstPayment has to be ungrouped, which is why callers pass payMoney's output and not
		// firstPay's.
		double first = Double.parseDouble(firstPayment);
		double total = Integer.parseInt(totalPrice);
		cost = (total * ratio - first) / time;
		DecimalFormat df = new DecimalFormat(",##0");
		return df.format(cost);
	}
	
	/**
	 * Gives the same figure as firstPay with pattern "0" and no grouping, so monthPay can parse
	 * it; both round the same way, so the down payment shown matches the one subtracted.
	 */
	private String payMoney(String totalPrice, double ratio) {
		double cost = 0.0;
		double base = Integer.parseInt(totalPrice);
		cost = (base * ratio);
		DecimalFormat df = new DecimalFormat("0");
		return df.format(cost);
	}
	
	@OnClick(R.id.goback)
	public void finishView(View view) {
		finish();
	}
	
}
