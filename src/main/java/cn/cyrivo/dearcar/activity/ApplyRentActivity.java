/*
 * Loan application form for a car. The brand, series and model are picked in turn from fragments
 * shown in an end-side drawer, and each pick reports back through a listener callback that stores
 * the names and codes and opens the next list. Submitting first sends a logged-out user to login
 * for a result, which refills the contact fields. Otherwise it checks the required fields and
 * posts the order. The reply decides whether the form is cleared, the activity is closed or only a
 * message is shown.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.fragment.RentBrandFilterFragment;
import cn.cyrivo.dearcar.fragment.SelectCarModelFragment;
import cn.cyrivo.dearcar.model.BaseGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

@ContentView(R.layout.activity_apply_rent)
public class ApplyRentActivity extends FragmentActivity implements
		RentBrandFilterFragment.CloseBrandDrawerLayoutListenner,
		SelectCarModelFragment.CloseCarTypeDrawerListenner {
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	private RentBrandFilterFragment brandFragment;
	private UserInfoXML mPreferenceUtils;
	/**
	 * Set in commit from the visible year tick: "24", "36" or "48".
	 */
	private String mortgagePeriod;//可贷期数
	private String contactorName;//联系人姓名
	private String contactPhoneNumber;//联系人电话
	private String contactEmail;//联系人邮箱
	private String remark;//备注
	/**
	 * seriesPic and briefDescription hold the result strings of the series and model picks. They
	 * are posted with the order and reset to null after success.
	 */
	private String seriesPic;//系列图片
	private String briefDescription;//简述
	/**
	 * Code of the chosen series, passed to the model list as its lookup code.
	 */
	private String sericesCode;
	private String modelCode;
	/**
	 * Code of the chosen brand, passed to the series list.
	 */
	private String brandCode;
	private int userId;
	
	//车型相关字段
	private String brandName = "";
	/**
	 * Like brandName above, these start as "" rather than null because commit compares them with
	 * equals. An empty name means nothing is chosen.
	 */
	private String seriesName = "";
	private String modelName = "";
	
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout = null;
	@ViewInject(R.id.linearLayout_drawer)
	private LinearLayout mLinearLayout;;
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.select_car_brand_btn)
	private Button selectCarBrandBtn;
	@ViewInject(R.id.select_car_type_btn)
	private Button selectCarTypeBtn;
	@ViewInject(R.id.select_car_model_btn)
	private Button selectCarModelBtn;
	@ViewInject(R.id.year_img1)
	private ImageView carYearImg1;
	@ViewInject(R.id.year_img2)
	private ImageView carYearImg2;
	@ViewInject(R.id.year_img3)
	private ImageView carYearImg3;
	@ViewInject(R.id.edit_real_name)
	private EditText nameEdit;
	@ViewInject(R.id.edit_phone_num)
	private EditText phoneNumEdit;
	@ViewInject(R.id.edit_eamil)
	private EditText emailEdit;
	@ViewInject(R.id.edit_remark)
	private EditText remarkEdit;
	@ViewInject(R.id.drawer_fragment)
	private FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the content view from @ContentView and fills the @ViewInject fields, so
		// it must come before initData, which uses the edit texts.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// One brand fragment is made here and reused each time the brand button is pressed.
		brandFragment = new RentBrandFilterFragment();
		brandFragment.setCloseBrandDrawerLayoutListenner(this);
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Prefills contact details only when a user id is stored.
		if (mPreferenceUtils.getUserId()!=0) {
			nameEdit.setText(mPreferenceUtils.getUserName());
			phoneNumEdit.setText(mPreferenceUtils.getPhoneNum());
			emailEdit.setText(mPreferenceUtils.getEmail());
		}
	}

	@OnClick(R.id.select_car_brand_btn)
	public void selectCarBrand(View view) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.drawer_fragment, brandFragment)
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		// Opens the drawer both by its view and by the end edge.
		mDrawerLayout.openDrawer(mLinearLayout);
		mDrawerLayout.openDrawer(Gravity.END);
	}

	@OnClick(R.id.select_car_type_btn)
	public void selectCarType(View view) {
		// The brand button has text only after a brand has been picked, so empty text blocks the
		// series list.
		if (selectCarBrandBtn.getText().toString().equals("")) {
			ToastUtil.showToast(this, "请选择车辆品牌");
			return;
		}
		// Type 6 asks for the series of a brand and type 7 for the models of a series, matching
		// the switch in setCloseCarTypeDrawerVisible.
		toAnotherFragment(6, brandCode);
	}

	@OnClick(R.id.select_car_model_btn)
	public void selectCarModel(View view) {
		if (selectCarTypeBtn.getText().toString().equals("")) {
			ToastUtil.showToast(this, "请选择车辆车型");
			return;
		}
		toAnotherFragment(7, sericesCode);
	}

	@OnClick(R.id.car_year_one)
	public void carYearOne(View view) {
		// The three year options act as radio buttons: exactly one tick image is left visible, and
		// commit reads which one to pick the period.
		carYearImg1.setVisibility(View.VISIBLE);
		carYearImg2.setVisibility(View.GONE);
		carYearImg3.setVisibility(View.GONE);
	}

	@OnClick(R.id.car_year_two)
	public void carYearTwo(View view) {
		carYearImg1.setVisibility(View.GONE);
		carYearImg2.setVisibility(View.VISIBLE);
		carYearImg3.setVisibility(View.GONE);
	}

	@OnClick(R.id.car_year_three)
	public void carYearThree(View view) {
		carYearImg1.setVisibility(View.GONE);
		carYearImg2.setVisibility(View.GONE);
		carYearImg3.setVisibility(View.VISIBLE);
	}

	public void toAnotherFragment(int type,String code) {
		// A new fragment is made for each list, carrying type and code as arguments.
		SelectCarModelFragment selectCarModelFragment = new SelectCarModelFragment();
		selectCarModelFragment.setCloseCarTypeDrawerListenner(this);
		Bundle args = new Bundle();
		args.putInt("type", type);
    	args.putString("code", code);
		selectCarModelFragment.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.drawer_fragment, selectCarModelFragment)
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
		mDrawerLayout.openDrawer(mLinearLayout);
		mDrawerLayout.openDrawer(Gravity.END);
	}

	@OnClick(R.id.btn_submit)
	public void commit(View view) {
		
		// A logged-out user is sent to login with flag 6. The form stays as it is, and
		// onActivityResult fills in the returned contact details.
		if(mPreferenceUtils.getUserId() == 0){
    		Intent intent = new Intent(this,LoginActivity.class);
    		intent.putExtra("flag", 6);
    		startActivityForResult(intent, ACTIVITY_RESULT_CODE);
    	}else{
    		userId = mPreferenceUtils.getUserId();
    		contactorName = nameEdit.getText().toString().trim();
    		contactPhoneNumber = phoneNumEdit.getText().toString().trim();
    		contactEmail = emailEdit.getText().toString().trim();
    		remark = remarkEdit.getText().toString().trim();
    		// For example, if the second tick is visible the period becomes "36".
    		if(carYearImg1.getVisibility() == View.VISIBLE){
    			mortgagePeriod = "24";
    		}else if(carYearImg2.getVisibility() == View.VISIBLE){
    			mortgagePeriod = "36";
    		}else if(carYearImg3.getVisibility() == View.VISIBLE){
    			mortgagePeriod = "48";
    		}
    		// Email and remark may be empty. All three car names, the contact name and the phone
    		// are required.
    		if(brandName.equals("") || seriesName.equals("") || modelName.equals("") || contactorName.equals("") || contactPhoneNumber.equals("")){
    			ToastUtil.showToast(this, R.string.complete_order_detail);
    		}else{
    			submit(userId,mortgagePeriod,contactorName,contactPhoneNumber,brandName,seriesName,modelName,contactEmail,remark);
    		}
    	}
	}

	private void submit(int userId,String mortgagePeriod,String contactorName,String contactPhoneNumber,String brandName,String seriesName,String modelName,String contactEmail,String remark) {
		// The progress dialog stays up until either callback dismisses it.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		// The query string selects the server class and method, and the order fields go in the
		// POST body.
		params.addQueryStringParameter("clazz", "buyOrder");
		params.addQueryStringParameter("method", "addBuyCarOrder");
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("mortgagePeriod", mortgagePeriod);
		params.addBodyParameter("contactorName", contactorName);
		params.addBodyParameter("contactPhoneNumber", contactPhoneNumber);
		params.addBodyParameter("brandName", brandName);
		params.addBodyParameter("seriesName", seriesName);
		params.addBodyParameter("modelName", modelName);
		params.addBodyParameter("contactEmail", contactEmail);
		params.addBodyParameter("remark", remark);
		// These two come from fields set by the drawer callbacks, not from the method's
		// parameters.
		params.addBodyParameter("seriesPic",seriesPic);
		params.addBodyParameter("briefDescription", briefDescription);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						BaseGson entity;
						// Malformed JSON becomes null here so that it reaches the same branch as
						// an empty reply.
						try {
							entity = gson.fromJson(responseInfo.result,
									BaseGson.class);
						} catch (JsonParseException e) {
							entity = null;
						}
						// 空的或不是 JSON 的回复按网络异常处理
						if (entity == null) {
							onFailure(null, responseInfo.result);
							return;
						}
						// flag true means the order was accepted. The server's message is shown
						// and the form is reset.
						if (entity.getFlag()) {
							ToastUtil.showToast(ApplyRentActivity.this, entity.getMsg());
							// 只有申请成功才清空表单
							clearData();
						}else if(entity.getCode() == 30006){
							// Code 30006 shows a dialog whose button closes both the dialog and
							// this activity. This local dialog hides the progress dialog, which is
							// already dismissed.
							final NetworkFailDialog dialog = NetworkFailDialog.getInstance(ApplyRentActivity.this);
							dialog.withMessage(entity.getMsg());
							dialog.setButtonClick(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							}).show();
						}else{
							// Any other refusal shows the server's message and keeps the form so
							// it can be resubmitted.
							ToastUtil.showToast(ApplyRentActivity.this, entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Reached both on transport errors and on unparsable replies from
						// onSuccess.
						dialog.dismiss();
						ToastUtil.showToast(ApplyRentActivity.this, R.string.network_exception);
					}
				});
	}

	/**
	 * Restores the form to its starting state, with the first year option ticked and no car
	 * chosen, so another order needs fresh picks.
	 */
	private void clearData() {
		selectCarBrandBtn.setText("");
		selectCarModelBtn.setText("");
		selectCarTypeBtn.setText("");
		nameEdit.setText("");
		phoneNumEdit.setText("");
		emailEdit.setText("");
		remarkEdit.setText("");
		carYearImg1.setVisibility(View.VISIBLE);
		carYearImg2.setVisibility(View.GONE);
		carYearImg3.setVisibility(View.GONE);
		brandName = seriesName = modelName = "";
		seriesPic = briefDescription = null;
	}

	@OnClick(R.id.title_back)
	public void finishView(View view) {
		this.finish();
	}

	@Override
	public void setCloseBrandDrawerLayout(String selectStr,String brandCode) {
		// Brand pick callback. Changing the brand always clears the series and model, even when
		// selectStr is empty.
		this.brandCode = brandCode;
		brandName = selectStr;
		mDrawerLayout.closeDrawer(mLinearLayout);
		selectCarTypeBtn.setText("");
		selectCarModelBtn.setText("");
		// 换了品牌，原来的车型、车款作废
		seriesName = modelName = "";
		// An empty pick only closes the drawer. A real pick opens the series list straight away.
		if (!TextUtils.isEmpty(selectStr)) {
			selectCarBrandBtn.setText(selectStr);
			toAnotherFragment(6,brandCode);
		}
	}

	@Override
	public void setCloseCarTypeDrawerVisible(int flag,String selectStr,String code,String result,String brandName) {
		// Flag 6 is a series pick that clears the model and opens the model list. Flag 7 is a
		// model pick. Any other flag only closes the drawer.
		mDrawerLayout.closeDrawer(mLinearLayout);
		switch (flag) {
		case 6:
			sericesCode = code;
			seriesName = selectStr;
			// The brand name is taken again from the series callback and overwrites the one from
			// the brand pick.
			this.brandName = brandName;
			seriesPic = result;
			selectCarTypeBtn.setText(selectStr);
			selectCarModelBtn.setText("");
			modelName = "";
			toAnotherFragment(7,sericesCode);
			break;
		case 7:
			modelCode = code;
			modelName = selectStr;
			briefDescription = result;
			selectCarModelBtn.setText(selectStr);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the login request that carry data are used, and an empty extra leaves
		// its field as it was.
		if(requestCode == ACTIVITY_RESULT_CODE && data != null){
			if(!TextUtils.isEmpty(data.getStringExtra("userName"))){
				nameEdit.setText(data.getStringExtra("userName"));
			}
			if(!TextUtils.isEmpty(data.getStringExtra("phoneNum"))){
				phoneNumEdit.setText(data.getStringExtra("phoneNum"));
			}
			if(!TextUtils.isEmpty(data.getStringExtra("Email"))){
				emailEdit.setText(data.getStringExtra("Email"));
			}
		}
	}
}
