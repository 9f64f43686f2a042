/*
 * Lists nearby places of one of three categories around the device's position. AMap's
 * LocationManagerProxy is registered in onCreate and released in onDestroy; each AMapLocation
 * callback stores mLocation and rebuilds the list. showView runs NearbySearch.search for the
 * current category within RADIUS, copies each Place into a NearMapDetail and hands the new list to
 * NearMapAdapter with a row flag. Tab taps only change mCategory and rebuild, so nothing appears
 * until a first location arrives.
 */
package cn.cyrivo.dearcar.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.NearMapAdapter;
import cn.cyrivo.dearcar.model.NearMapDetail;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.NearbySearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近：门店、加油站、停车场，按距离由近到远
 */
@ContentView(R.layout.activity_near_map)
public class NearMapActivity1 extends BaseActivity implements AMapLocationListener {

	// 搜索半径（米）
	private static final int RADIUS = 10000;

	@ViewInject(R.id.listview)
	private ListView mListView;

	private LocationManagerProxy locationManager;
	private NearMapAdapter mAdapter;
	/**
	 * Last fix received; null until the first AMapLocation callback, which keeps showView from
	 * searching.
	 */
	private AMapLocation mLocation;
	// 当前类别；门店一行带拨号按钮（flag 0），加油站、停车场没有（flag 1）
	private String mCategory = NearbySearch.STORE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mAdapter = new NearMapAdapter(this, new ArrayList<NearMapDetail>());
		mListView.setAdapter(mAdapter);
		locationManager = LocationManagerProxy.getInstance(this);
		// 纯网络定位，每60秒或移动15米更新一次
		locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(false);
	}

	@OnClick({ R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c })
	public void toTab(View view) {
		if (view.getId() == R.id.tab_rb_a) {
			mCategory = NearbySearch.STORE;
		} else if (view.getId() == R.id.tab_rb_b) {
			mCategory = NearbySearch.GAS;
		} else {
			mCategory = NearbySearch.PARK;
		}
		showView();
	}

	private void showView() {
		// A tab tap before the first fix stops here; the list fills once onLocationChanged runs.
		if (mLocation == null) {
			return;
		}
		List<NearMapDetail> list = new ArrayList<NearMapDetail>();
		for (NearbySearch.Place place : NearbySearch.search(mCategory, mLocation.getLatitude(), mLocation.getLongitude(), RADIUS)) {
			NearMapDetail detail = new NearMapDetail();
			detail.setmName(place.getName());
			detail.setmAddr(place.getAddress());
			detail.setmTel(place.getPhone());
			detail.setmSpacing(place.getDistance());
			list.add(detail);
		}
		mAdapter.toNotifyChange(list, NearbySearch.STORE.equals(mCategory) ? 0 : 1);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		mLocation = location;
		showView();
	}

	/**
	 * Only the AMapLocation overload feeds the list; this plain Location callback and the provider
	 * callbacks below exist for the listener interface and do nothing.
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

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		// Stops updates to this listener before releasing the proxy, so no location callback
		// reaches the activity after it is torn down.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		super.onDestroy();
	}
}
