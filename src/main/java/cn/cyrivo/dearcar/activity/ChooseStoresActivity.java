/*
 * Shows a city's stores as two linked lists, areas and stores, and reports the chosen store by
 * broadcast. onCreate reads city, code and flag from the extras. showView then posts the city name
 * and, on a reply with flag true, joins every area's stores into mStoresList in area order and
 * fills both adapters. Tapping an area scrolls to that area's first store. Tapping a store
 * broadcasts its name and code with the city, city code and flag, then finishes; two flag values
 * also close the last two screens.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.ChooseAreaAdapter;
import cn.cyrivo.dearcar.adapter.ChooseStoresAdapter;
import cn.cyrivo.dearcar.global.Constants;
import cn.cyrivo.dearcar.global.DearCarActivityManager;
import cn.cyrivo.dearcar.model.AreaStoresGson;
import cn.cyrivo.dearcar.utils.CharacterParser;
import cn.cyrivo.dearcar.utils.PinyinComparator;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店
 * 
 */
@ContentView(R.layout.activity_choose_stores)
public class ChooseStoresActivity extends BaseActivity {
	private final String TAG = "ChooseStoresActivity";
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.area_listview)
	private ListView mAreaListView;
	@ViewInject(R.id.store_listview)
	private ListView mStoreListView;

	private ChooseAreaAdapter mAreaAdapter;
	private ChooseStoresAdapter mStoresAdapter;
	/**
	 * All stores of all areas, in area order. Its indexes match the rows of the store list, and it
	 * is null until a successful reply.
	 */
	private List<AreaStoresGson.AreaDetail.StoresDetail> mStoresList;

	private String city;

	/**
	 * Returned unchanged in the broadcast so the receiver can tell which selection this is; it
	 * also decides whether earlier screens are closed.
	 */
	private int flag;

	private String cityCode;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		showView();
	}

	private void initData() {
		// Expects extras with "city", "code" and "flag" to be present.
		city = getIntent().getExtras().getString("city");
		cityCode = getIntent().getExtras().getString("code");
		flag = getIntent().getExtras().getInt("flag");

	}

	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getAreaAndStore");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("cityName", city);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						AreaStoresGson entity = gson.fromJson(
								responseInfo.result, AreaStoresGson.class);
						// When flag is false, neither list is filled and no message is shown.
						if (entity.getFlag()) {
							// With area A holding 2 stores and area B holding 3, B's first store
							// lands at index 2; area taps rely on this order.
							mStoresList = new ArrayList<>();
							for (AreaStoresGson.AreaDetail area : entity.getData()) {
								mStoresList.addAll(area.getStoreList());
							}

							mAreaAdapter = new ChooseAreaAdapter(
									ChooseStoresActivity.this, entity.getData());
							mAreaListView.setAdapter(mAreaAdapter);

							mStoresAdapter = new ChooseStoresAdapter(
									ChooseStoresActivity.this, mStoresList);
							mStoreListView.setAdapter(mStoresAdapter);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ChooseStoresActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnItemClick(value = R.id.area_listview)
	public void onClickAreaItem(AdapterView<?> parent, View view,
			int position, long id) {
		mAreaAdapter.setSelectedPosition(position);
		String area = mAreaAdapter.getAreaName(position);
		// Returns the index of the area's first store, or -1 when no store matches. The list only
		// scrolls on a match.
		int stores = mStoresAdapter.getPositionForSection(area);

		if (stores != -1) {
			mStoreListView.setSelection(stores);
		}
	}

	@OnItemClick(value = R.id.store_listview)
	public void onClickStoresItem(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_ACTION_CHANGESTORE);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		Log.e("flag", flag + "");
		intent.putExtra("flag", flag);
		intent.putExtra("city", city);
		// The row position indexes mStoresList directly because the store adapter was built from
		// this same list.
		intent.putExtra("store", mStoresList.get(position).getStoreName());
		intent.putExtra("storecode", mStoresList.get(position).getStoreCode());
		Log.e("storecode", mStoresList.get(position).getStoreCode() + "aaa");

		intent.putExtra("citycode", cityCode);
		sendBroadcast(intent);
		if (flag == ByCarActivity.GET_CITY_FLAG || flag == ByCarActivity.RETURN_CITY_FLAG) {
			// For the pick-up and return city flags, the two screens below this one are closed as
			// well, before finish closes this one.
			DearCarActivityManager.getAppManager().finishLastTwoActivity();
		}
		finish();
	}

	@OnClick(R.id.layout_back)
	public void finishView(View v) {
		finish();
	}
}
