/*
 * Lists ride-sharing cars that match one filter passed in the launching intent, loading them page
 * by page from a remote service. initData builds the list and adapter, and initParam turns the
 * intent's flag and code into at most one of beginCity, endCity or userTime. A header refresh then
 * loads page one. Pull gestures call onHeaderRefresh, which resets to page one, or
 * onFooterRefresh, which moves to the next page, and both end in showView. The showView callback
 * appends the results and signals mHandler to close the refresh indicators. Tapping a row opens
 * the booking screen with that row's id.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.RideCarAdapter;
import cn.cyrivo.dearcar.model.RideGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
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

/**
 * 顺风车查询界面
 *
 */
@ContentView(R.layout.activity_ride_car_search)
public class RideCarSearchActivity extends BaseAbsListViewActivity implements 
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private final String TAG = "RideCarActivity";
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;		//下拉刷新
	
	private RideCarAdapter mAdapter;
	private List<RideGson.RideDetail> list;
	/**
	 * Page number sent with each request: it starts at 1, rises on a footer refresh and is stepped
	 * back by mHandler when a request fails.
	 */
	private int mIndexPage = 1;
	
	/**
	 * An empty string means no filter: showView sends a parameter only when its value is
	 * non-empty, and initParam sets at most one of the three.
	 */
	private String beginCity = "";		//服务城市
	private String endCity = "";
	private String userTime ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		listView = (ListView) findViewById(R.id.listview);
		// Without a network, initData is skipped, so the list, the adapter and the refresh
		// listeners stay unset.
		if(Tools.isNetwork(this, this))
			initData();
	}
	
	private void initData(){
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.stopRefresh(false);
		
		// The list must exist before initParam runs, because initParams clears it.
		list = new ArrayList<RideGson.RideDetail>();
		mAdapter = new RideCarAdapter(this, list);
		listView.setAdapter(mAdapter);
		initParam();
		refreshView.headerRefreshing();
	}
	
	private void initParam() {
		// A flag that matches none of the three constants leaves all filters empty, so the request
		// is unfiltered.
		int flag = getIntent().getIntExtra("flag", 0);
		String code = getIntent().getStringExtra("code");
		if (flag == RideCarActivity.FLAG_TAKE_CITY){
			initParams();
			beginCity = code;
			endCity = "";
			userTime = "";
		}
		if (flag == RideCarActivity.FLAG_RETURN_CITY){
			initParams();
			beginCity = "";
			endCity = code;
			userTime = "";
		}
		if (flag == RideCarActivity.FLAG_TAKE_TIME){
			initParams();
			beginCity = "";
			endCity = "";
			userTime = code;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mIndexPage ++;
		showView();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initParams();
		showView();
	}
	
	private void initParams(){
		mIndexPage = 1;
		list.clear();
		// Passing true reopens footer loading, which the success callback closes again once the
		// last page is reached.
		refreshView.stopLoadPull(true);
	}
	
	/**
	 * 请求数据
	 */
	private void showView(){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getRideCarList");
		params.addQueryStringParameter("clazz", "rideCar");
		// The page number travels under the pageSize key, while the page length of 10 goes in
		// rows.
		params.addQueryStringParameter("pageSize", mIndexPage+"");
		params.addBodyParameter("rows", "10");
		if(!beginCity.equals("")){
			params.addBodyParameter("beginCity", beginCity);
		}
		if(!endCity.equals("")){
			params.addBodyParameter("endCity", endCity);
		}
		if(!userTime.equals("")){
			params.addBodyParameter("userTime", userTime);
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params ,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Message 1 only closes the refresh indicators, as handled in mHandler.
				mHandler.sendEmptyMessage(1);
				dialog.dismiss();
				Gson gson = new Gson();
				RideGson result = gson.fromJson(responseInfo.result, RideGson.class);
				// Results are appended, so a footer refresh grows the list, and a header refresh
				// relies on initParams having cleared it first. With a total of 3, loading page 3
				// gives 3 >= 3, and footer loading stops.
				if(result.getFlag()){
					list.addAll(result.getData());
					mAdapter.updateView(list);
					if(mIndexPage >= result.getTotal()){
						refreshView.stopLoadPull(false);
					}
					// An empty list after a successful first page means nothing matched, and the
					// dialog's button closes this screen.
					if(list.size() == 0){
						showNoResultDialog();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
				ToastUtil.showToast(RideCarSearchActivity.this, R.string.network_exception);
			}
		});
		
	}
	
	private void showNoResultDialog(){
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
		dialog.withMessage("非常抱歉！暂无您要筛选的顺风车，请选择其他顺风车。");
		dialog.setButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
		}).show();
	}
	
	/**
	 * Both refresh indicators close on every reply, and only message 2 changes state. On a failure
	 * at page 3 the page goes back to 2, so the next footer pull asks for page 3 again; at page 1
	 * it stays at 1.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch(msg.what){
				case 2:
					// request failed: step back to the previous page
					mIndexPage = (mIndexPage == 1 ? 1 : (mIndexPage-1));
					break;
				case 1:
					break;
			}
		}
	};
	
	@OnClick(R.id.left)
	public void finishView(View view){
		finish();
	}

	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(this,RideOrdainCarActivity.class);
		// The position indexes list directly, because the adapter was built on the same list.
		mIntent.putExtra("id", list.get(position).getYorcId());
		startActivity(mIntent);
	}
	
}
