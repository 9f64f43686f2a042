/*
 * Shows a paged list of ride-car offers fetched from the server, with pull-to-refresh. A header
 * pull resets to page 1 and clears the list, a footer pull asks for the next page, and each page
 * is appended to one list shared with the adapter. A Handler ends both refresh animations after
 * each request and, on failure, steps the page back. Take and return city buttons start
 * ChooseCityActivity for a result, picking a date opens RideCarSearchActivity with a formatted
 * time, and tapping a row opens RideOrdainCarActivity for that offer.
 */
package cn.cyrivo.dearcar.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.RideCarAdapter;
import cn.cyrivo.dearcar.model.RideGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.PullToRefreshView;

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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 找车界面
 **/
@ContentView(R.layout.activity_ride_car)
public class RideCarActivity extends BaseAbsListViewActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private final String TAG = RideCarActivity.class.getSimpleName();

	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;

	@ViewInject(R.id.title)
	private TextView mTitle;

	/**
	 * 1-based page to request; a footer pull increments it before loading and initParams resets it
	 * to 1.
	 */
	private int mIndexPage = 1;
	private RideCarAdapter mAdapter;
	/**
	 * Optional filters; an empty string means the parameter is left out of the request.
	 */
	private String beginCity = "";
	private String endCity = "";
	private String userTime = "";

	/**
	 * The two city codes serve both as request codes for startActivityForResult and as the flag
	 * extra; FLAG_TAKE_TIME is only passed as an extra to RideCarSearchActivity.
	 */
	public static final int FLAG_TAKE_CITY = 101;
	public static final int FLAG_RETURN_CITY = 102;
	public static final int FLAG_TAKE_TIME = 103;
	/**
	 * Date the picker opens on; the month is 0-based as in Calendar, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@ViewInject(R.id.have_ride_car_layout)
	private LinearLayout haveCarLayout;

	@ViewInject(R.id.no_ride_car_layout)
	private LinearLayout noCarLayout;

	/**
	 * Backing list shared with the adapter; rows accumulate across pages and are removed only by
	 * initParams.
	 */
	private List<RideGson.RideDetail> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		listView = (ListView) findViewById(R.id.listview);
		// initData runs only when Tools.isNetwork returns true; otherwise no adapter or refresh
		// listeners are set and no request is made.
		if (Tools.isNetwork(this, this)) {
			initData();
		}
	}

	private void initData() {
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.stopRefresh(false);
		list = new ArrayList<RideGson.RideDetail>();
		mAdapter = new RideCarAdapter(this, list);
		listView.setAdapter(mAdapter);
		refreshView.headerRefreshing();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request; if the request fails, Handler message 2 steps
		// it back so the same page is asked for again on the next pull.
		mIndexPage++;
		showView();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initParams();
		showView();
	}

	private void initParams() {
		mIndexPage = 1;
		// Clearing before the request means page 1 replaces the list rather than extending it.
		list.clear();
		// Paired with stopLoadPull(false) in the success callback, which is called once the last
		// page has loaded.
		refreshView.stopLoadPull(true);
	}

	private void showView() {

		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getRideCarList");
		params.addQueryStringParameter("clazz", "rideCar");

		// The page number is sent in the query string under the name pageSize, and the page length
		// of 10 rows in the body.
		params.addQueryStringParameter("pageSize", mIndexPage + "");
		params.addBodyParameter("rows", "10");

		if (!beginCity.equals("")) {
			params.addBodyParameter("beginCity", beginCity);
		}
		if (!endCity.equals("")) {
			params.addBodyParameter("endCity", endCity);
		}
		if (!userTime.equals("")) {
			params.addBodyParameter("userTime", userTime);
		}

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Message 1 only ends the refresh animations; message 2 also steps the
						// page back.
						mHandler.sendEmptyMessage(1);
						dialog.dismiss();
						Gson gson = new Gson();
						RideGson result = gson.fromJson(responseInfo.result,
								RideGson.class);
						// When the flag is false nothing is shown and the list is left unchanged.
						if (result.getFlag()) {
							list.addAll(result.getData());
							mAdapter.updateView(list);
							// Total is compared with the page number, so it works as a page count:
							// with a total of 3, the footer pull is stopped once page 3 has
							// loaded.
							if (mIndexPage >= result.getTotal()) {
								refreshView.stopLoadPull(false);
							}

							// The empty-state layout is chosen from the whole accumulated list,
							// not this page alone, so an empty page 2 keeps page 1's rows visible.
							if (list.size() == 0) {
								haveCarLayout.setVisibility(View.GONE);
								noCarLayout.setVisibility(View.VISIBLE);
							} else {
								haveCarLayout.setVisibility(View.VISIBLE);
								noCarLayout.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(2);
						dialog.dismiss();
						ToastUtil.showToast(RideCarActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 选择取车城市
	 * 
	 * @param view
	 */
	@OnClick(R.id.take_city)
	public void toTakeCity(View view) {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("flag", FLAG_TAKE_CITY);
		intent.putExtra("act", 2);
		startActivityForResult(intent, FLAG_TAKE_CITY);
	}

	/**
	 * 选择还车城市
	 * 
	 * @param view
	 */
	@OnClick(R.id.back_city)
	public void toReturnCity(View view) {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("flag", FLAG_RETURN_CITY);
		intent.putExtra("act", 2);
		startActivityForResult(intent, FLAG_RETURN_CITY);
	}

	/**
	 * 取车时间
	 * 
	 * @param view
	 */
	@OnClick(R.id.takeTime)
	public void toTakeTime(View view) {
		// setDateTime must run before showDialog, since onCreateDialog reads mYear, mMonth and
		// mDay to build the picker.
		setDateTime();
		showDialog(1);
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any dialog id gets a date picker; only id 1 is ever requested here.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date is stored and the search screen is opened at once; this list is not
			// reloaded.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			takeTime();
		}
	};

	private void takeTime() {
		// The month is shifted to 1-based, and both month and day are padded to two digits, with
		// the time fixed at midnight: month index 2 and day 5 give 03月 and 05日.
		StringBuilder time = new StringBuilder().append(mYear).append("年")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("月").append(mDay < 10 ? "0" + mDay : mDay)
				.append("日 00:00");

		Intent intent = new Intent(this, RideCarSearchActivity.class);
		intent.putExtra("code", time.toString());
		intent.putExtra("flag", FLAG_TAKE_TIME);
		startActivity(intent);
	}

	/**
	 * 帮助界面
	 * 
	 * @param view
	 */
	@OnClick(R.id.help)
	public void toHelp(View view) {
		Intent intent = new Intent(this, AboutRideActivity.class);
		startActivity(intent);
	}

	/**
	 * 具体详情
	 */
	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, RideOrdainCarActivity.class);
		// position indexes straight into list, the same list the adapter was built on.
		intent.putExtra("id", list.get(position).getYorcId());
		startActivity(intent);
	}

	/**
	 * 关闭界面
	 * 
	 * @param view
	 */
	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}

	/**
	 * Runs after every request and closes both refresh indicators, because the callback does not
	 * know whether a header or a footer pull started it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case 2:
				// On failure, undo the footer increment without going below 1: page 3 becomes 2,
				// and page 1 stays 1.
				mIndexPage = mIndexPage == 1 ? 1 : --mIndexPage;
				break;
			}
		};
	};

}
