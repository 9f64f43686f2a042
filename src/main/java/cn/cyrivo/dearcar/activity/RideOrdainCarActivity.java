/*
 * Shows a rental car offer, lets the user pick a pickup date and time, and passes the order on for
 * booking. onCreate reads the car id and records today's date, then showView fetches the car
 * details over HTTP and fills the labels. compare_date, showDate and toTotal choose the first
 * pickup date, the return date and the day count. Those results live in mDate, mDay, mLimitDay and
 * order, which the time dialog and the submit button read later. Submitting leads to login, or to
 * a server-side time check and then to personal info or order confirmation.
 */
package cn.cyrivo.dearcar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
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

/**
 * 专车租车页面
 * 
 */
@ContentView(R.layout.activity_ride_ordain)
public class RideOrdainCarActivity extends BaseActivity {

	private final String TAG = "RideOrdainCarActivity";
	/**
	 * Supplies the user id and certificate number read by toSubit and gotoNext; it is set in
	 * initData before any click can reach them.
	 */
	private UserInfoXML mPreferenceUtils;

	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.car)
	private TextView mCarName;
	@ViewInject(R.id.mileage)
	private TextView mMileage;
	@ViewInject(R.id.normal_cost)
	private TextView mNormalCost;
	@ViewInject(R.id.rental_cost)
	private TextView mCost;
	@ViewInject(R.id.limit_lease)
	private TextView mLimitLease;
	@ViewInject(R.id.image)
	private ImageView mImage;
	@ViewInject(R.id.begin_city)
	private TextView mBeginCity;
	@ViewInject(R.id.end_city)
	private TextView mEndCity;
	@ViewInject(R.id.take_stores)
	private TextView mTakeStores;
	@ViewInject(R.id.return_stores)
	private TextView mReturn;
	@ViewInject(R.id.start_date)
	private TextView mStartDate;
	@ViewInject(R.id.end_date)
	private TextView mEndDate;
	@ViewInject(R.id.take_date)
	private TextView mTakeDate;
	@ViewInject(R.id.take_time)
	private TextView mTakeTime;
	@ViewInject(R.id.take_week)
	private TextView mTakeWeek;
	@ViewInject(R.id.return_date)
	private TextView mReturnDate;
	@ViewInject(R.id.return_time)
	private TextView mReturnTime;
	@ViewInject(R.id.return_week)
	private TextView mReturnWeek;
	@ViewInject(R.id.take_city)
	private TextView mTakeCity;
	@ViewInject(R.id.return_city)
	private TextView mReturnCity;

	// 接车时间
	private Date mDate;
	// 可选天数
	private int mDay;
	// 租限天数
	private int mLimitDay;
	/**
	 * Comes from the launching Intent's "id" extra and is sent to the server as yorcId.
	 */
	private String mCarId;
	/**
	 * Today's date as yyyy年MM月dd日 text, the same pattern that compare_date and toTotal parse, so
	 * it can be compared with the rental window.
	 */
	private String currentTime;

	/**
	 * Stays null until the details request succeeds with a true flag; toSubit refuses to continue
	 * while it is null.
	 */
	private RideOrdainGson.RideOrdainDetail order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewInject fields are bound only by this call, so it must run before showView or its
		// callback touches any view.
		ViewUtils.inject(this);
		initData();
		// currentTime is set before showView because the request callback compares it with the
		// rental window.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		currentTime = formatter.format(curDate);
		showView();
	}

	private void initData() {
		mCarId = getIntent().getStringExtra("id");
		mPreferenceUtils = UserInfoXML.getInstance(this);
	}

	private void showView() {

		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		// The method and clazz parameters pick the server operation, and yorcId picks which car's
		// details come back.
		params.addQueryStringParameter("method", "getRideCarInfo");
		params.addQueryStringParameter("clazz", "rideCar");
		params.addQueryStringParameter("yorcId", mCarId);

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						RideOrdainGson result = gson.fromJson(
								responseInfo.result, RideOrdainGson.class);
						// On a false flag nothing is filled in and order stays null.
						if (result.getFlag()) {
							order = result.getData();
							mCarName.setText(order.getBrandName()
									+ order.getSeriesName());

							if (!TextUtils.isEmpty(order.getCarImg())) {
								ImageLoaderUtils.loadImageToView(
										RideOrdainCarActivity.this,
										R.drawable.default_car_icon,
										order.getCarImg(), mImage);
							}
							mBeginCity.setText(order.getBeginCity());
							mEndCity.setText(order.getEndCity());
							mNormalCost.setText(order.getNomalRent());
							mMileage.setText(order.getMaxKm() + "公里");
							mCost.setText(order.getDiscountRent());
							mTakeCity.setText(order.getBeginCity());
							mTakeStores.setText(order.getTakeStore());
							mReturnCity.setText(order.getEndCity());
							mReturn.setText(order.getAlsoStore());
							// 起租日期
							String begin_date = toFormatDate(order
									.getBeginTime());
							// 止租日期
							String end_date = toFormatDate(order.getEndTime());
							mStartDate.setText(begin_date);
							mEndDate.setText(end_date);
							// Must be set before showDate runs, because showDate adds this many
							// days to the pickup date to get the return date.
							mLimitDay = order.getMaxLease();
							// If today is inside the window, pickup starts today and the count
							// runs from today to the end date. If today is before it, both start
							// at the begin date. Example: begin on day 0, end on day 9, today on
							// day 3 gives mDay 9 − 3 + 1 = 7.
							if (compare_date(currentTime, begin_date, end_date) == 1) {
								showDate(currentTime);
								toTotal(currentTime, end_date);
							} else if (compare_date(currentTime, begin_date,
									end_date) == -1) {
								showDate(begin_date);
								toTotal(begin_date, end_date);
							} else {
								// A result of 0 (today after the end date, or a parse failure)
								// fills neither the pickup nor the return labels, and mDate and
								// mDay keep their earlier values.
								compare_date(currentTime, begin_date, end_date);
							}
							mLimitLease.setText(mLimitDay + "天");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(RideOrdainCarActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 得到格式化日期
	private String toFormatDate(String date) {
		// Text that does not parse as yyyy-MM-dd is returned unchanged, so empty or already
		// converted text passes straight through.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(date));
			return (String) DateFormat.format("yyyy年MM月dd日", calendar);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 计算
	 * 
	 * @param start_time
	 * @param end_time
	 */
	private void toTotal(String start_time, String end_time) {
		// Both dates are parsed at midnight, so the hour and minute sums below are zero.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		Date startDate = null;
		Date endDate = null;
		try {
			startDate = formatter.parse(start_time);
			endDate = formatter.parse(end_time);
			c1.setTime(startDate);
			c2.setTime(endDate);

			int start = startDate.getHours() * 60 + startDate.getMinutes();
			int end = endDate.getHours() * 60 + endDate.getMinutes();
			double times = (double) (end - start) / 60;

			// Keeps the first selectable day, which showTimeDialog hands to the picker.
			mDate = startDate;
			// 计算天数
			long start_day_time = c1.getTimeInMillis();
			long end_day_time = c2.getTimeInMillis();
			// Whole days between the two midnights; the +1 below counts both ends. Example: start
			// and end three days apart give mDay 4.
			long time = (end_day_time - start_day_time) / (1000 * 60 * 60 * 24);

			mDay = (int) time + 1;

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 显示日期，星期
	private void showDate(String start_time) {
		try {
			// The pattern stops at dd. parse reads only the text its pattern matches, so a
			// trailing 日 in yyyy年MM月dd日 input is ignored.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(start_time));
			// Shown as yyyy-MM-dd; toChangeTime and toSubit turn it back with toFormatDate.
			String date = (String) DateFormat.format("yyyy-MM-dd", calendar);
			mTakeDate.setText(date);
			// EEEE gives the full weekday name in the device locale.
			String take_week = (String) DateFormat.format("EEEE", calendar);
			mTakeWeek.setText(take_week);
			// The return date is the pickup date plus mLimitDay days. Example: a limit of 3 with
			// pickup on a Monday shows Thursday.
			calendar.add(Calendar.DAY_OF_YEAR, mLimitDay);
			String displayTime = (String) DateFormat.format("yyyy-MM-dd",
					calendar);
			mReturnDate.setText(displayTime);
			String return_week = (String) DateFormat.format("EEEE", calendar);
			mReturnWeek.setText(return_week);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前日期是否在在起租之间
	 */
	private int compare_date(String nowTime, String sTime, String eTime) {
		// Stays 0 when today is after the end date or when any string fails to parse, because the
		// catch swallows the exception.
		int isCompare = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date nTime = dateFormat.parse(nowTime);
			Date date1 = dateFormat.parse(sTime);
			Date date2 = dateFormat.parse(eTime);

			// Both ends are inclusive, so today equal to the begin or end date returns 1.
			if (nTime.getTime() >= date1.getTime()
					&& nTime.getTime() <= date2.getTime()) {
				isCompare = 1;
				// 当前日期在起租日和止租日之间
			} else if (nTime.getTime() < date1.getTime()) {
				isCompare = -1;
				// 当前日期在起租日之前
			} else if (nTime.getTime() > date2.getTime()) {
				// 当前日期在止租日之后
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCompare;
	}

	@OnClick(R.id.take_car_time)
	public void toChangeTime(View v) {
		// mTakeDate holds yyyy-MM-dd text; it is converted back to 年月日 form before it reaches the
		// picker.
		String beginDate = toFormatDate(mTakeDate.getText().toString().trim());
		String beginTime = mTakeTime.getText().toString().trim();
		showTimeDialog(beginDate, beginTime);
	}

	private void showTimeDialog(String beginDate, String fenTime) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Receives the first selectable day and the day count that toTotal computed.
		final DateTimePicker picker = new DateTimePicker(this, mDate, beginDate,
				mDay, fenTime);
		builder.setView(picker);
		builder.setTitle("请选择用车时间");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picked date goes through showDate, which also recomputes the return date
				// from mLimitDay. Pickup and return get the same clock time.
				showDate(picker.getDate());
				mTakeTime.setText(picker.getTime());
				mReturnTime.setText(picker.getTime());

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@OnClick(R.id.car_rent_subit)
	public void toSubit(View v) {
		// Each value is the 年月日 date, a space and the time label text; these become the takeTime
		// and alsoTime sent in isPreCard.
		String takeTime = toFormatDate(mTakeDate.getText().toString().trim())
				+ " " + mTakeTime.getText().toString().trim();// 用车时间
		String returnTime = toFormatDate(mReturnDate.getText().toString()
				.trim())
				+ " " + mReturnTime.getText().toString().trim();// 还车时间

		if (order != null) {
			order.setTakeTime(takeTime);
			order.setAlsoTime(returnTime);
			// A user id of 0 counts as not logged in. The order goes to LoginActivity as a
			// Serializable extra with flag 5, and the server time check is not made here.
			if (mPreferenceUtils.getUserId() == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", 5);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("order_ride", order);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else {
				isPreCard(mPreferenceUtils.getUserId() + "", order);
			}
		} else {
			ToastUtil.showToast(RideOrdainCarActivity.this,
					R.string.operate_error);
		}

	}

	/**
	 * Asks the server, through judgeTimeOrderCount, whether this user may book the chosen take and
	 * return times. A true flag continues to gotoNext; a false flag shows the server's message in
	 * a dialog whose button only closes it.
	 */
	private void isPreCard(String userId, final RideOrdainGson.RideOrdainDetail order) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "judgeTimeOrderCount");
		params.addBodyParameter("clazz", "drivOrder");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("takeTime", order.getTakeTime());
		params.addBodyParameter("alsoTime", order.getAlsoTime());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson bean = gson.fromJson(responseInfo.result,
								BaseGson.class);
						if (bean.getFlag()) {
							gotoNext(order);
						} else {
							final NetworkFailDialog mNetworkFailDialog = NetworkFailDialog
									.getInstance(RideOrdainCarActivity.this);
							
							mNetworkFailDialog.withMessage(bean.getMsg());
							mNetworkFailDialog.setButtonClick(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mNetworkFailDialog.dismiss();
										}
									}).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(RideOrdainCarActivity.this,
								R.string.network_exception);
					}
				});

	}

	/**
	 * An empty certificate number sends the order to PersonalInfoActivity with flag 5; otherwise
	 * it goes straight to RideConfirmOrderActivity. In both branches setYbmrId stores the user id
	 * before the order is serialized into the extras.
	 */
	private void gotoNext(final RideOrdainGson.RideOrdainDetail order) {
		// 判断是否需要填充个人信息
		if (mPreferenceUtils.getCertificate_No().equals("")) {
			Intent intent = new Intent(this,
					PersonalInfoActivity.class);
			intent.putExtra("flag", 5);
			order.setYbmrId(mPreferenceUtils.getUserId());
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("order_ride", order);
			intent.putExtras(mBundle);
			startActivity(intent);
		} else {
			order.setYbmrId(mPreferenceUtils.getUserId());
			Intent intent = new Intent(this,
					RideConfirmOrderActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("order_ride", order);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	@OnClick(R.id.title_left_image)
	public void finishView(View v) {
		// The title bar's left image closes this screen.
		finish();
	}

}
