/*
 * Shows the signed-in member's account screen. On create, if the network check passes, it posts a
 * getInfo request for the stored user id and fills the name, phone and three order counts from the
 * JSON reply, revealing the layout only when the reply's flag is true. A broadcast receiver
 * registered in the same step updates the name when a rename broadcast arrives, and onDestroy
 * unregisters it. Click handlers open the order and personal-info screens, and the quit dialog
 * wipes the stored user data before finishing.
 */
package cn.cyrivo.dearcar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.global.Constants;
import cn.cyrivo.dearcar.model.UserInfoDetail;
import cn.cyrivo.dearcar.model.UserInfoGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.utils.UserInfoToolUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NiftyDialogBuilder;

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

@ContentView(R.layout.activity_my_dearcar)
public class MyDearCarActivity extends BaseActivity{
	
	private final String TAG=MyDearCarActivity.class.getSimpleName();
	
	private UserInfoXML mPreferenceUtils;
	
	private ChangeNameReceiver mReceiver;
	
	private String mUserName;
	
	@ViewInject(R.id.my_dearcar_name)
	private TextView name;
	@ViewInject(R.id.my_dearcar_phone)
	private TextView phoneNum;
	@ViewInject(R.id.openOrderCount)
	private TextView mOpenOrderCount;
	@ViewInject(R.id.rideOrderCount)
	private TextView mRideOrderCount;
	@ViewInject(R.id.buyOrderCount)
	private TextView mBuyOrderCount;
	@ViewInject(R.id.ll_layout)
	private LinearLayout mLayout;
	@ViewInject(R.id.title)
	private TextView mTitle;
	
	/**
	 * Set only by a successful getInfo reply, so it stays null until then.
	 */
	private String mPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @OnClick methods; it must run before initData, because
		// the request callback in showView writes to those views.
		ViewUtils.inject(this);
		if(Tools.isNetwork(this,this)){
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must be assigned before showView, which reads the user id from it.
		mPreferenceUtils=UserInfoXML.getInstance(this);
		showView();
		mReceiver=new ChangeNameReceiver();
		IntentFilter intentFilter=new IntentFilter(Constants.RECEIVER_ACTION_CHANGENAME);
		// The maximum priority puts this receiver first when a rename broadcast is delivered as an
		// ordered broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(mReceiver, intentFilter);
		
	}
	
	/**
	 * 当改名的时候，改变昵称
	 */
	public class ChangeNameReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or empty "username" extra is ignored, so the shown name is never blanked.
			String userName = intent.getStringExtra("username");
			if(!TextUtils.isEmpty(userName))
				name.setText(userName);
		}
	}
	
	@Override
	protected void onDestroy() {
		// mReceiver is null when the network check in onCreate failed and initData never ran, and
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if(mReceiver!=null){
			this.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 显示界面数据
	 */
	private void showView() {
		final LoaderProgressDialog dialog=LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("method", "getInfo");
		params.addQueryStringParameter("clazz", "member");
		// Appending "" turns the user id into a String, whatever type getUserId returns.
		params.addBodyParameter("userId", mPreferenceUtils.getUserId()+"");
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress dialog is dismissed at the start of both callbacks, so it closes
				// whether the request succeeds or fails.
				dialog.dismiss();
				Gson gson=new Gson();
				UserInfoGson userInfoGson = gson.fromJson(responseInfo.result, UserInfoGson.class);
				// When the flag is false, no view is updated and this code does not make the
				// layout visible.
				if(userInfoGson.getFlag()){
					UserInfoDetail data = userInfoGson.getData();
					//发送用户信息至其它页面
					UserInfoToolUtil.sendUserInfoReceiver(MyDearCarActivity.this,data);
					name.setText(data.getUsername());
					mPhoneNum = data.getPhoneNum();
					phoneNum.setText(mPhoneNum);
					// The counts are turned into Strings because TextView.setText(int) would treat
					// a number as a string resource id.
					mOpenOrderCount.setText(data.getOpenOrderCount()+"");
					mRideOrderCount.setText(data.getRideOrderCount()+"");
					mBuyOrderCount.setText(data.getBuyOrderCount()+"");
					mLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(MyDearCarActivity.this, R.string.network_exception);
			}
		});

	}
	
	//点击个人信息的监听事件
	@OnClick(R.id.my_dearcar_my_info)
	public void toMyInfo(View v){
		Intent intent=new Intent(MyDearCarActivity.this,PersonalInfoActivity.class);
		// The extra is null if the user taps here before getInfo has succeeded.
		intent.putExtra("phoneNumber", mPhoneNum);
		startActivity(intent);
	}
	
	//点击预约订单的监听事件
	@OnClick(R.id.my_dearcar_reservation)
	public void toByCarOrder(View v){
		Intent intent=new Intent(this,ByCarOrderActivity.class);
		startActivity(intent);
	}
	
	//点击叫车订单监听
	@OnClick(R.id.my_dearcar_ride_order)
	public void  toRideOrder(View v){
		Intent intent=new Intent(this,RideCarOrderActivity.class);
		startActivity(intent);
	}
	
	//点击专车司机的监听事件
	public void toChauffeurDriveOrder(View v){
		
	}
	
	//点击查看租购订单的监听事件
	@OnClick(R.id.my_dearcar_readpurchasing)
	public void toRentPurchasing(View v){
		Intent intent=new Intent(this,RentCarOrderActivity.class);
		startActivity(intent);
	}
	
	//点击安全退出
	@OnClick(R.id.quit_login)
	public void quitLogin(View view){
		showQuitDialog();
	}
	
	private void showQuitDialog(){
		// Button 1 only closes the dialog; button 2 confirms the logout.
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(MyDearCarActivity.this);
		dialogBuilder.withTitle("提示");
		dialogBuilder.withMessage("您将退出此次登录，是否确定？");
		dialogBuilder.withButton2Text("确定");
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}		    
		}).setButton2Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				//点击确定将用户信息删除
				UserInfoXML.getSharedEditor(MyDearCarActivity.this).clear().commit();
				finish();
			}
		}).show();
	}

	
	@OnClick(R.id.back)
	public void finishView(View view){
		// Finishing leads to onDestroy, which releases the rename receiver.
		finish();
	}
}
