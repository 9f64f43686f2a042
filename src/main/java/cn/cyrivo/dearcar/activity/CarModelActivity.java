/*
 * Loads and lists the car models of one series, whose code arrives in the "car_model" Intent
 * extra. initData first binds an adapter to the list view. showCarModel then posts the series code
 * to the server and either hands the parsed model list to the adapter or shows the server's
 * message or a network-error toast. A progress dialog covers the request and is dismissed in both
 * callbacks.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.CarModelAdapter;
import cn.cyrivo.dearcar.model.CarModelGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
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
import java.util.List;

@ContentView(R.layout.activity_car_model)
public class CarModelActivity extends BaseAbsListViewActivity {

	@ViewInject(R.id.title)
	private TextView mTitle;
	
	private CarModelAdapter carModelAdapter;
	private List<CarModelGson.CarModelDetail> list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must run before the request so that carModelAdapter exists when onSuccess fills it.
		initData();
		showCarModel(getIntent().getStringExtra("car_model"));
	}

	private void initData() {
		listView = (ListView) findViewById(R.id.listview);
		list = new ArrayList<CarModelGson.CarModelDetail>();
		// Starts with an empty list; rows appear only once setData receives the response.
		carModelAdapter = new CarModelAdapter(this, list);
		listView.setAdapter(carModelAdapter);
	}
	
	private void showCarModel(String seriesCode) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "buyCar");
		params.addQueryStringParameter("method", "getSeriesCarList");
		params.addBodyParameter("seriesCode", seriesCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before parsing, so it closes even when the response carries a
						// failure flag.
						dialog.dismiss();
						Gson gson = new Gson();
						CarModelGson result = gson.fromJson(
								responseInfo.result, CarModelGson.class);
						if (result.getFlag()) {
							// Passes the response's model list straight to the adapter.
							carModelAdapter.setData(result.getData());
						} else if (!result.getFlag()) {
							ToastUtil
									.showToast(
											CarModelActivity.this,
											result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarModelActivity.this,
								R.string.network_exception);
					}
				});
	}
	
	@OnClick(R.id.goback)
	public void finishView(View view) {
		finish();
	}
	
}
