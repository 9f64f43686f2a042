/*
 * Shows one car's basic parameters, fetched by the id passed in the launching intent. onCreate
 * injects the views, then showView opens a progress dialog and POSTs the id to the server. The
 * asynchronous callback closes the dialog. It parses the JSON reply and either fills the text
 * views through loadData or shows a toast. The dialog field is shared between the request, its
 * callback and onDestroy.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.BasicParameterGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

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

@ContentView(R.layout.activity_basic_parameters)
public class BasicParametersActivity extends BaseActivity{
	@ViewInject(R.id.title)
	private TextView mTitle;//标题栏
	@ViewInject(R.id.layout)
	private LinearLayout mLayout;
	
	@ViewInject(R.id.car_name)
	private TextView carName;
	@ViewInject(R.id.transmission)
	private TextView transmission;
	@ViewInject(R.id.company_price)
	private TextView companyPrice;
	@ViewInject(R.id.car_brand)
	private TextView carBrand;
	@ViewInject(R.id.car_color)
	private TextView carColor;
	@ViewInject(R.id.car_level)
	private TextView carLevel;
	@ViewInject(R.id.car_volume)
	private TextView carVolume;
	@ViewInject(R.id.car_structure)
	private TextView carStructure;
	@ViewInject(R.id.car_engine)
	private TextView carEngine;
	@ViewInject(R.id.fuel_consumption)
	private TextView fuelConsumption;
	
	private LoaderProgressDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen before showView, because the callback's loadData writes into the
		// injected views.
		ViewUtils.inject(this);
		initData();
		// If the extra is missing this is null, and it is still sent unchanged as the buyCarId
		// body parameter.
		String buyCarId = getIntent().getStringExtra("buy_car_id");
		showView(buyCarId);
	}
	
	private void initData(){		
	}
	
	/**
	 * 离开页面时关掉加载框，迟到的回复不再碰已销毁的窗口
	 */
	@Override
	protected void onDestroy() {
		// dialog is always non-null here, because onCreate always calls showView, which creates
		// it.
		dialog.dismiss();
		super.onDestroy();
	}
	
	/*
	 * 加载当前界面的数据
	 */
	private void showView(String buyCarId){
		dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("method", "getBuyCarDetailInfo");
		param.addQueryStringParameter("clazz", "buyCar");
		// method and clazz travel in the query string, while the car id goes in the POST body.
		param.addBodyParameter("buyCarId", buyCarId);
		HttpUtils mHttp = new HttpUtils();
		mHttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				Gson gson = new Gson();
				BasicParameterGson basicParameterGson;
				try {
					// Gson returns null for an empty reply and throws JsonParseException for
					// malformed JSON; both cases end with a null result.
					basicParameterGson = gson
							.fromJson(arg0.result, BasicParameterGson.class);					//获取到数据
				} catch (JsonParseException e) {
					basicParameterGson = null;
				}
				// 空的或不是 JSON 的回复按网络异常处理
				if (basicParameterGson == null) {
					// Calling the failure handler with a null exception reuses its
					// dismiss-and-toast path, since it never reads its arguments.
					onFailure(null, arg0.result);
					return;
				}
				// A true flag means data holds the detail; otherwise the server's msg text is
				// shown to the user.
				if (basicParameterGson.getFlag()) {
					loadData(basicParameterGson.getData());
				} else if(!basicParameterGson.getFlag()){
					ToastUtil.showToast(BasicParametersActivity.this, basicParameterGson.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtil.showToast(BasicParametersActivity.this, R.string.network_exception);
			}
		});
	}
	/*
	 * 加载数据到控件上
	 */
	private void loadData(cn.cyrivo.dearcar.model.BasicParameterGson.BasicParameteDetail detail){
		// The detail layout is only made visible once a successful reply has been parsed.
		mLayout.setVisibility(View.VISIBLE);
		carName.setText(detail.getModelName());
		// The price gets a yuan sign and the 万 suffix, so firmCost is displayed as a count of
		// ten-thousand-yuan units.
		companyPrice.setText("￥" + Tools.decimalFormat(detail.getFirmCost()) + "万");
		carBrand.setText(detail.getFirmName());
		carColor.setText(detail.getColorName());
		carLevel.setText(detail.getLevelName());
		carEngine.setText(detail.getEngineName());
		transmission.setText(detail.getVariableName());
		carVolume.setText(detail.getCarSize());
		carStructure.setText(detail.getCarStructure());
		fuelConsumption.setText(detail.getCarOil());
	}

	/**
	 * Bound by xUtils to the finish view's click, so it must stay public with a single View
	 * parameter.
	 */
	@OnClick(R.id.finish)
	public void finishView(View view){
		finish();
	}

}
