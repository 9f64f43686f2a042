/*
 * Runs phone-number registration. A valid 11-character number enables the code button, which asks
 * the server to send an SMS code and starts a countdown on that button. A content observer on the
 * SMS store wakes a handler that reads the received code through CodeReceiver, saves it in
 * UserInfoXML and fills the code field. The field's watcher then shows a right or wrong icon by
 * comparing the typed code with the saved one. The register button checks the number, the password
 * pair and the code length, and posts them. On success it saves the password, broadcasts the user
 * data and restarts the app at MainActivity.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import cn.cyrivo.dearcar.global.DearCarActivityManager;
import cn.cyrivo.dearcar.model.CodeGson;
import cn.cyrivo.dearcar.model.UserInfoDetail;
import cn.cyrivo.dearcar.model.UserInfoGson;
import cn.cyrivo.dearcar.receiver.CodeReceiver;
import cn.cyrivo.dearcar.utils.RegexUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.UserInfoToolUtil;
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
 * 注册界面
 * 
 */
@SuppressLint("HandlerLeak")
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    /**
     * Shared preference store: it holds the SMS code that the code field is compared against, and
     * it receives the password after a successful registration.
     */
    private UserInfoXML mPreferenceUtils;
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.mobile)
    private EditText mMobile;
    @ViewInject(R.id.pwd)
    private EditText mPwd;
    @ViewInject(R.id.confirm_pwd)
    private EditText mConfirmPwd;
    @ViewInject(R.id.regcode)
    private EditText mRegCode;
    @ViewInject(R.id.registercode)
    private Button mBtnCode;
    /**
     * Injected from the same view id as mBtnCode, so both fields point at one button; this
     * reference is the one handed to the countdown.
     */
    @ViewInject(R.id.registercode)
    private Button mRegCodeBtn;
    /**
     * Sent as "type" with both the code request and the registration request; initData sets it to
     * "addCode".
     */
    private String mType;
    /**
     * Message code that smsObserver posts and handler matches; handler ignores messages with any
     * other what value.
     */
    private int verificationFlag = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    // 初始化数据
    @SuppressLint("ResourceAsColor")
    private void initData() {
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);// 注册短信变化监听
        mType = "addCode";
        mPreferenceUtils = UserInfoXML.getInstance(this);
        // Clears any code kept from an earlier session, so the icon cannot turn right before a new
        // SMS arrives.
        mPreferenceUtils.setCode("");
        mMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobile = mMobile.getText().toString().trim();
                // Only an exact length of 11 is validated. An invalid 11-character number gets a
                // toast from checkMobile and leaves the button as it was.
                if (mobile.length() == 11) {
                    if (checkMobile(mobile)) {
                        mBtnCode.setClickable(true);
                        mBtnCode.setBackgroundResource(R.color.color_yellow);
                    }
                } else {
                    // Any other length disables the button and empties the code field, which makes
                    // the code watcher drop its icon.
                    mRegCode.setText(null);
                    mBtnCode.setClickable(false);
                    mBtnCode.setBackgroundResource(R.color.color_gray_deep_bg);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mRegCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = mRegCode.getText().toString().trim();
                if (code.length() > 0) {
                    // Codes of length 4 or 6 are compared with the saved code, and any other
                    // length is marked wrong without a comparison. For example, "1234" still shows
                    // wrong while nothing has been saved yet.
                    if (code.length() == 4 || code.length() == 6) {
                        if (mPreferenceUtils.getCode().equals(code)) {
                            setRightIcon(R.drawable.right);
                        } else {
                            setRightIcon(R.drawable.wrong);
                        }
                    } else {
                        setRightIcon(R.drawable.wrong);
                    }
                } else {
                    mRegCode.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /***
     * 显示验证码图标
     * 
     * @param rId
     */
    private void setRightIcon(int rId) {
        Drawable rightIcon = getResources().getDrawable(rId);
        // 必须设置图片大小，否则不显示
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        mRegCode.setCompoundDrawables(null, null, rightIcon, null);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);// 注销短信变化监听
        super.onDestroy();

    }

    /**
     * 检验手机号码
     * 
     * @param mobile 电话号码
     * @return true通过
     */
    private boolean checkMobile(String mobile) {
        // RegexUtils.checkMobile returns an error text, with an empty text meaning the number
        // passed. A non-empty text is toasted, so every failing call also shows a message.
        boolean result = true;
        String errorMsg = RegexUtils.checkMobile(mobile);
        if (!errorMsg.equals("")) {
            ToastUtil.showToast(this, errorMsg);
            result = false;
        }
        return result;
    }

    /**
     * 获取注册验证码
     * 
     * @param view
     */
    @OnClick(R.id.registercode)
    public void getRegistercode(View view) {
        String mobile = mMobile.getText().toString().trim();
        if (checkMobile(mobile)) {
            getNewWorkCode(mobile);
        }
    }

    /**
     * 根据电话号码获取验证码
     * 
     * @param mobile
     */
    private void getNewWorkCode(String mobile) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getCode");
        params.addQueryStringParameter("clazz", "app");
        params.addBodyParameter("phoneNum", mobile);
        params.addBodyParameter("type", mType);
        HttpUtils http = new HttpUtils();
        // The reply is parsed as CodeGson, and its flag decides between showing the server message
        // and starting the countdown.
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                CodeGson codeGson = gson.fromJson(responseInfo.result, CodeGson.class);
                // The saved code is reset in both branches, so only a code read from an SMS after
                // this request can match the field.
                if (!codeGson.getFlag()) {
                    mPreferenceUtils.setCode("");
                    ToastUtil.showToast(RegisterActivity.this, codeGson.getMsg());
                } else {
                    mPreferenceUtils.setCode("");
                    // The code button, 60000 and 1000 are handed to a new TimeCount; each
                    // successful request creates another one.
                    new TimeCount(mRegCodeBtn, 60000, 1000).start();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(RegisterActivity.this, R.string.network_exception);
            }
        });
    }

    /**
     * 注册
     * 
     * @param view
     */
    @OnClick(R.id.reg)
    public void toRegister(View view) {
        String mobile = mMobile.getText().toString().trim();
        // Checks run in the order number, password pair, code length, and the first failure toasts
        // and stops. The typed code is not compared with the saved one here, so a wrong icon does
        // not block sending.
        if (checkMobile(mobile)) {
            String pwd = mPwd.getText().toString().trim();
            String confirmPwd = mConfirmPwd.getText().toString().trim();
            String code = mRegCode.getText().toString().trim();
            // An empty text means the password and its confirmation passed RegexUtils.
            String errorMsg = RegexUtils.checkPassWord(pwd, confirmPwd);
            if (!errorMsg.equals("")) {
                ToastUtil.showToast(this, errorMsg);
            } else if (code.length() == 4 || code.length() == 6) {
                toRegNetWork(mobile, pwd, code);
            } else {
                ToastUtil.showToast(this, "请入4~6位的数字验证码");
            }
        }
    }

    /**
     * 验证用户信息并注册
     * 
     * @param mobile 电话号码
     * @param pwd 密码
     * @param code 验证码
     **/
    private void toRegNetWork(String mobile, final String pwd, String code) {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(RegisterActivity.this);
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails
        // at the network level.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "addMember");
        params.addQueryStringParameter("clazz", "member");
        params.addBodyParameter("phoneNum", mobile);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("code", code);
        params.addBodyParameter("type", mType);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                UserInfoGson userInfoGson = gson.fromJson(responseInfo.result, UserInfoGson.class);
                if (!userInfoGson.getFlag()) {
                    ToastUtil.showToast(RegisterActivity.this, userInfoGson.getMsg());
                } else {
                    // pwd is final so this callback can read it; it is stored only after the
                    // server sets the flag.
                    mPreferenceUtils.setPwd(pwd);
                    regSuccess(userInfoGson.getData());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(RegisterActivity.this, R.string.network_exception);
            }
        });
    }

    /**
     * 注册成功后处理数据
     * 
     * @param data
     */
    private void regSuccess(UserInfoDetail data) {
        // 发送用户信息广播
        UserInfoToolUtil.sendUserInfoReceiver(RegisterActivity.this, data);
        // The user data is broadcast before this screen and the activities tracked by
        // DearCarActivityManager are finished. MainActivity is then started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        finish();
        DearCarActivityManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 返回事件
     * 
     * @param view
     */
    @OnClick(R.id.finish)
    public void finishView(View view) {
        finish();
    }

    /**
     * Built without a Looper argument, so the handler uses the thread that creates the activity,
     * which lets it write to the text field. It must be declared above smsObserver, because field
     * initializers run in order and the observer takes it in its constructor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == verificationFlag) {
                String vCode = CodeReceiver.getsmsyzm(RegisterActivity.this);
                // 比对用的验证码只取本机收到的短信，服务器不下发
                mPreferenceUtils.setCode(vCode);
                // setText fires the code watcher, which compares the field with the value just
                // saved; the icon shows right when that code has 4 or 6 characters.
                mRegCode.setText(vCode);
            }
        }
    };

    ContentObserver smsObserver = new ContentObserver(handler) {

        @Override
        public void onChange(boolean isSelf) {
            super.onChange(isSelf);
            // Every change notification posts one message, and the handler rereads the code each
            // time instead of using anything passed with the notification.
            handler.sendEmptyMessage(verificationFlag);
        }
    };
}
