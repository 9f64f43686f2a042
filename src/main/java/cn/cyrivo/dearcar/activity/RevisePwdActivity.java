/*
 * Lets the signed-in user change their password. The old password typed in is checked against the
 * locally stored one, and the new password and its repeat are validated by
 * RegexUtils.checkPassWord; only if both pass is an updatePassWord request posted to the server.
 * If the reply's flag is true, the screen closes and the stored password is replaced with the new
 * one; otherwise the server's message is shown and nothing is stored.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.BaseGson;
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
 * 修改密码
 *
 */
@ContentView(R.layout.activity_revise_pwd)
public class RevisePwdActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.old_pwd)
	private EditText mOldPwd;

	@ViewInject(R.id.new_pwd)
	private EditText mNewPwd;

	@ViewInject(R.id.again_new_pwd)
	private EditText mAgainNewPwd;

	/**
	 * Trimmed copies of the three inputs, captured on each confirm click so that revisePwd and its
	 * callback send and store exactly the values that were checked.
	 */
	private String mOldPwdStr;
	private String mNewPwdStr;
	private String mAgainNewPwdStr;

	private UserInfoXML mPreferenceUtils;

	/**
	 * Read once in initData and sent as the userId body parameter of every change request.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		userId = mPreferenceUtils.getUserId();
	}

	/**
	 * 确认修改密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.certain)
	public void certainRevisePwd(View view) {
		mOldPwdStr = mOldPwd.getText().toString().trim();
		mNewPwdStr = mNewPwd.getText().toString().trim();
		mAgainNewPwdStr = mAgainNewPwd.getText().toString().trim();

		// An empty string from checkPassWord means the new password and its repeat passed; any
		// other text is the message to show. It is computed before the old-password check but only
		// shown when that check passes.
		String msg = RegexUtils.checkPassWord(mNewPwdStr, mAgainNewPwdStr);

		// The old password is checked first, so a wrong old password hides any problem with the
		// new one.
		if (!mPreferenceUtils.isPwd(mOldPwdStr)) {
			ToastUtil.showToast(this, "请输入正确的旧密码");
		} else if (!msg.equals("")) {
			ToastUtil.showToast(this, msg);
		} else {
			revisePwd();
		}
	}

	private void revisePwd() {

		// Modal progress dialog that both callbacks dismiss, whatever the outcome.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();
		// method and clazz go in the query string to pick the server action; the account values go
		// in the POST body.
		params.addQueryStringParameter("method", "updatePassWord");
		params.addQueryStringParameter("clazz", "member");
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("oldPassword", mOldPwdStr);
		params.addBodyParameter("password", mNewPwdStr);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						// The reply is parsed as BaseGson; its flag decides success, and its msg
						// is shown in either case.
						BaseGson entity = gson.fromJson(responseInfo.result,
								BaseGson.class);
						if (entity.getFlag()) {
							ToastUtil.showToast(RevisePwdActivity.this,
									entity.getMsg());
							finish();
							// The stored password changes only after the server accepts the
							// change, so the next old-password check compares against the new
							// value.
							mPreferenceUtils.setPwd(mNewPwdStr);
						} else {
							ToastUtil.showToast(RevisePwdActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network or HTTP failure nothing is stored, and the user stays on
						// this screen to try again.
						dialog.dismiss();
						ToastUtil.showToast(RevisePwdActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
