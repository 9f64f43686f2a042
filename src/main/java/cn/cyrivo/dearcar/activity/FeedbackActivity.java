/*
 * Collects free-text feedback and posts it to the server along with the stored user name and phone
 * number. initData fetches the preference holder during onCreate, and the submit handler reads it
 * when the button is pressed. A message that is empty after trimming only produces a toast.
 * Otherwise a progress dialog stays up until either callback dismisses it. On success the reply is
 * parsed as BaseGson, and its flag decides between clearing the input with a thank-you toast and
 * showing the server's message.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.BaseGson;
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

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
	
	private final String TAG = "FeedbackActivity";
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.feedback)
	private EditText mFeedBack;
	/**
	 * Obtained in initData; toSubit reads the user name and phone number from it for every
	 * submission.
	 */
	private UserInfoXML mPreferenceUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
	}

	private void initData() {
		this.mPreferenceUtils = UserInfoXML.getInstance(this);
	}
	
	@OnClick(R.id.btn_common)
	public void toSubit(View view){
		// Trimming makes a whitespace-only entry count as empty, so nothing is sent for it.
		if(mFeedBack.getText().toString().trim().equals("")){
			ToastUtil.showToast(this,"请输入内容");
		}else{
			final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
			dialog.show();
			RequestParams params = new RequestParams();
			// method and clazz travel in the query string to pick the server-side handler, while
			// the user data goes in the POST body.
			params.addQueryStringParameter("method","addFeedBack");
			params.addQueryStringParameter("clazz","feedback");
			params.addBodyParameter("ybfkName",mPreferenceUtils.getUserName());
			params.addBodyParameter("ybfkContact",mPreferenceUtils.getPhoneNum());
			params.addBodyParameter("ybfkContent", mFeedBack.getText().toString().trim());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				    new RequestCallBack<String>(){

				        @Override
				        public void onSuccess(ResponseInfo<String> responseInfo) {
				        	// Dismissed first in both callbacks, so the dialog closes whatever the
				        	// outcome.
				        	dialog.dismiss();
				        	Gson gson = new Gson();
				        	BaseGson entity = gson.fromJson(responseInfo.result,BaseGson.class);
				        	if(entity.getFlag()){
				        		// The input is cleared only on success, so a rejected or failed
				        		// message stays in place for another try.
				        		mFeedBack.setText(null);
				        		ToastUtil.showToast(FeedbackActivity.this,"感谢您的反馈！");
				        	}else{
				        		ToastUtil.showToast(FeedbackActivity.this,entity.getMsg());
				        	}
				        }
				        @Override
				        public void onFailure(HttpException error, String msg) {
				        	dialog.dismiss();
		            		ToastUtil.showToast(FeedbackActivity.this,R.string.network_exception);
				        }
			});
		}
	}
	
	@OnClick(R.id.iv_customer_back)
	public void finishView(View view){
		finish();
	}
}
