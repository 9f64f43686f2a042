/*
 * Lists cars matching filter criteria taken from intent extras, loading them page by page into a
 * pull-to-refresh list. onCreate stores the brand, level, country, transmission and cost range,
 * then showView posts them with the current page. Results are appended to a list shared with the
 * adapter. A footer pull advances mIndexPage before requesting, while a header pull first resets
 * the page and empties the list. Every response posts a message to mHandler, which ends both
 * refresh animations and, on failure, moves the page back so the next pull retries it. If the
 * accumulated list is still empty after a response, a dialog closes the activity.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.FilterResultAdapter;
import cn.cyrivo.dearcar.model.RentCarGson;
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
import java.util.List;

@ContentView(R.layout.activity_filter_result)
@SuppressLint("HandlerLeak")
public class FilterResultActivity extends BaseAbsListViewActivity implements
		PullToRefreshView.OnHeaderRefreshListener ,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView pullToRefresh;
	private FilterResultAdapter filterResultAdapter;
	/**
	 * Owned here and handed to the adapter: showView appends each page to it and initParams clears
	 * it.
	 */
	private List<RentCarGson.RentCarDetail> list;

	/**
	 * One-based page index, sent to the server under the name pageSize; onFooterRefresh raises it
	 * and mHandler lowers it after a failure.
	 */
	private int mIndexPage = 1;
	private String brandCode;
	private String beginCost;
	private String endCost;
	private String levelCode;
	private String countryCode;
	private String transimissionCode;

	/**
	 * Both request callbacks post here so that the two refresh indicators are always ended,
	 * whether the request succeeded or failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 结束下拉刷新
			pullToRefresh.onHeaderRefreshComplete();
			// 结束上拉加载
			pullToRefresh.onFooterRefreshComplete();
			switch (msg.what) {
			case 2:
				// 请求失败，回退页码
				mIndexPage = mIndexPage != 1 ? mIndexPage -= 1 : 1;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Builds the list and adapter before the first request, because the success callback
		// writes into both.
		initData();
		this.brandCode = getIntent().getStringExtra("brand");
		this.levelCode = getIntent().getStringExtra("level");
		this.countryCode = getIntent().getStringExtra("country");
		this.transimissionCode = getIntent().getStringExtra("transmission");
		this.beginCost =  getIntent().getStringExtra("beginCost");
		this.endCost = getIntent().getStringExtra("endCost");
		showView(brandCode, beginCost, endCost, levelCode, countryCode,
				transimissionCode);
	}

	private void initData() {
		listView = (ListView) findViewById(R.id.listview);
		list = new ArrayList<>();
		filterResultAdapter = new FilterResultAdapter(this, list);
		listView.setAdapter(filterResultAdapter);
		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
		pullToRefresh.stopRefresh(false);
	}
	
	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, ViewGroup view, int position,
			long id) {
		Intent intent = new Intent(FilterResultActivity.this,
				CarModelActivity.class);
		// The clicked position indexes the adapter's result list, and that entry's series code is
		// passed to CarModelActivity.
		intent.putExtra("car_model", filterResultAdapter.getResult().get(position).getSeriesCode());
		startActivity(intent);
	}

	private void showView(String brandCode, String beginCost, String endCost,
			String levelCode, String countryCode, String variableCode) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getAppList");
		params.addQueryStringParameter("clazz", "buyCar");
		// The page index travels in the query string and the page size is fixed at 10 rows in the
		// body.
		params.addQueryStringParameter("pageSize", mIndexPage + "");
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("brandCode", brandCode);
		params.addBodyParameter("beginCost", beginCost);
		params.addBodyParameter("endCost", endCost);
		params.addBodyParameter("levelCode", levelCode);
		params.addBodyParameter("countryCode", countryCode);
		params.addBodyParameter("variableCode", variableCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// What 1 falls into the handler's default branch, so on success it only
						// ends the refresh animations.
						mHandler.sendEmptyMessage(1);
						dialog.dismiss();
						Gson gson = new Gson();
						RentCarGson result = gson.fromJson(
								responseInfo.result, RentCarGson.class);
						if (result.getFlag()) {
							// The page index is compared with the server's total; once the index
							// reaches it, stopLoadPull(false) is called, and initParams later
							// passes true on a header refresh.
							if (mIndexPage >= result.getTotal()) {
								pullToRefresh.stopLoadPull(false);
							}
							// Appends rather than replaces, so footer pulls accumulate pages; only
							// initParams empties the list.
							list.addAll(result.getData());
							filterResultAdapter.setData(list);
							// Checks the accumulated list, so the dialog appears only when nothing
							// has been loaded at all, not when a later page comes back empty.
							if(list.size() == 0){
								showNoResultDialog();
							}
						} else {
							ToastUtil.showToast(FilterResultActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(2);
						dialog.dismiss();
						ToastUtil.showToast(FilterResultActivity.this,
								R.string.network_exception);
					}
				});
	}

	private void showNoResultDialog(){
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
		dialog.withMessage("非常抱歉！暂无您要筛选的车型，请选择其他车型。");
		dialog.setButtonClick(new View.OnClickListener() {
		  		@Override
	    		public void onClick(View arg0) {
		  			dialog.dismiss();
		  			// Closes the result screen too, returning the user to choose other filters.
		  			FilterResultActivity.this.finish();
	    		}
			})
			.show();
	}
	
	@OnClick(R.id.iv_customer_back)
	public void finishView(View view) {
		finish();
	}

	
	/**
	 * Puts paging back to the first page with an empty list and calls stopLoadPull(true), undoing
	 * the false set when the last page was reached.
	 */
	private void initParams() {
		mIndexPage = 1;
		list.clear();
		pullToRefresh.stopLoadPull(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances before the request; if the request fails, mHandler moves the page back by one.
		mIndexPage = mIndexPage + 1;
		showView(brandCode, beginCost, endCost, levelCode, countryCode,
				transimissionCode);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets before requesting, so the new first page replaces the old results instead of
		// being appended to them.
		initParams();
		showView(brandCode, beginCost, endCost, levelCode, countryCode,
				transimissionCode);
	}
}
