/*
 * Loads the city list from the server, gives each city an upper-case first-letter key from its
 * pinyin, sorts by that key and shows it. Meanwhile a location listener reports the device's city,
 * which is posted through a Handler into the current-city label. A tap opens the store list with
 * the city name or the ride search with the city code, depending on act, and forwards flag
 * unchanged. Location updates start in initData, are torn down in onPause and are recreated in
 * onResume.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.adapter.ChooseCityAdapter;
import cn.cyrivo.dearcar.model.CityGson;
import cn.cyrivo.dearcar.model.CityModel;
import cn.cyrivo.dearcar.utils.CharacterParser;
import cn.cyrivo.dearcar.utils.PinyinComparator;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import java.util.List;

/**
 * 显示地址
 * 
 */
@ContentView(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity implements
		AMapLocationListener {

	private final String TAG = ChooseCityActivity.class.getSimpleName();
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.city)
	private TextView mCurrentCity;
	/**
	 * Passed unchanged to the next screen; act picks that screen, and values other than 1 or 2
	 * make taps do nothing.
	 */
	private int flag;
	private int act;
	private UserInfoXML mPreferenceUtils;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<CityModel> mSourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private LocationManagerProxy locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		showView();
	}

	private void initData() {
		// getInt returns 0 when an extra is absent.
		flag = getIntent().getExtras().getInt("flag");
		act = getIntent().getExtras().getInt("act");
		mPreferenceUtils = UserInfoXML.getInstance(this);
		locationManager = LocationManagerProxy.getInstance(this);
		// 纯网络定位，每60秒或移动15米更新一次
		locationManager.requestLocationData("lbs",
				60 * 1000, 15, this);
		locationManager.setGpsEnable(false);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getCity");
		params.addQueryStringParameter("clazz", "app");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						CityGson result = gson.fromJson(responseInfo.result,
								CityGson.class);
						if (result.getFlag()) {
							// Each success builds a new sorted list and a new adapter. A false
							// flag leaves the list empty and shows no message.
							mSourceDateList = filledData(result.getData());
							Collections.sort(mSourceDateList, pinyinComparator);
							listView.setAdapter(new ChooseCityAdapter(
									ChooseCityActivity.this,mSourceDateList));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ChooseCityActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * Maps each server city to a CityModel with a sort letter. A name whose pinyin starts with a
	 * Latin letter gets that letter in upper case; anything else gets #, so non-letter names group
	 * under #.
	 */
	private List<CityModel> filledData(List<CityGson.CityDetail> date) {
		List<CityModel> mSortList = new ArrayList<CityModel>();
		for (CityGson.CityDetail cityDetail : date) {
			CityModel sortModel = new CityModel();
			sortModel.setName(cityDetail.getCityName());
			sortModel.setCode(cityDetail.getCityCode());
			//获取首字母
			String sortString = characterParser
					.getSelling(cityDetail.getCityName()).substring(0, 1)
					.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@OnItemClick(R.id.listview)
	public void onClickCityItem(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes mSourceDateList, the same sorted list the adapter shows. Act 1
		// keeps this screen on the back stack; act 2 finishes it.
		if (act == 1) {
			Intent intent = new Intent(ChooseCityActivity.this,
					ChooseStoresActivity.class);
			intent.putExtra("city", mSourceDateList.get(position).getName());
			intent.putExtra("flag", flag);
			startActivity(intent);
		}
		if (act == 2) {
			Intent intent = new Intent(ChooseCityActivity.this,
					RideCarSearchActivity.class);
			intent.putExtra("code", mSourceDateList.get(position).getCode());
			intent.putExtra("flag", flag);
			startActivity(intent);
			finish();
		}
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}

	
	/**
	 * The platform LocationListener callbacks are left empty; updates are handled only by the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	
	@Override
	public void onProviderEnabled(String provider) {
	}

	
	@Override
	public void onProviderDisabled(String provider) {
	}

	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Updates with no location or no city are ignored; the city name goes through the handler
		// to reach the label.
		if (location != null) {
            if (location.getCity() != null) {
            	Message msg = new Message();
            	msg.what = 0x258;
            	msg.obj = location.getCity();
                handler.sendMessage(msg);
            }
        }
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The label is made visible only once a city is known; the case falls into default,
			// which just breaks.
			case 0x258:
				mCurrentCity.setVisibility(View.VISIBLE);
				mCurrentCity.setText((String) msg.obj);
			default:
				break;
			}
		}

	};
	
	/**
	 * 暂停时定位已销毁，回到本页重新定位
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Right after onCreate the manager is still set, so no second request is made; only after
		// onPause has nulled it is it rebuilt.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
			locationManager.setGpsEnable(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
        }
		// Nulling it is what tells onResume to start location again.
		locationManager = null;
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		// After onPause has run this finds null and does nothing; it tears down only a manager
		// still held.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
        }
		locationManager = null;
		super.onDestroy();
	}
}
