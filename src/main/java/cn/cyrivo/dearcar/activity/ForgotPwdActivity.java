/*
 * Lets a user reset a forgotten password using a phone number and an SMS verification code. The
 * mobile field's watcher enables the code button once the number has 11 characters and is valid.
 * Tapping that button asks the server for a code and, on success, starts a 60-second countdown on
 * the button. A content observer on the SMS store posts a message to the handler, which reads the
 * code from the newly arrived SMS, stores it in UserInfoXML and fills the code field. The code
 * field's watcher compares what is typed with that stored code, and submitting posts the phone,
 * code and type to the server. The observer is registered in initData and must be unregistered in
 * onDestroy.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.TimeCount;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.model.CodeGson;
import cn.cyrivo.dearcar.receiver.CodeReceiver;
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
 * @ClassName: ForgotPwdActivity
 * @Description: 忘记密码
 */
@ContentView(R.layout.activity_forgot_pwd)
public class ForgotPwdActivity extends BaseActivity {
	@ViewInject(R.id.mobile)
	private EditText mMobile;

	@ViewInject(R.id.pwd)
	private EditText mPwd;

	/**
	 * This field and mBtnCode are both injected from the same forgotbtn view, so enabling the
	 * button and running the countdown act on one button.
	 */
	@ViewInject(R.id.forgotbtn)
	private Button mForCodeBtn;

	@ViewInject(R.id.forgotbtn)
	private Button mBtnCode;

	@ViewInject(R.id.title)
	private TextView mTitle;

	@ViewInject(R.id.forgotcode)
	private EditText mForgotCode;

	/**
	 * The message code that the SMS observer posts to the handler; the handler ignores any other
	 * value.
	 */
	private int verificationFlag = 10;
	/**
	 * Sent as the type parameter in both the code request and the reset request.
	 */
	private String mType;
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		// Passing true for descendants means changes under any sms sub-URI also fire the observer.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
		mType = "pswCode";
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Clears any stored code so that a code left over from an earlier screen cannot match in
		// the code watcher.
		mPreferenceUtils.setCode("");
		mMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mobile = mMobile.getText().toString().trim();
				// For example, 11 characters that pass checkMobile turn the button yellow and make
				// it clickable, while an invalid number only gets a toast from checkMobile. Any
				// other length clears the code field and greys the button out.
				if (mobile.length() == 11) {
					if (checkMobile(mobile)) {
						mBtnCode.setClickable(true);
						mBtnCode.setBackgroundResource(R.color.color_yellow);
					}
				} else {
					mForgotCode.setText(null);
					mBtnCode.setClickable(false);
					mBtnCode.setBackgroundResource(R.color.color_gray_deep_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mForgotCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String code = mForgotCode.getText().toString().trim();
				// Shows the right icon only when the typed code has 4 or 6 characters and equals
				// the stored code. With "1234" stored, typing "1234" shows right, "123" shows
				// wrong, and an empty field shows no icon. While the stored code is empty, no
				// non-empty input can match.
				if (code.length() > 0
						&& (code.length() == 4 || code.length() == 6)
						&& mPreferenceUtils.getCode().equals(code)) {
					setRightIcon(R.drawable.right);
				} else if (code.length() == 0) {
					mForgotCode.setCompoundDrawables(null, null, null, null);
				} else {
					setRightIcon(R.drawable.wrong);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler is created while the activity is being constructed, so it uses the main
			// looper and the UI updates here run on the main thread.
			if (msg.what == verificationFlag) {
				String str = CodeReceiver.getsmsyzm(ForgotPwdActivity.this);
				// 比对用的验证码只取本机收到的短信，服务器不下发
				mPreferenceUtils.setCode(str);
				// Setting this text fires the code watcher, which shows the right icon because the
				// stored code and the displayed code are the same.
				mForgotCode.setText(str);
			}
		};
	};

	/**
	 * The handler is passed in so that onChange is delivered through it; onChange only forwards a
	 * verificationFlag message.
	 */
	private ContentObserver smsObserver = new ContentObserver(handler) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.sendEmptyMessage(verificationFlag);
		}
	};

	private void setRightIcon(int rId) {
		// setCompoundDrawables needs bounds to be set, so the drawable is sized to its minimum
		// width and height.
		Drawable drawable = getResources().getDrawable(rId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mForgotCode.setCompoundDrawables(null, null, drawable, null);
	};

	@Override
	protected void onDestroy() {
		// Stops SMS change callbacks from reaching this activity after it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	@OnClick(R.id.forgotbtn)
	public void getRegistercode(View view) {
		String mobile = mMobile.getText().toString().trim();
		if (checkMobile(mobile)) {
			getNewWorkCode(mobile);
		}
	}

	/**
	 * Returns true when RegexUtils returns an empty message. Otherwise it toasts that message and
	 * returns false.
	 */
	private boolean checkMobile(String mobile) {
		boolean flag = true;
		String tishi = RegexUtils.checkMobile(mobile);
		if (!tishi.equals("")) {
			ToastUtil.showToast(this, tishi);
			flag = false;
		}
		return flag;
	}

	private void getNewWorkCode(String mobile) {
		RequestParams params = new RequestParams();
		// method and clazz go in the query string, while the phone number and type go in the POST
		// body.
		params.addQueryStringParameter("method", "getCode");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("phoneNum", mobile);
		params.addBodyParameter("type", mType);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CodeGson entity = gson.fromJson(responseInfo.result,
								CodeGson.class);
						// Both branches clear the stored code. On success, TimeCount runs a 60000
						// ms countdown on the button, ticking every 1000 ms.
						if (!entity.getFlag()) {
							mPreferenceUtils.setCode("");
							ToastUtil.showToast(ForgotPwdActivity.this,
									entity.getMsg());
						} else {
							mPreferenceUtils.setCode("");
							TimeCount count = new TimeCount(mForCodeBtn,
									60000, 1000);
							count.start();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(ForgotPwdActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 提交找回密码
	 */
	@OnClick(R.id.forgot_ok)
	public void toForgotPwd(View view) {
		String mobile = mMobile.getText().toString().trim();
		if (checkMobile(mobile)) {
			String code = mForgotCode.getText().toString().trim();
			// Only lengths 4 and 6 are accepted, so a 5-character code gets the toast. The code is
			// not compared with the stored one here.
			if (code.length() != 4 && code.length() != 6) {
				ToastUtil.showToast(this, "请入4~6位的数字验证码");
			} else {
				toGorgotNetWork(mobile, code);
			}
		}
	}

	private void toGorgotNetWork(String mobile, String code) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		// The dialog is shown before the request and dismissed in both callbacks.
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getPassword");
		params.addQueryStringParameter("clazz", "member");
		params.addBodyParameter("phoneNum", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("type", mType);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(responseInfo.result,
								BaseGson.class);
						// The server message is toasted either way, but only a successful reset
						// closes the screen.
						if (!entity.getFlag()) {
							ToastUtil.showToast(ForgotPwdActivity.this,
									entity.getMsg());
						} else {
							ToastUtil.showToast(ForgotPwdActivity.this,
									entity.getMsg());
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ForgotPwdActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
