/*
 * Lets the user add optional services to a rental order and then hands the priced order to
 * ConfirmOrderActivity. initData reads the OrderDetail from the intent. showView posts its trip
 * details to the server. On a successful reply it stores the price breakdown in mCost, and
 * successView fills the fee rows and wires the toggles. Music and drink choices come back from
 * child screens through onActivityResult. toSubmit copies prices and choices onto the order, sums
 * the total and starts the confirmation screen; it refuses to run while mCost is still null.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.ServicesGson;
import cn.cyrivo.dearcar.utils.RegexUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.AutoWrapLayout;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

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

import java.util.ArrayList;

/**
 * 选择服务
 * 
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_choose_service)
public class ChooseServicesActivity extends BaseActivity {

	private final String TAG = "ChooseServicesActivity";

	@ViewInject(R.id.title)
	private TextView mTitle;

	@ViewInject(R.id.diff_store)
	private TextView mDiffStore;
	// 异地费用
	@ViewInject(R.id.ll_diff_store)
	private LinearLayout mLayoutDiffStore;
	@ViewInject(R.id.diff_store_cost)
	private TextView mDiffStoreCost;

	// 超时费用
	@ViewInject(R.id.ll_time_out)
	private LinearLayout mLayoutTimeOut;
	@ViewInject(R.id.count_time_out)
	private TextView mCountTimeOut;
	@ViewInject(R.id.total_time_out)
	private TextView mTotalTimeOut;

	// 上门费用
	@ViewInject(R.id.ll_send_cost)
	private LinearLayout mLayoutSend;
	@ViewInject(R.id.total_send_cost)
	private TextView mTotalSend;

	// 取车费用
	@ViewInject(R.id.ll_take_cost)
	private LinearLayout mLayoutTake;
	@ViewInject(R.id.total_take_cost)
	private TextView mTotalTake;

	@ViewInject(R.id.fee_count)
	private TextView mFeeCount;
	@ViewInject(R.id.fee_total)
	private TextView mFeeTotal;

	// 加装保险
	@ViewInject(R.id.toggle_add_insurance)
	private ToggleButton mToggleAdd;
	@ViewInject(R.id.warnning_add_insurance)
	private TextView mAddWarning;

	// 加装保险布局
	@ViewInject(R.id.ll_add_insurance)
	private LinearLayout mLayoutAdd;
	@ViewInject(R.id.count_add_insurance)
	private TextView mAddCount;
	@ViewInject(R.id.total_add_insurance)
	private TextView mAddTotalTxt;

	// 增设儿童座椅
	@ViewInject(R.id.toggle_seatfee)
	private ToggleButton mToggleSeat;

	// 加装儿童座椅布局
	@ViewInject(R.id.ll_seatfee)
	private LinearLayout mLayoutSeat;
	@ViewInject(R.id.count_seatfee)
	private TextView mSeatCount;
	@ViewInject(R.id.total_seatfee)
	private TextView mSeatTotalTxt;

	// 选择音乐
	@ViewInject(R.id.toggle_music)
	private ToggleButton mToggleMusic;
	// 歌曲成员布局
	@ViewInject(R.id.music_group)
	private AutoWrapLayout mMusicGroup;

	/**
	 * Used as the request code and also compared with resultCode in onActivityResult, so the music
	 * screen has to finish with this same value as its result code.
	 */
	public static final int MUSIC_FLAG = 101;
	/**
	 * Song names joined with commas by onActivityResult. It is null until a list comes back and ""
	 * after an empty list comes back.
	 */
	private String mMusicList;

	// 选择饮品
	@ViewInject(R.id.toggle_drink)
	private ToggleButton mToggleDrink;
	@ViewInject(R.id.check_drink)
	private TextView mDrink;
	/**
	 * Same dual role as MUSIC_FLAG: the drink screen has to return this value as its result code.
	 */
	public static final int DRINK_FLAG = 102;

	@ViewInject(R.id.toggle_invoice)
	private ToggleButton mToggleInvoice;

	// 发票布局
	@ViewInject(R.id.ll_invoice)
	private LinearLayout mLayoutInvoice;
	@ViewInject(R.id.gain_ground)
	private EditText mGainGround;
	@ViewInject(R.id.address)
	private EditText mAddress;
	@ViewInject(R.id.code)
	private EditText mCode;
	@ViewInject(R.id.person)
	private EditText mPerson;
	@ViewInject(R.id.contact)
	private EditText mContact;

	/**
	 * Price breakdown from the server. It stays null until a reply arrives with flag true, and
	 * toSubmit checks it before building the order.
	 */
	private ServicesGson.ServicesDetail mCost;

	/**
	 * Order read from the intent. toSubmit writes prices and choices into it and then passes it
	 * on.
	 */
	private OrderDetail order;

	/**
	 * Error text left by toVerify for toSubmit to show.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The same "order_obj" key is used in toSubmit to pass the finished order on.
		order = (OrderDetail) getIntent().getSerializableExtra("order_obj");
		if (order != null) {
			showView();
		} else {
			// No request is sent here, so mCost stays null and the submit button shows this same
			// error.
			ToastUtil.showToast(this, R.string.operate_error);
		}
	}

	private void showView() {
		// Both callbacks dismiss the dialog, so it closes on success and on failure.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		// method and clazz go in the query string and pick the server action; the trip fields go
		// in the POST body.
		params.addQueryStringParameter("method", "getOpenCarInfo");
		params.addQueryStringParameter("clazz", "drivOrder");
		params.addBodyParameter("takeTime", order.getYoooTakeTime()); // 取车时间
		params.addBodyParameter("alsoTime", order.getYoooAlsoTime()); // 还车时间
		params.addBodyParameter("brandCode", order.getYoooYbbdCode()); // 车象限品牌
		params.addBodyParameter("seriesCode", order.getYoooYbcsCode()); // 车象限车系
		params.addBodyParameter("modelCode", order.getYoooYbcmCode()); // 车象限车型
		params.addBodyParameter("takeCity", order.getYoocTakeCity()); // 取车城市
		params.addBodyParameter("takeStore", order.getYoooTakeStoreCode()); // 取车门店
		// The int flags are turned into strings with + "" because body parameters are text.
		params.addBodyParameter("isSend", order.getYoooIsSend() + ""); // 是否上门
		params.addBodyParameter("sendAddr", order.getYoooSendAddr()); // 上门地址
		params.addBodyParameter("alsoCity", order.getYoocAlsoCity()); // 还车城市
		params.addBodyParameter("alsoStore", order.getYoooAlsoStoreCode()); // 还车门店
		params.addBodyParameter("isCollect", order.getYoooIsTake() + ""); // 是否接车
		params.addBodyParameter("collectAddr", order.getYoooTakeAddr()); // 接车地址

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						ServicesGson entity = gson.fromJson(
								responseInfo.result, ServicesGson.class);
						System.out.println(new Gson().toJson(entity));
						// When flag is false, mCost keeps its earlier value (null on first load)
						// and only the server's message is shown.
						if (entity.getFlag()) {
							mCost = entity.getData();
							successView();
						} else {
							ToastUtil.showToast(ChooseServicesActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ChooseServicesActivity.this,
								R.string.network_exception);
					}
				});

	}

	private void successView() {
		/**
		 * 流程手续费
		 */
		mFeeCount.setText(Math.abs(mCost.getProceduresCost()) + " x 1= ");
		mFeeTotal.setText(Math.abs(mCost.getProceduresCost()) + "");
		/**
		 * 跨城市 判断跨店 城市、门店
		 */
		if (!order.getYoocTakeCity().equals(order.getYoocAlsoCity())) {// 跨城
			mLayoutDiffStore.setVisibility(View.VISIBLE);
			mDiffStore.setText("异地还车费");
			// This displayed text is parsed back with strToInt in toSubmit, so it must stay a
			// plain integer.
			mDiffStoreCost.setText(mCost.getDiffaddrCost() + "");
		} else if (!order.getYoooTakeName().equals(order.getYoooAlsoName())) {// 跨店
			mLayoutDiffStore.setVisibility(View.VISIBLE);
			mDiffStore.setText("同城异店还车费");
			mDiffStoreCost.setText(mCost.getDiffstoreCost() + "");
		} else {
			mLayoutDiffStore.setVisibility(View.GONE);
		}

		/**
		 * 加装保险
		 */
		mLayoutAdd.setVisibility(View.VISIBLE);
		// The insurance row is always shown, but the price is charged only if mToggleAdd is
		// checked at submit time.
		mAddCount.setText(mCost.getTotalInsuStr() + "= ");

		mAddTotalTxt.setText(mCost.getTotalInsuCost() + "");

		/**
		 * 超时费用
		 */
		if (mCost != null) {
			if(mCost.getTotalTimeoutCost() != 0){
				// The row appears only for a nonzero timeout cost; otherwise it keeps its layout
				// visibility.
				mLayoutTimeOut.setVisibility(View.VISIBLE);
				mCountTimeOut.setText(mCost.getTotalTimeoutStr());
				mTotalTimeOut.setText(mCost.getTotalTimeoutCost() + "");
			} 
		}
		

		/**
		 * 上门费用
		 */
		if (order.getYoooIsSend() == 1) {
			// Shown only when isSend equals 1; toSubmit copies the send cost under the same
			// condition.
			mLayoutSend.setVisibility(View.VISIBLE);
			mTotalSend.setText(mCost.getSendCost() + "");
		}

		/**
		 * 取车费用
		 */
		if (order.getYoooIsTake() == 1) {
			mLayoutTake.setVisibility(View.VISIBLE);
			mTotalTake.setText(mCost.getTakeCost() + "");
		}
		// The toggle only shows or hides the warning. Whether insurance is charged is read from
		// isChecked in toSubmit.
		mToggleAdd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mAddWarning.setVisibility(View.VISIBLE);
						} else {
							mAddWarning.setVisibility(View.GONE);
						}
					}
				});

		/**
		 * 儿童座椅
		 */
		mLayoutSeat.setVisibility(View.VISIBLE);
		// Like insurance, the seat row is always shown and charged only when mToggleSeat is
		// checked at submit.
		mSeatCount.setText(mCost.getTotalChildStr() + "= ");
		mSeatTotalTxt.setText(mCost.getTotalChildCost() + "");
		
		mToggleMusic
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent intent = new Intent(
									ChooseServicesActivity.this,
									ChooseMusicActivity.class);
							// The picker opens every time the toggle is checked. The group is
							// shown right away and filled later by onActivityResult.
							startActivityForResult(intent, MUSIC_FLAG);
							mMusicGroup.setVisibility(View.VISIBLE);
						} else {
							mMusicGroup.setVisibility(View.GONE);
						}
					}
				});

		mToggleDrink
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent intent = new Intent(
									ChooseServicesActivity.this,
									ChooseDrinkActivity.class);
							startActivityForResult(intent, DRINK_FLAG);
						} else {
							// toSubmit writes "" for the drink whenever the toggle is off,
							// whatever this text holds.
							mDrink.setText(null);
						}
					}
				});

		// Person and contact are prefilled from stored user info. toVerify still checks them when
		// an invoice is requested.
		UserInfoXML mPreferenceUtils = UserInfoXML
				.getInstance(ChooseServicesActivity.this);
		mPerson.setText(mPreferenceUtils.getUserName());
		mContact.setText(mPreferenceUtils.getPhoneNum());

		mToggleInvoice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mLayoutInvoice.setVisibility(View.VISIBLE);
						} else {
							mLayoutInvoice.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode, so only child screens that return
		// MUSIC_FLAG or DRINK_FLAG as their result reach it.
		if (resultCode == MUSIC_FLAG) {
			ArrayList<String> list = data.getStringArrayListExtra("list");
			// Old chips are cleared first so that repeated returns do not stack up. A null list
			// leaves the group empty and mMusicList unchanged.
			mMusicGroup.removeAllViews();
			if (list != null && list.size() == 0) {
				// Unchecking fires the toggle listener, which hides the group, so an empty pick
				// turns the music service off.
				mToggleMusic.setChecked(false);
				mMusicList = "";
			}
			if (list != null && list.size() > 0) {
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i < list.size(); i++) {
					TextView tv = new TextView(this);
					tv.setText(list.get(i));
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundResource(R.drawable.checked_bg);
					mMusicGroup.addView(tv);
					sb.append(list.get(i) + ",");
				}
				// Removes the trailing comma: ["A","B"] builds "A,B," and becomes "A,B".
				mMusicList = sb.toString().substring(0, sb.lastIndexOf(","));
			}
		}
		if (resultCode == DRINK_FLAG) {
			String drink = data.getStringExtra("drink");
			if (drink.equals("")) {
				mToggleDrink.setChecked(false);
			}
			mDrink.setText(drink);
		}
	}

	@OnClick(R.id.submit)
	public void toSubmit(View v) {
		// Without a price (the request failed or was refused) there is nothing to submit. The
		// invoice fields are checked only when an invoice is requested. When they fail, toVerify
		// leaves the text to show in msg.
		if (mCost == null) {
			ToastUtil.showToast(this, R.string.operate_error);
		} else if (mToggleInvoice.isChecked() && !toVerify()) {
			ToastUtil.showToast(this, msg);
		} else {
			// Day and timeout costs are copied whatever options are chosen.
			order.setYoooTotalDayStr(mCost.getTotalDayStr());
			order.setYoooTotalDayCost(mCost.getTotalDayCost());
			order.setYoooTotalTimeoutStr(mCost.getTotalTimeoutStr());
			order.setYoooTotalTimeoutCost(mCost.getTotalTimeoutCost());
			order.setYoooProceduresCost(mCost.getProceduresCost());
			// Only one of the two cross-location fees is set here. The other keeps whatever value
			// the order already had, and both are summed into the total below.
			if (!order.getYoocTakeCity().equals(order.getYoocAlsoCity())) {// 跨城
				order.setYoooDiffaddrCost(strToInt(mDiffStoreCost.getText()
						.toString().trim()));
			} else if (!order.getYoooTakeName().equals(order.getYoooAlsoName())) {// 跨店
				order.setYoooDiffstoreCost(strToInt(mDiffStoreCost.getText()
						.toString().trim()));
			}
			if(mToggleAdd.isChecked()){
				order.setYoooIsInsurance(1);
				order.setYoooTotalInsuStr(mCost.getTotalInsuStr());
				order.setYoooTotalInsuCost(mCost.getTotalInsuCost());
			}else{
				order.setYoooIsInsurance(0);
				order.setYoooTotalInsuStr("");
				order.setYoooTotalInsuCost(0);
			}
			if(mToggleSeat.isChecked()){
				order.setYoooIsChildseat(1);
				order.setYoooTotalChildStr(mCost.getTotalChildStr());
				order.setYoooTotalChildCost(mCost.getTotalChildCost());
			}else{
				order.setYoooIsChildseat(0);
				order.setYoooTotalChildStr("");
				order.setYoooTotalChildCost(0);
			}
			if(mToggleMusic.isChecked()){
				order.setYoooMusic(mMusicList);
			}else{
				order.setYoooMusic("");
			}
			if(mToggleDrink.isChecked()){
				order.setYoooDrink(mDrink.getText().toString().trim());
			}else{
				order.setYoooDrink("");
			}
			if(order.getYoooIsSend() == 1){
				// The send cost becomes a string and is parsed back with strToInt. When isSend is
				// not 1, the order keeps its own send cost.
				order.setYoooSendCost(strToInt(mCost.getSendCost()+""));
			}
			
			if(order.getYoooIsTake() == 1){
				order.setYoooTakeCost(strToInt(mCost.getTakeCost()+""));
			}
			
			if(mToggleInvoice.isChecked()){
				order.setYoooInvoiceBegin(mGainGround.getText().toString().trim());
				order.setYoooInvoiceAddr(mAddress.getText().toString().trim());
				order.setYoooZipcode(mCode.getText().toString().trim());
				order.setYoooName(mPerson.getText().toString().trim());
				order.setYoooContact(mContact.getText().toString().trim());
			}else{
				order.setYoooInvoiceBegin("");
				order.setYoooInvoiceAddr("");
				order.setYoooZipcode("");
				order.setYoooName("");
				order.setYoooContact("");
			}
			order.setYoooLease(mCost.getLease());
			
			// Example: day 300, timeout 50, cross-city 100, send 20, insurance 40 and the rest 0
			// give 510. A procedures cost of 10 then makes 520.
			int total = order.getYoooTotalDayCost()
					+ order.getYoooTotalTimeoutCost()
					+ order.getYoooDiffaddrCost()
					+ order.getYoooDiffstoreCost() + order.getYoooSendCost()
					+ order.getYoooTakeCost() + order.getYoooTotalInsuCost()
					+ order.getYoooTotalChildCost();
			// A zero or negative procedures cost is left out of the total, matching the absolute
			// value shown in successView.
			if(order.getYoooProceduresCost() > 0){
				total += order.getYoooProceduresCost();
			}
			order.setYoooTotalCost(total);
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("order_obj", order);
			intent.putExtras(mBundle);  
			startActivity(intent);
		}
	}

	/**
	 * Returns true only when the invoice title and address are filled, the postcode is filled and
	 * passes checkPostcode, the person is filled, and the contact passes checkMobile. Each failed
	 * check writes its text to msg.
	 */
	private boolean toVerify() {
		// The checks run in order: title, address, postcode present, postcode format, person,
		// contact present, then mobile format. The first failure sets msg and the rest are
		// skipped.
		boolean isVerify = false;
		if (mGainGround.getText().toString().trim().equals("")) {
			msg = getResources().getString(R.string.invoice_exception);
		} else if (mAddress.getText().toString().trim().equals("")) {
			msg = getResources().getString(R.string.invoice_exception);
		} else {
			if(!mCode.getText().toString().trim().equals("")){
				if(!RegexUtils.checkPostcode(mCode.getText().toString().trim())){
					msg = "请输入正确的邮政编码";
				}else if (mPerson.getText().toString().trim().equals("")) {
					msg = getResources().getString(R.string.invoice_exception);
				} else if (mContact.getText().toString().trim().equals("")) {
					msg = getResources().getString(R.string.invoice_exception);
				}else{
					String str = RegexUtils.checkMobile(mContact.getText().toString().trim());
					// checkMobile returns "" for a valid number and otherwise its own error text,
					// which becomes msg.
					if (!str.equals("")) {
						msg = str ;
					}else{
						isVerify = true;
					}
				}
			} else {
				// An empty postcode is rejected with the generic invoice message.
				msg = getResources().getString(R.string.invoice_exception);
			}
		}
		return isVerify;
	}

	/**
	 * Empty text gives 0.0. Any other text goes to Double.valueOf, which throws
	 * NumberFormatException if the text is not numeric.
	 */
	private Double strToDouble(String str) {
		Double total = 0.0;
		if (str.equals("")) {
			return total;
		} else {
			return Double.valueOf(str);
		}
	}
	/**
	 * Empty text gives 0. Other text goes to Integer.parseInt, so "12.5" or text outside the int
	 * range throws NumberFormatException.
	 */
	private int strToInt(String str) {
		int total = 0;
		if (!str.equals("")) {
			total = Integer.parseInt(str);
		}
		return total;
	}

	@OnClick(R.id.about_add_insurance)
	public void aboutAddInsurance(View v) {
		Intent intent = new Intent(this, AboutAddInsuranceAtivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.layout_back)
	public void finishView(View v) {
		finish();
	}
}
