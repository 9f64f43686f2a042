/*
 * Shows the cars available for an order's pickup store and times, and lets the user sort them by
 * price, filter them and pick one. The order arrives in the intent. Each request sends the order's
 * store and times, the page index and the current filter map. Results are appended to the list
 * shared with the adapter, sorted by price and redrawn. Pull-down restarts at page 1, pull-up
 * fetches the next page, and a confirmed filter replaces the filter and reloads. Picking a car
 * copies its details into the order and forwards it to login, personal info or service selection.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.adapter.ChooseCarAdapter;
import cn.cyrivo.dearcar.model.ChooseCarGson;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.SerializableMap;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_choose_car)
public class ChooseCarActivity extends BaseAbsListViewActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;
	@ViewInject(R.id.isdesc)
	private Button mIsDesc;
	/**
	 * Backing list for mAdapter, holding every page loaded so far; each successful load appends to
	 * it and only initParams clears it.
	 */
	private List<ChooseCarGson.ChooseCarDetail> list;
	private ChooseCarAdapter mAdapter;
	private final String TAG = ChooseCarActivity.class.getSimpleName();
	/**
	 * Used as the request code when opening the filter screen and as the result code that screen
	 * sets on confirm; onActivityResult tests the result code.
	 */
	public static final int CHOOSECAR_FLAG = 100;
	private OrderDetail order;
	/**
	 * Current filter as key/value pairs, empty until a filter is confirmed; showView sends each
	 * entry as a query parameter and toFilter hands it to the filter screen.
	 */
	private Map<String, String> map;
	/**
	 * 1-based index of the last requested page; pull-up increments it before loading and a failed
	 * load rolls it back.
	 */
	private int mIndexPage = 1;
	private Drawable highToLowDrawable;
	private Drawable lowToHighDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		showView(null);

	}

	private void initData() {
		highToLowDrawable = getResources().getDrawable(R.drawable.hightolow_icon);
		lowToHighDrawable = getResources().getDrawable(R.drawable.lowtohigh_icon);
		// setCompoundDrawables draws with each drawable's existing bounds, so bounds are set once
		// here to the icons' minimum size before the price button uses them.
		highToLowDrawable.setBounds(0, 0, highToLowDrawable.getMinimumWidth(), highToLowDrawable.getMinimumHeight());
		lowToHighDrawable.setBounds(0, 0, lowToHighDrawable.getMinimumWidth(), lowToHighDrawable.getMinimumHeight());
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.stopRefresh(false);
		map = new HashMap<>();
		listView = (ListView) findViewById(R.id.listview);
		// The order being built; showView reads its store and times, and list taps fill in the
		// chosen car before passing it on.
		order = (OrderDetail) getIntent().getSerializableExtra(
				"order_obj");
		list = new ArrayList<>();
		mAdapter = new ChooseCarAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Both callbacks of showView post here, so both refresh indicators are closed whatever the
	 * outcome; code 1 from success needs nothing more.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case 2:
				// 加载失败时退回上一页
				mIndexPage = mIndexPage == 1 ? 1 : mIndexPage - 1;
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The parameter shadows the field: onCreate passes null for an unfiltered first load, while
	 * refreshes and filter results pass the field. The progress dialog stays up until a callback
	 * dismisses it.
	 */
	private void showView(Map<String, String> map) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getOpenCarList");
		params.addQueryStringParameter("clazz", "drivOrder");
		// The page index mIndexPage is sent under the name pageSize.
		params.addQueryStringParameter("pageSize", "" + mIndexPage);
		System.out.println(order.getYoooTakeStoreCode());
		params.addBodyParameter("takeStore", order.getYoooTakeStoreCode());
		params.addBodyParameter("takeTime", order.getYoooTakeTime());
		params.addBodyParameter("alsoTime", order.getYoooAlsoTime());
		// Filter entries go out as extra query parameters; with a null or empty map only the fixed
		// parameters are sent.
		if (map != null && map.size() > 0) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = map.get(key);
				params.addQueryStringParameter(key, val);
			}
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mHandler.sendEmptyMessage(1);
						dialog.dismiss();
						Gson gson = new Gson();
						ChooseCarGson result = gson.fromJson(
								responseInfo.result, ChooseCarGson.class);
						if (result.getFlag()) {
							// The whole list is resorted ascending after appending, so the price
							// button is reset to low-to-high even if the user had chosen
							// descending.
							list.addAll(result.getData());
							Collections.sort(list, new ValueCompare("asc"));
							mIsDesc.setText("价格由低到高");
							mIsDesc.setCompoundDrawables(lowToHighDrawable, null, null, null);
							mAdapter.updateListView(list);
							// Once the requested page index reaches the server's total,
							// stopLoadPull(false) is called; with total 3, loading page 3 triggers
							// it. initParams calls stopLoadPull(true) when paging restarts.
							if (mIndexPage >= result.getTotal()) {
								refreshView.stopLoadPull(false);
							}
							// Checked after appending, so the dialog appears only when nothing has
							// been loaded at all, not when a later page comes back empty.
							if (list.size() == 0) {
								showNoResultDialog();
							}
						} else {
							// When the server reports failure its message is shown and the list
							// stays as it was.
							ToastUtil.showToast(ChooseCarActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(2);
						dialog.dismiss();
						ToastUtil.showToast(ChooseCarActivity.this,
								R.string.network_exception);
					}
				});
	}

	private void showNoResultDialog() {
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
		dialog.withMessage("非常抱歉！暂无您要筛选的车型，请选择其他车型。");
		dialog.setButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				}).show();
	}

	@OnClick(R.id.isdesc)
	public void toAscPrice(View view) {
		// The button text holds the sort state: low-to-high switches to descending, high-to-low
		// switches back. Any other text leaves the order unchanged and only refreshes the adapter.
		if (mIsDesc.getText().toString().trim().equals("价格由低到高")) {
			Collections.sort(list, new ValueCompare("desc"));
			mIsDesc.setText("价格由高到低");
			mIsDesc.setCompoundDrawables(highToLowDrawable, null, null, null);
		} else if (mIsDesc.getText().toString().trim().equals("价格由高到低")) {
			Collections.sort(list, new ValueCompare("asc"));
			mIsDesc.setText("价格由低到高");
			mIsDesc.setCompoundDrawables(lowToHighDrawable, null, null, null);
		}
		mAdapter.updateListView(list);
	}

	@OnClick(R.id.filter)
	public void toFilter(View view) {
		Intent intent = new Intent(ChooseCarActivity.this,
				ChooseCarFilterActivity.class);
		// The filter is wrapped so it can travel in a Bundle to the filter screen.
		SerializableMap tmpmap = new SerializableMap();
		tmpmap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", tmpmap);
		intent.putExtras(bundle);
		startActivityForResult(intent, CHOOSECAR_FLAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed filter returns this code, because cancelling finishes without setting a
		// result and nothing reloads. On confirm the old filter is replaced wholly, and paging and
		// the list are reset before the reload.
		if (resultCode == CHOOSECAR_FLAG) {
			map.clear();
			SerializableMap serializableMap = (SerializableMap) data
					.getExtras().get("map");
			map.putAll(serializableMap.getMap());
			initParams();
			showView(map);
		}
	}

	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose isFull value is 1 ignore taps.
		if (list.get(position).getIsFull() != 1) {
			if (order != null) {
				order.setCarPic(list.get(position).getCarImg());
				order.setCarDesc(list.get(position).getCarDesc());
				order.setYoooYbbdName(list.get(position).getBrandName());
				order.setYoooYbbdCode(list.get(position).getBrandCode());
				order.setYoooYbcmName(list.get(position).getModelName());
				order.setYoooYbcmCode(list.get(position).getModelCode());
				order.setYoooYbcsName(list.get(position).getSeriesName());
				order.setYoooYbcsCode(list.get(position).getSeriesCode());
				order.setYoooAuthorizationCost(strToInt(list.get(position)
						.getAuthorizationCost()));
				UserInfoXML mPreferenceUtils = UserInfoXML
						.getInstance(ChooseCarActivity.this);
				// A user id of 0 sends the user to log in. An empty certificate number sends them
				// to personal details first. Every branch passes the updated order as order_obj,
				// and the first two also add flag 4.
				if (mPreferenceUtils.getUserId() == 0) {
					Intent intent = new Intent(ChooseCarActivity.this,
							LoginActivity.class);
					intent.putExtra("flag", 4);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order_obj", order);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					order.setYoooYbmrId(mPreferenceUtils.getUserId());
					if (mPreferenceUtils.getCertificate_No().equals("")) {
						Intent intent = new Intent(ChooseCarActivity.this,
								PersonalInfoActivity.class);
						intent.putExtra("flag", 4);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order_obj", order);
						intent.putExtras(mBundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ChooseCarActivity.this,
								ChooseServicesActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order_obj", order);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			} else {
				ToastUtil.showToast(ChooseCarActivity.this,
						R.string.operate_error);
			}
		}
	}

	private Double strToDouble(String str) {
		Double f = 0.00;
		if (!str.equals("")) {
			f = Double.valueOf(str);
		}
		return f;
	}

	/**
	 * An empty string gives 0; any other text that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int strToInt(String str) {
		int num = 0;
		if (!str.equals("")) {
			num = Integer.parseInt(str);
		}
		return num;
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}

	/**
	 * Orders cars by avgCost read as an integer. With asc, costs 250 and 300 give 250 - 300 = -50,
	 * so 250 sorts first. desc reverses the subtraction, and any other flag acts like asc.
	 */
	public class ValueCompare implements Comparator<ChooseCarGson.ChooseCarDetail> {

		private String mFlag;

		public ValueCompare(String flag) {
			mFlag = flag;
		}

		@Override
		public int compare(ChooseCarGson.ChooseCarDetail o1, ChooseCarGson.ChooseCarDetail o2) {
			int num1 = 0;
			int num2 = 0;
			// 无法解析的价格按 0 处理，两个价格各自解析
			try {
				num1 = Integer.parseInt(o1.getAvgCost());
			} catch (Exception e) {
			}
			try {
				num2 = Integer.parseInt(o2.getAvgCost());
			} catch (Exception e) {
			}
			return mFlag.equals("asc") ? (num1 - num2) : (mFlag.equals("desc") ? (num2 - num1) : (num1 - num2));
		}
		
	}
	
	/**
	 * 上拉
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is appended below the rows already shown, using the current filter.
		mIndexPage++;
		showView(map);
	}

	/**
	 * 下拉
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// initParams must run first so the index is 1 and old rows are gone before the reload
		// appends.
		initParams();
		showView(map);
	}

	private void initParams() {
		mIndexPage = 1;
		list.clear();
		refreshView.stopLoadPull(true);
	}
}
