/*
 * Signs a user in with a phone number and password. Both inputs are checked with RegexUtils, and
 * any error text goes to the msg view. A valid pair is posted to the login endpoint. On success,
 * the password and user details are saved to UserInfoXML, and toIntent routes by the launcher's
 * "flag" extra before closing. Two more buttons open registration and password recovery.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.model.UserInfoDetail;
import cn.cyrivo.dearcar.model.UserInfoGson;
import cn.cyrivo.dearcar.utils.RegexUtils;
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

/**
 * @ClassName: LoginActivity
 * @Description: 登录页
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.mobile)
	private EditText mMobile;

	@ViewInject(R.id.pwd)
	private EditText mPwd;

	@ViewInject(R.id.msg)
	private TextView mMgs;

	/**
	 * Read from the "flag" extra (default 0). Values 1, 3, 4, 5 and 6 choose a follow-up step
	 * after login, and any other value just finishes.
	 */
	private int toFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private final String TAG = "LoginActivity";
	private UserInfoXML mPreferenceUtils;

	/**
	 * 填充数据
	 */
	private void initData() {
		toFlag = getIntent().getIntExtra("flag", 0);
		mPreferenceUtils = UserInfoXML.getInstance(this);
	}

	/**
	 * 登录
	 */
	@OnClick(R.id.login)
	public void toLogin(View view) {
		final String mobile = mMobile.getText().toString().trim();
		final String pwd = mPwd.getText().toString().trim();

		// Because && short-circuits, checkPwd runs only when the mobile number passes. Each check
		// overwrites the msg view, and an empty message clears an earlier error.
		if (checkMobile(mobile) && checkPwd(pwd)) {
			final LoaderProgressDialog dialog = LoaderProgressDialog
					.createDialog(this);
			dialog.show();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "login");
			params.addQueryStringParameter("clazz", "member");
			params.addBodyParameter("phoneNum", mobile);
			params.addBodyParameter("password", pwd);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							UserInfoGson entity = gson.fromJson(
									responseInfo.result, UserInfoGson.class);
							// On failure the server message is shown inline. The dialog is
							// dismissed after either branch.
							if (!entity.getFlag()) {
								mMgs.setText(entity.getMsg());
							} else {
								// The password is saved here, apart from the fields that
								// saveUserInfoXml stores.
								mPreferenceUtils.setPwd(pwd);
								toIntent(entity.getData());
							}
							dialog.dismiss();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							ToastUtil.showToast(LoginActivity.this,
									R.string.network_exception);
						}
					});
		}
	}

	private boolean checkMobile(String mobile) {
		String msg = RegexUtils.checkMobile(mobile);
		mMgs.setText(msg);
		return msg.equals("");
	}

	private boolean checkPwd(String pwd) {
		// The same string is given for both arguments.
		String msg = RegexUtils.checkPassWord(pwd, pwd);
		mMgs.setText(msg);
		return msg.equals("");
	}

	/**
	 * 判断跳转
	 * 
	 * @param userInfo
	 */
	private void toIntent(UserInfoDetail userInfo) {
		// The user is saved before routing so that the next screens can read the new user from
		// UserInfoXML.
		saveUserInfoXml(userInfo);
		Intent intent;
		// For example, flag 4 with an order_obj extra stamps the user id on the order. It then
		// opens ChooseServicesActivity if the certificate number is non-empty, or otherwise
		// PersonalInfoActivity with flag 4, and both carry the order.
		switch (toFlag) {
		case 1:
			intent = new Intent(this, MyDearCarActivity.class);
			startActivity(intent);
			break;
		case 3:// 关于我们
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case 4:// 一般预约
			OrderDetail detail = (OrderDetail) getIntent().getSerializableExtra(
					"order_obj");
			if (detail != null) {
				detail.setYoooYbmrId(userInfo.getUserId());
				if (!userInfo.getCertificateNo().equals("")) {
					intent = new Intent(this, ChooseServicesActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order_obj", detail);
					intent.putExtras(mBundle);

					startActivity(intent);
				} else {
					intent = new Intent(this, PersonalInfoActivity.class);
					intent.putExtra("flag", 4);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order_obj", detail);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
			break;
		case 5:// 顺风车
			RideOrdainGson.RideOrdainDetail ordain = (RideOrdainGson.RideOrdainDetail) getIntent()
					.getSerializableExtra("order_ride");
			if (ordain != null) {
				ordain.setYbmrId(userInfo.getUserId());
				if (userInfo != null) {
					if (!userInfo.getCertificateNo().equals("")) {
						intent = new Intent(this, RideConfirmOrderActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order_ride", ordain);
						intent.putExtras(mBundle);

						startActivity(intent);
					} else {
						intent = new Intent(this, PersonalInfoActivity.class);
						intent.putExtra("flag", 5);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order_ride", ordain);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				} else {
					// This is the only path that skips finish, leaving the login screen open.
					return;
				}
			}
			break;
		case 6:
			// Returns the user's name, phone number and email to the caller with result code 1;
			// the finish below delivers the result.
			Intent data = new Intent();
			data.putExtra("userName", userInfo.getUsername());
			data.putExtra("phoneNum", userInfo.getPhoneNum());
			data.putExtra("Email", userInfo.getEmail());
			setResult(1, data);
			break;
		}
		// Every case except the early return ends here, including unknown flags.
		finish();
	}

	// 保存用户信息
	private void saveUserInfoXml(UserInfoDetail userInfo) {
		// This local variable shadows the field and gets the same UserInfoXML through getInstance.
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(this);
		mPreferenceUtils.setUserId(userInfo.getUserId());
		mPreferenceUtils.setPhoneNum(userInfo.getPhoneNum());
		mPreferenceUtils.setEmail(userInfo.getEmail());
		mPreferenceUtils.setToken(userInfo.getToken());
		mPreferenceUtils.setCertificate_No(userInfo.getCertificateNo());
		mPreferenceUtils.setCertificate_Type(userInfo.getCertificateType());
		mPreferenceUtils.setIntegral(userInfo.getIntegral());
		mPreferenceUtils.setUserName(userInfo.getUsername());
	}

	/**
	 * 注册
	 */
	@OnClick(R.id.go_register)
	public void toRegister(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	@OnClick(R.id.forgot_pwd)
	public void toForgotPwd(View view) {
		Intent intent = new Intent(this, ForgotPwdActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
