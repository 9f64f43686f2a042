/*
 * Edits the user's real name, ID number and email, prefilled from the UserInfoXML store. toSave
 * checks the input in order and calls saveInfo, which posts an updateInfo request. On a successful
 * reply the returned data is written back to the store and a change-name broadcast is sent. toNext
 * then continues the booking flow when the intent flag is 4 or 5 and otherwise just closes the
 * page. The order_obj or order_ride extra received here is passed on as it is to the next screen.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.global.Constants;
import cn.cyrivo.dearcar.model.UserInfoDetail;
import cn.cyrivo.dearcar.model.UserInfoGson;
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
 * 个人信息：真实姓名、身份证号、邮箱。flag 4/5 时保存后继续下单
 */
@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends BaseActivity {

	@ViewInject(R.id.phone_num)
	private TextView mPhoneNum;
	@ViewInject(R.id.real_name)
	private EditText mRealName;
	@ViewInject(R.id.id_card_nummber)
	private EditText mIdCardNum;
	@ViewInject(R.id.email_address)
	private EditText mEmail;

	private UserInfoXML mPreferenceUtils;
	/**
	 * Read once in initData; it is 0 when the extra is missing, so toNext only finishes.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		flag = getIntent().getIntExtra("flag", 0);
		String phone = getIntent().getStringExtra("phoneNumber");
		// A phone number passed in the intent wins over the stored one; an empty or missing extra
		// falls back to the store.
		mPhoneNum.setText(TextUtils.isEmpty(phone) ? mPreferenceUtils.getPhoneNum() : phone);
		mRealName.setText(mPreferenceUtils.getUserName());
		mIdCardNum.setText(mPreferenceUtils.getCertificate_No());
		mEmail.setText(mPreferenceUtils.getEmail());
	}

	/**
	 * 保存个人信息
	 */
	@OnClick(R.id.save_btn)
	public void toSave(View view) {
		String name = mRealName.getText().toString().trim();
		String idNum = mIdCardNum.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		// Checks stop at the first failure, so only one toast shows, e.g. a filled name with ID
		// "AB-12" reports num_or_let and never reaches the email check.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, R.string.input_name);
		} else if (TextUtils.isEmpty(idNum)) {
			ToastUtil.showToast(this, R.string.input_id_num);
		} else if (!idNum.matches("[0-9a-zA-Z]+")) {
			ToastUtil.showToast(this, R.string.num_or_let);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			ToastUtil.showToast(this, R.string.input_email);
		} else {
			saveInfo(name, idNum, email);
		}
	}

	private void saveInfo(String name, String idNum, String email) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateInfo");
		params.addQueryStringParameter("clazz", "member");
		// The stored user id is appended to "" so that it is sent as a string.
		params.addBodyParameter("userId", mPreferenceUtils.getUserId() + "");
		params.addBodyParameter("username", name);
		// The certificate type is always sent as 身份证 (ID card); the form has no field to choose
		// it.
		params.addBodyParameter("certificateType", "身份证");
		params.addBodyParameter("certificateNo", idNum);
		params.addBodyParameter("email", email);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						UserInfoGson result = gson.fromJson(responseInfo.result, UserInfoGson.class);
						// The server message is shown whether or not the update succeeded.
						ToastUtil.showToast(PersonalInfoActivity.this, result.getMsg());
						if (result.getFlag()) {
							// The store is updated from the server's reply, not from the typed
							// values.
							saveUserInfo(result.getData());
							toNext();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(PersonalInfoActivity.this, R.string.network_exception);
					}
				});
	}

	// 保存用户信息并通知“我的账户”改名
	private void saveUserInfo(UserInfoDetail data) {
		mPreferenceUtils.setUserName(data.getUsername());
		mPreferenceUtils.setCertificate_Type(data.getCertificateType());
		mPreferenceUtils.setCertificate_No(data.getCertificateNo());
		mPreferenceUtils.setEmail(data.getEmail());
		Intent intent = new Intent(Constants.RECEIVER_ACTION_CHANGENAME);
		intent.putExtra("username", data.getUsername());
		sendBroadcast(intent);
	}

	// 4：一般预约 → 选择服务；5：顺风车 → 确认订单
	private void toNext() {
		Intent intent = null;
		if (flag == 4) {
			intent = new Intent(this, ChooseServicesActivity.class);
			intent.putExtra("order_obj", getIntent().getSerializableExtra("order_obj"));
		} else if (flag == 5) {
			intent = new Intent(this, RideConfirmOrderActivity.class);
			intent.putExtra("order_ride", getIntent().getSerializableExtra("order_ride"));
		}
		if (intent != null) {
			startActivity(intent);
		}
		// The page finishes in every case, so going back from the next screen skips this form.
		finish();
	}

	/**
	 * 修改密码
	 */
	@OnClick(R.id.revise_pwd_btn)
	public void toRevisePwd(View view) {
		Intent intent = new Intent(this, RevisePwdActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
