/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh, filtered by an
 * order-status code. A header pull resets to page one and clears the list. A footer pull moves to
 * the next page. Both then call showView, which posts the user id, page number, status code and a
 * fixed 10 rows to the server and appends the returned orders. Both request callbacks send a
 * message to mHandler, which ends the refresh indicators and steps the page back on failure.
 * Picking a filter in the popup, or getting a matching result back from the detail screen, reloads
 * from page one by starting a header refresh.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.adapter.ByCarOrderAdapter;
import cn.cyrivo.dearcar.model.ByCarOrderGson;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.OrderStatusPicker;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_by_car_order)
public class ByCarOrderActivity extends BaseAbsListViewActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private final String TAG = "ByCarOrderActivity";
	
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.total)
	private TextView mTotal;
	@ViewInject(R.id.curr_status)
	private TextView currStatus;
	
	/**
	 * 1-based page number that footer refresh advances and header refresh resets.
	 */
	private int mIndexPage = 1;
	private String total;
	private PopupWindow mpopupWindow;
	/**
	 * Status code sent as yoooType and used as the key into map for the status label; its empty
	 * default matches the first map entry.
	 */
	private String mType = "";
	
	private UserInfoXML mPreferenceUtils;
	/**
	 * Maps each status code to the label shown in currStatus after a successful load.
	 */
	private Map<String, String> map;
	/**
	 * Shared with the adapter, it collects orders across pages until a header refresh clears it.
	 */
	private List<OrderDetail> list;
	private ByCarOrderAdapter mAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		listView = (ListView) findViewById(R.id.listview);
		// Without a network, initData is skipped, so no listeners or adapter are set and no first
		// load starts.
		if (Tools.isNetwork(this, this)) {
			initData();
		}
	}
	
	private void initData() {
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.stopRefresh(false);
		map = new HashMap<String, String>();
		map.put("", "全部");
		map.put("W", "待付款");
		map.put("S", "预定成功");
		map.put("T", "租赁中");
		map.put("C", "已取消");
		map.put("D", "处理中");
		map.put("O", "已完成");
		mPreferenceUtils = UserInfoXML.getInstance(this);
		list = new ArrayList<OrderDetail>();
		mAdapter = new ByCarOrderAdapter(this, list);
		listView.setAdapter(mAdapter);
		// Starts the first load by driving a header refresh, which reaches onHeaderRefresh and so
		// showView.
		refreshView.headerRefreshing();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page moves forward before the request; if the request fails, mHandler steps it back.
		mIndexPage += 1;
		showView();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initParams();
		showView();
	}

	private void initParams() {
		mIndexPage = 1;
		// Clearing before the request makes the new response replace the earlier rows rather than
		// follow them.
		list.clear();
		// Sets the footer flag back to true; onSuccess sets it to false once the last page is
		// reached.
		refreshView.stopLoadPull(true);
	}
	
	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getMyOrderList");
		params.addQueryStringParameter("clazz", "drivOrder");
		params.addBodyParameter("userId", "" + mPreferenceUtils.getUserId());
		// The page number is sent under the key pageSize, while rows fixes the page length at 10.
		params.addBodyParameter("pageSize", "" + mIndexPage);
		params.addBodyParameter("yoooType", mType);
		params.addBodyParameter("rows", "10");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Message 1 only ends the refresh indicators; it is sent before parsing,
						// so they stop even when the server reports an error.
						mHandler.sendEmptyMessage(1);
						dialog.dismiss();
						Gson gson = new Gson();
						ByCarOrderGson result = gson.fromJson(
								responseInfo.result, ByCarOrderGson.class);
						if (result.getFlag()) {
							// Appends rather than replaces so that footer pages build up, since a
							// header refresh has already emptied the list.
							list.addAll(result.getData().getList());
							mAdapter.updateView(list);
							changeStatus(result.getData().getCount());
							// When the current page reaches the server's total, for example page 3
							// of a total of 3, the footer flag is set to false.
							if (mIndexPage >= result.getTotal()) {
								refreshView.stopLoadPull(false);
							}
						} else {
							ToastUtil.showToast(ByCarOrderActivity.this, result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(2);
						dialog.dismiss();
						ToastUtil.showToast(ByCarOrderActivity.this,
								R.string.network_exception);
					}
				});
	}
	
	private void changeStatus(String count) {
		// The label comes from the status code used for this request, and count is the order count
		// the server returned.
		currStatus.setText(map.get(mType));
		mTotal.setText(count);
	}
	
	/**
	 * Created as a field while the activity is built, so handleMessage runs on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case 2:
				// request failed: step back to the previous page
				mIndexPage = (mIndexPage) != 1 ? --mIndexPage : 1;
				break;
			}
		};
	};
	
	/**
	 * Used both as the request code for the detail screen and as the result code that
	 * onActivityResult checks.
	 */
	public static int BY_CAR = 101;
	
	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// position indexes the same list the adapter shows, so the order code belongs to the
		// tapped row.
		intent.putExtra("orderId", list.get(position).getYoooCode());
		startActivityForResult(intent, BY_CAR);
	}

	@OnClick(R.id.btn_filter)
	public void toFilter(View view) {
		showPopMenu();
	}

	private void showPopMenu() {
		View view = View.inflate(this, R.layout.popup_order_status, null);
		LinearLayout ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
		final OrderStatusPicker picker = new OrderStatusPicker(this);
		ll_picker.addView(picker);
		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);
		// Tapping anywhere on the full-screen popup content closes it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the filter button changes mType; the header refresh then reloads from page
				// one with the new code.
				mType = picker.getType();
				refreshView.headerRefreshing();
				mpopupWindow.dismiss();
			}
		});
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is built once and reused, but each opening gives it new content with a new
		// picker, so the last choice is not kept.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// mTotal only supplies the window token; the popup sits at the bottom of the screen.
		mpopupWindow.showAtLocation(mTotal, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the result code, not the request code, equals BY_CAR.
		if (resultCode == BY_CAR) {
			refreshView.headerRefreshing();
		}
	}

	@OnClick(R.id.goback)
	public void finishView(View view) {
		finish();
	}
	
}
