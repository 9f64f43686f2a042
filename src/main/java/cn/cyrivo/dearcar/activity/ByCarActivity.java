/*
 * Lets the user choose pick-up and return cities, stores, dates and times for a car rental, then
 * packs them into an OrderDetail and opens ChooseCarActivity. onCreate injects the views and, only
 * when the network check passes, initData fills the labels from intent extras (an existing order)
 * or from the saved location, sets default times, wires the two service toggles and registers a
 * broadcast receiver. The city and store pickers are started with a flag extra, and their choices
 * come back as broadcasts to ChangeStoresReceiver rather than as activity results. toNextPage
 * validates stores, service hours, addresses and time order, and logged-in users pass a server
 * check before moving on.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.global.Constants;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.DateTimePicker;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.activity_by_car)
public class ByCarActivity extends BaseActivity {

	@ViewInject(R.id.get_stores)
	private TextView mGetStores;

	@ViewInject(R.id.return_stores)
	private TextView mReturnStores;

	@ViewInject(R.id.get_date)
	private TextView mGetDate;

	@ViewInject(R.id.get_time)
	private TextView mGetTime;

	@ViewInject(R.id.return_date)
	private TextView mReturnDate;

	@ViewInject(R.id.return_time)
	private TextView mReturnTime;

	@ViewInject(R.id.get_city)
	private TextView mGetCity;

	@ViewInject(R.id.return_city)
	private TextView mReturnCity;

	@ViewInject(R.id.toggle_send)
	private ToggleButton mToggleSend;

	@ViewInject(R.id.toggle_take)
	private ToggleButton mToggleTake;

	@ViewInject(R.id.take_address) // shangmen qu
	private EditText mTakeAddress;

	@ViewInject(R.id.send_address) // songche
	private EditText mSendAddress;

	@ViewInject(R.id.title)
	private TextView mTitle;
	
	@ViewInject(R.id.warning)
	private LinearLayout mWarning;
	
	@ViewInject(R.id.warning2)
	private LinearLayout mWarning2;
	
	@ViewInject(R.id.warning3)
	private LinearLayout mWarning3;

	
	/**
	 * Placeholder text for an unchosen store, set in showLocation; toNextPage compares the store
	 * labels against it, so it stays null if initData never ran.
	 */
	private String mDefaultChoose;

	/**
	 * These default to "" because initTime and showLocation call equals on them; when extras are
	 * present they must carry every key, since a missing key would store null here.
	 */
	private String orderId = "";
	private String orderTakeTime = "";
	private String orderReturnTime = "";
	private String orderTakeCity = "";
	private String orderReturnCity = "";
	private String orderTakeStore = "";
	private String orderReturnStore = "";
	/**
	 * Set only by ChangeStoresReceiver for the pick-up flags, so it stays empty until a pick-up
	 * store is chosen in this screen and toNextPage refuses to continue.
	 */
	private String orderStoreCode = "";
	
	private final String TAG = "ByCarActivity";

	/**
	 * Passed to the pickers as the "flag" extra and echoed back in the broadcast, where they
	 * decide which labels are updated and where the store code is kept.
	 */
	public static final int GET_CITY_FLAG = 101;
	public static final int GET_STORES_FLAG = 102;
	public static final int RETURN_CITY_FLAG = 103;
	public static final int RETURN_STORES_FLAG = 104;

	/**
	 * Registered at the end of initData and unregistered in onDestroy; it stays null when the
	 * network check fails, which is why onDestroy tests it.
	 */
	private ChangeStoresReceiver mReceiver;

	private UserInfoXML mPreferenceUtils;
	private SharedPreferences locationPrefs;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Without a network, initData is skipped, so the preferences, receiver and placeholder
		// fields stay null and the labels keep their layout text.
		if (Tools.isNetwork(this, this)) {
			initData();
		}
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		locationPrefs = getSharedPreferences("initdata", Context.MODE_PRIVATE);
		mToggleSend.setButtonDrawable(getResources().getDrawable(
				R.drawable.selector_toggle_switch));
		if (getIntent().getExtras() != null) {
			this.orderId = getIntent().getExtras().getString("orderId");
			this.orderTakeTime = getIntent().getExtras().getString(
					"orderTakeTime");
			this.orderReturnTime = getIntent().getExtras().getString(
					"orderReturnTime");
			this.orderTakeCity = getIntent().getExtras().getString(
					"orderTakeCity");
			this.orderReturnCity = getIntent().getExtras().getString(
					"orderReturnCity");
			this.orderTakeStore = getIntent().getExtras().getString(
					"orderTakeStore");
			this.orderReturnStore = getIntent().getExtras().getString(
					"orderReturnStore");
		}

		// showLocation must run before isShowWarning, because the warning compares the store
		// labels that showLocation fills in.
		showLocation();
		isShowWarning();
		
		// Turning on delivery reveals the delivery address field and its warning; turning it off
		// hides both but keeps any typed address, which toNextPage ignores while the toggle is
		// off.
		mToggleSend
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mSendAddress.setVisibility(View.VISIBLE);
							mWarning2.setVisibility(View.VISIBLE);
						} else {
							mSendAddress.setVisibility(View.GONE);
							mWarning2.setVisibility(View.GONE);
						}
					}
				});
		
		mToggleTake
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mTakeAddress.setVisibility(View.VISIBLE);
							mWarning3.setVisibility(View.VISIBLE);
						} else {
							mTakeAddress.setVisibility(View.GONE);
							mWarning3.setVisibility(View.GONE);
						}
					}
				});
		
		// Runs after the extras are read, since it chooses between the order's times and defaults
		// based on them.
		initTime();
		
		
		mReceiver = new ChangeStoresReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Constants.RECEIVER_ACTION_CHANGESTORE);
		registerReceiver(mReceiver, intentFilter);
	}

	private void initTime() {
		// Both times must match "yyyy年MM月dd日 HH:mm"; substring(11) skips the 11 characters of the
		// date part, keeping the space-led "HH:mm", and a parse failure leaves the labels with
		// their layout text.
		if (!this.orderTakeTime.equals("") && !this.orderReturnTime.equals("")) {
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();

				Date date1 = df.parse(this.orderTakeTime);
				Date date2 = df.parse(this.orderReturnTime);

				c1.setTime(date1);
				c2.setTime(date2);
				String date = (String) DateFormat.format("yyyy年MM月dd日", c1);
				String time = (String) DateFormat.format(
						"EEEE ", c1) + this.orderTakeTime.substring(11);
				this.mGetDate.setText(date);
				this.mGetTime.setText(time);

				date = (String) DateFormat.format("yyyy年MM月dd日", c2);
				time = (String) DateFormat.format("EEEE ", c2)
						+ this.orderReturnTime.substring(11);
				this.mReturnDate.setText(date);
				this.mReturnTime.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// Without order times, pick-up defaults to tomorrow at 17:00 and return to two days
			// after that, e.g. today the 10th gives pick-up on the 11th and return on the 13th.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, 1);
			String date = (String) DateFormat.format("yyyy年MM月dd日", cal);
			String time = (String) DateFormat.format("EEEE", cal)
					+ " 17:00";
			mGetDate.setText(date);
			mGetTime.setText(time);
			cal.add(Calendar.DAY_OF_YEAR, 2);
			date = (String) DateFormat.format("yyyy年MM月dd日", cal);
			time = (String) DateFormat.format("EEEE", cal) + " 17:00";
			mReturnDate.setText(date);
			mReturnTime.setText(time);
		}
	}

	/**
	 * Parses the date-only text d, rewrites the pick-up labels with its weekday and time t, then
	 * moves the return to two days later at the same time, e.g. the 5th at 09:30 gives a return on
	 * the 7th at 09:30.
	 */
	private void changeTakeTime(String d, String t) {
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			Calendar cal = Calendar.getInstance();
			Date dateTime = df.parse(d);
			cal.setTime(dateTime);
			String date = (String) DateFormat.format("yyyy年MM月dd日", cal);
			String time = (String) DateFormat.format("EEEE", cal) + " " + t;
			mGetDate.setText(date);
			mGetTime.setText(time);
			cal.add(Calendar.DAY_OF_YEAR, 2);
			date = (String) DateFormat.format("yyyy年MM月dd日", cal);
			time = (String) DateFormat.format("EEEE", cal) + " " + t;
			mReturnDate.setText(date);
			mReturnTime.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the different-store warning whenever the trimmed return store label differs from the
	 * pick-up store label; it is rerun after every store broadcast.
	 */
	private void isShowWarning(){
		if(mReturnStores.getText().toString().trim().equals(mGetStores.getText().toString().trim())){
			mWarning.setVisibility(View.GONE);
		} else mWarning.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The order's cities and stores are used only when all four are non-empty; otherwise a saved
	 * location other than "泉州" fills both cities and puts the placeholder in both store labels,
	 * and the default location leaves the layout text alone.
	 */
	private void showLocation() {
		String addr = locationPrefs.getString("location", "泉州");
		mDefaultChoose = getResources().getString(R.string.default_choose_stores);
		if (!this.orderTakeCity.equals("") && !this.orderReturnCity.equals("")
				&& !this.orderTakeStore.equals("")
				&& !this.orderReturnStore.equals("")) {
			this.mGetCity.setText(this.orderTakeCity);
			this.mGetStores.setText(this.orderTakeStore);
			this.mReturnCity.setText(this.orderReturnCity);
			this.mReturnStores.setText(this.orderReturnStore);
		} else if (!addr.equals("") && !addr.equals("泉州")) {
			this.mGetCity.setText(addr);
			this.mGetStores.setText(mDefaultChoose);
			this.mReturnCity.setText(addr);
			this.mReturnStores.setText(mDefaultChoose);
		} 
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered with this activity's context, so it is released here before
		// the activity is torn down.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * The chosen city and store come back through ChangeStoresReceiver with GET_CITY_FLAG, not
	 * through an activity result.
	 */
	@OnClick(R.id.get_city)
	public void toChooseGetCity(View view) {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("flag", GET_CITY_FLAG);
		intent.putExtra("act", 1);
		startActivity(intent);
	}

	@OnClick(R.id.get_stores)
	public void toChooseGetStore(View view) {
		// Passes the current pick-up city label so the store list can match it.
		Intent intent = new Intent(this, ChooseStoresActivity.class);
		intent.putExtra("flag", GET_STORES_FLAG);
		intent.putExtra("city", mGetCity.getText().toString().trim());
		startActivity(intent);
	}

	@OnClick(R.id.return_city)
	public void toChooseReturnCity(View view) {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("flag", RETURN_CITY_FLAG);
		intent.putExtra("act", 1);
		startActivity(intent);
	}

	@OnClick(R.id.return_stores)
	public void toChooseReturnStore(View view) {
		Intent intent = new Intent(this, ChooseStoresActivity.class);
		intent.putExtra("flag", RETURN_STORES_FLAG);
		intent.putExtra("city", mReturnCity.getText().toString().trim());
		startActivity(intent);
	}

	@OnClick(R.id.get_time)
	public void toChooseGetTime(View view) {
		// Flag 1 marks the pick-up time; substring(3) drops a three-character weekday name at the
		// start of the time label, as the Chinese locale's EEEE gives.
		showTimeDialog(1, mGetDate.getText().toString().trim(), mGetTime
				.getText().toString().trim().substring(3));
	}

	@OnClick(R.id.return_time)
	public void toChooseReturnTime(View view) {
		// Flag 3 marks the return time; the dialog handles only flags 1 and 3.
		showTimeDialog(3, mReturnDate.getText().toString().trim(), mReturnTime
				.getText().toString().trim().substring(3));
	}
	
	private void showTimeDialog(final int flag, String newDate, String newTime){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final DateTimePicker picker = new DateTimePicker(this, flag, newDate, 365, newTime);
		builder.setView(picker);
		builder.setTitle("请选择用车时间");
		// For pick-up, the labels are set and then changeTakeTime rewrites them and pushes the
		// return to two days later; a return choice changes only the return labels.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(flag == 1){
					mGetDate.setText(picker.getDate());
					mGetTime.setText(picker.getWeekDay()+" "+picker.getTime());
					changeTakeTime(picker.getDate(),picker.getTime());
				}
				if(flag == 3){
					mReturnDate.setText(picker.getDate());
					mReturnTime.setText(picker.getWeekDay()+" "+picker.getTime());
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {} }).show();
	}

	/**
	 * Returns "" only when the end is strictly after the start; equal or earlier times give the
	 * error text, e.g. both at 10:00 on the same day gives compareTo result 0 and a message. Text
	 * that fails to parse gives the format error.
	 */
	private String compareTime(String startTime, String endTime) {
		String msg = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			Date date1 = df.parse(startTime);
			Date date2 = df.parse(endTime);

			c1.setTime(date1);
			c2.setTime(date2);
			int result = c1.compareTo(c2);
			if (result >= 0) {
				msg = "还车时间不能小于或等于取车时间";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			msg = "时间格式错误";
		}
		return msg;
	}

	private String checkServiceTime(String startTime, String endTime) {
		String msg = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		@SuppressWarnings("unused")
		Calendar c1 = Calendar.getInstance();
		@SuppressWarnings("unused")
		Calendar c2 = Calendar.getInstance();
		try {
			Date date1 = df.parse(startTime);
			Date date2 = df.parse(endTime);

			// Times are compared as minutes since midnight against 18*60+30 = 1110; a pick-up at
			// 18:30 (1110) passes this strict test for delivery.
			if ((date1.getHours() * 60 + date1.getMinutes()) > 18 * 60 + 30
					&& mToggleSend.isChecked()) {
				msg = "18：00以后不提供送车上门与上门取车服务！";
			}

			// The return check uses >=, so a return at exactly 18:30 is refused while home
			// collection is on.
			if ((date2.getHours() * 60 + date2.getMinutes()) >= 18 * 60 + 30
					&& mToggleTake.isChecked()) {
				msg = "18：00以后不提供送车上门与上门取车服务！";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			msg = "时间格式错误";
		}
		return msg;
	}

	@OnClick(R.id.next)
	public void toNextPage(View view) {
		// Checks run in a fixed order: stores chosen and a store code present, then delivery hours
		// and address, then collection hours and address, and finally the time order; the first
		// failure shows a toast and stops.
		String getStores = mGetStores.getText().toString().trim();
		String returnStores = mReturnStores.getText().toString().trim();
		// 带入的订单只有门店名，门店代码要重新选门店才有
		if (getStores.equals(mDefaultChoose) || returnStores.equals(mDefaultChoose) || TextUtils.isEmpty(orderStoreCode)) {
			ToastUtil.showToast(this, "请选择取车门店");
		} else {
			// Rebuilds "yyyy年MM月dd日 HH:mm" text by joining the date label with the time label
			// minus its three-character weekday, in the form compareTime and checkServiceTime
			// parse.
			String startTime = mGetDate.getText().toString().trim()
					+ mGetTime.getText().toString().trim().substring(3);
			String endTime = mReturnDate.getText().toString().trim()
					+ mReturnTime.getText().toString().trim().substring(3);

			String sendAddr = "";
			String takeAddr = "";

			if (mToggleSend.isChecked()) {
				sendAddr = mSendAddress.getText().toString().trim();
				// checkServiceTime tests both toggles each time, so the same message may be
				// reached from either block.
				String msg = checkServiceTime(startTime, endTime);
				if (!msg.equals("")) {
					ToastUtil.showToast(this, msg);
					return;
				}
				if (TextUtils.isEmpty(sendAddr)) {
					ToastUtil.showToast(this, "请输入送车上门的地点");
					return;
				}
			}

			if (mToggleTake.isChecked()) {
				takeAddr = mTakeAddress.getText().toString().trim();
				String msg = checkServiceTime(startTime, endTime);
				if (!msg.equals("")) {
					ToastUtil.showToast(this, msg);
					return;
				}
				if (TextUtils.isEmpty(takeAddr)) {
					ToastUtil.showToast(this, "请输入上门取车的地点");
					return;
				}
			}

			String msg = compareTime(startTime, endTime);
			if (!msg.equals("")) {
				ToastUtil.showToast(this, msg);
			} else {
				String getCity = mGetCity.getText().toString().trim();
				String returnCity = mReturnCity.getText().toString().trim();
				OrderDetail order = new OrderDetail();
				
				if (!this.orderId.equals("")) { // 修改的时候有
					order.setYoooCode(this.orderId);
				}
				order.setYoocTakeCity(getCity);
				order.setYoocAlsoCity(returnCity);
				order.setYoooTakeName(getStores);
				order.setYoooTakeStoreCode(this.orderStoreCode);
				// The tag holds a code only when the return store was picked separately; otherwise
				// the pick-up store code is used for both ends.
				if (mReturnStores.getTag() != null) {
					order.setYoooAlsoStoreCode(mReturnStores.getTag()
							.toString().trim());
				} else {
					order.setYoooAlsoStoreCode(this.orderStoreCode);
				}
				order.setYoooAlsoName(returnStores);
				order.setYoooTakeTime(startTime);
				order.setYoooAlsoTime(endTime);

				// Service toggles are sent as 1 or 0, and the addresses stay "" while their toggle
				// is off.
				if (mToggleSend.isChecked())
					order.setYoooIsSend(1);
				else
					order.setYoooIsSend(0);
				order.setYoooSendAddr(sendAddr);

				if (mToggleTake.isChecked())
					order.setYoooIsTake(1);
				else
					order.setYoooIsTake(0);
				order.setYoooTakeAddr(takeAddr);

				if (mPreferenceUtils.getUserId() == 0) {// 游客
					gotoNext(order);
				} else {// 登录用户
					isPreCard(mPreferenceUtils.getUserId() + "", order);
				}
			}
		}
	}

	/**
	 * Posts the user id and both times to the server's judgeTimeOrderCount method; a true flag in
	 * the reply continues to the car list, while false shows the server's message.
	 */
	private void isPreCard(String userId, final OrderDetail order) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(ByCarActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "judgeTimeOrderCount");
		params.addBodyParameter("clazz", "drivOrder");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("takeTime", order.getYoooTakeTime());
		params.addBodyParameter("alsoTime", order.getYoooAlsoTime());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is dismissed in both callbacks, so it closes
						// whatever the outcome.
						dialog.dismiss();
						Gson gson = new Gson();
						final BaseGson result = gson.fromJson(
								responseInfo.result, BaseGson.class);
						if (result.getFlag()) {
							gotoNext(order);
						} else {
							final NetworkFailDialog dialog1 = NetworkFailDialog
									.getInstance(ByCarActivity.this);
							dialog1.withMessage(result.getMsg());
							dialog1.setButtonClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}

							}).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ByCarActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * putSerializable requires OrderDetail to be Serializable; the next screen reads it under
	 * "order_obj".
	 */
	private void gotoNext(OrderDetail order) {
		Intent intent = new Intent(ByCarActivity.this, ChooseCarActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("order_obj", order);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * Receives picker choices; each broadcast must carry extras with "flag", "store", "city" and,
	 * for stores, "storecode".
	 */
	public class ChangeStoresReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			final int flag = intent.getExtras().getInt("flag");
			final String store = intent.getExtras().getString("store");
			final String city = intent.getExtras().getString("city");
			// A broadcast without a store name is ignored entirely, including the warning refresh.
			if (!TextUtils.isEmpty(store)) {
				switch (flag) {
				// A pick-up choice sets both ends to the same city and store and clears the return
				// tag, so the return falls back to orderStoreCode in toNextPage.
				case GET_CITY_FLAG:
					if (!TextUtils.isEmpty(city)) {
						mGetCity.setText(city);
					}
					mGetStores.setText(store);
					if (!TextUtils.isEmpty(city)) {
						mReturnCity.setText(city);
					}
					mReturnStores.setText(store);
					mReturnStores.setTag(null);
					orderStoreCode = intent.getExtras().getString("storecode");
					break;
				case GET_STORES_FLAG:
					if (!TextUtils.isEmpty(city)) {
						mGetCity.setText(city);
					}
					mGetStores.setText(store);
					if (!TextUtils.isEmpty(city)) {
						mReturnCity.setText(city);
					}
					mReturnStores.setText(store);
					mReturnStores.setTag(null);
					orderStoreCode = intent.getExtras().getString("storecode");
					break;
				// A return choice touches only the return side and keeps its store code in the
				// label's tag instead of orderStoreCode.
				case RETURN_CITY_FLAG:
					if (!TextUtils.isEmpty(city)) {
						mReturnCity.setText(city);
					}
					mReturnStores.setText(store);
					mReturnStores.setTag(intent.getExtras().getString(
							"storecode"));
					break;
				case RETURN_STORES_FLAG:
					mReturnStores.setText(store);
					mReturnStores.setTag(intent.getExtras().getString(
							"storecode"));
					break;
				}
				
				
				// Runs for any flag with a non-empty store, even one that matched no case.
				isShowWarning();
			}
		}

	}

	/**
	 * The back control simply closes this screen; onDestroy then unregisters the receiver.
	 */
	@OnClick(R.id.goback)
	public void finishView(View view) {
		finish();
	}


}
