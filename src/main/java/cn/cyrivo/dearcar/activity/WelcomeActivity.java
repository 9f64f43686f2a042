/*
 * Runs the launch screen. It stores the cache directory and screen size in Constants, starts
 * network location, requests the advert list, checks for updates, and then moves to MainActivity.
 * Progress is counted on the handler: a finished advert request (message 1) and a located city
 * (message 600) each raise loadCount. The move happens once the count passes 1 and mIsFirst is
 * set. On a first launch a two-page splash pager is shown, and mIsFirst is set only when its
 * button is tapped. Later launches show a still image and set mIsFirst at once.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.global.Constants;
import cn.cyrivo.dearcar.table.BannerTable;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.utils.UpdateUtils;
import cn.cyrivo.dearcar.widget.BGABanner;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements AMapLocationListener{
	private final String TAG = WelcomeActivity.class.getSimpleName();
	/**
	 * Gates the move to MainActivity: set straight away on later launches, and on a first launch
	 * only after the splash button is tapped.
	 */
	private boolean mIsFirst = false;
	@ViewInject(R.id.image)
	private ImageView mImage;
	@ViewInject(R.id.splash)
	private BGABanner mSplash;
	
	private LoaderProgressDialog dialog;

	private LocationManagerProxy locationManager;
	
	private SharedPreferences sp;
	
	/**
	 * Message 600 arrives once per location fix, so repeated fixes also raise this count.
	 */
	private int loadCount = 0;// 已完成的启动加载数（广告请求、定位）
	
	private UserInfoXML mPreferenceUtils;
	
	/**
	 * Every message, whatever its what, ends with the same threshold check, so whichever of
	 * messages 1, 600 or 2 arrives last triggers the move.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				loadCount++;
			}
			
			// sp is assigned later in onCreate than location starts, but messages run on the
			// main-thread queue after onCreate returns, so sp is set by the time this runs.
			if(msg.what == 600){
				loadCount++;
				String addr = (String) msg.obj;
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("location", addr);
				edit.commit();
			}
			
			// Sent by the splash button; it persists isFirst=false so the next launch skips the
			// splash, and it does not add to loadCount.
			if(msg.what == 2){
				if(mIsFirst){
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("isFirst", false);
					edit.commit();
				}
			}
			
			// Example: advert done plus one city fix gives 2 > 1; on a first launch with mIsFirst
			// still false, the move waits for the tap's message 2.
			if(loadCount > 1){
				if(mIsFirst){
					toMainView();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AnimActivityTheme);
		ViewUtils.inject(this);
		
		// Prefers the app's external files directory when an SD card is present, otherwise
		// internal storage.
		if(Tools.hasSdcard()){
			Constants.CACHE_FILE_PATH = getExternalFilesDir(null).getAbsolutePath();
		}else{
			Constants.CACHE_FILE_PATH = getFilesDir().getAbsolutePath();
		}
		
		getScreenWH();
		initData();
		
		getBanner();
		
		sp = getSharedPreferences("initdata", Context.MODE_PRIVATE);
		// The default of true means a fresh install, with no saved flag, shows the splash.
		boolean isFirst = sp.getBoolean("isFirst", true);
		if(isFirst){
			mImage.setVisibility(View.GONE);
			mSplash.setVisibility(View.VISIBLE);
			
			List<View> views = new ArrayList<View>();
			ImageView image1 = new ImageView(this);
			image1.setBackgroundResource(R.drawable.splash1);
			View view2 = getLayoutInflater().inflate(R.layout.splash, null);
			views.add(image1);// 添加view视图到banner控件
			views.add(view2);
			// The pager shows the plain image first and the inflated splash layout, whose image
			// acts as the start button, second.
			mSplash.setViewPagerViews(views);
			
			view2.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = LoaderProgressDialog.createDialog(WelcomeActivity.this);
					dialog.show();
					mIsFirst = true;
					handler.obtainMessage(2).sendToTarget();
				}
			});
		}else{
			mImage.setVisibility(View.VISIBLE);
			mSplash.setVisibility(View.GONE);
			mIsFirst = true;
		}
		
		UpdateUtils.checkUpdate(this);
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		
		// 初始化定位
		locationManager = LocationManagerProxy.getInstance(this);
		// 每隔固定时间（60秒）发起一次网络定位请求
		locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
		// With GPS off, fixes come only from the network provider.
		locationManager.setGpsEnable(false);
		
	}
	
	/**
	 * 获取屏幕分辨率
	 */
	@SuppressWarnings("deprecation")
	private void getScreenWH() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These deprecated getters give the default display size in pixels, stored as globals for
		// other screens.
		Constants.screenWidth = wm.getDefaultDisplay().getWidth();
		Constants.screenHeight = wm.getDefaultDisplay().getHeight();
	}
	
	private void getBanner(){
		RequestParams params = new RequestParams();
		String url = "http://203.0.113.10:8090/DearCar_ERP/app/invoke";
		params.addQueryStringParameter("method", "getAdvertList");
		params.addQueryStringParameter("clazz", "advert");
		
		HttpUtils http = new HttpUtils();
		// Both parameters travel in the query string even though the request is a POST.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request still counts as finished, so startup does not wait on the
				// advert list.
				handler.obtainMessage(1).sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try{
					DbUtils db = DbUtils.create(WelcomeActivity.this);
					db.configAllowTransaction(true);
					db.configDebug(true);
					// Keeps a single cached row: the first BannerTable row found is overwritten
					// with the raw response, or a new row is saved when none exists.
					BannerTable table = db.findFirst(Selector.from(BannerTable.class));
					if( table == null ){
						table = new BannerTable();
					}
					table.setContent(info.result);
					db.saveOrUpdate(table);
				}catch (DbException e) {
					e.printStackTrace();
				}finally{
					// Counting in finally ensures a DbException still lets startup proceed.
					handler.obtainMessage(1).sendToTarget();
				}
			}
		});
		
	}
	
	private void toMainView(){
		// The dialog exists only when the splash button was tapped.
		if(dialog != null){
			dialog.dismiss();
		}
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing keeps the back button from returning to the welcome screen.
		finish();
	}
	
	/**
	 * 暂停时定位已销毁，回来时重新定位，否则等不到定位结果
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the manager is already set, so this only restarts location when onPause
		// has torn it down.
		if (locationManager == null) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		super.onDestroy();
	}

	/**
	 * The four platform listener callbacks are empty; fixes are handled in the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Hands the fix's city name to the handler as message 600 so that counting and saving
		// happen on the main thread.
		Message msg = new Message();
		msg.what = 600;
		msg.obj = location.getCity();
		handler.sendMessage(msg);
	}
}
