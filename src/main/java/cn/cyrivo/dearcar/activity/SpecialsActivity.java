/*
 * Loads the list of special-price cars once, when the screen is created, and shows it in the list
 * view. showView opens a progress dialog and posts the getSpecialList call of the special class.
 * The callback closes the dialog before anything else. It then fills the list through
 * SpecialsAdapter, or shows a toast: the server message when flag is false, or the network-error
 * text when the request itself fails.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.SpecialsAdapter;
import cn.cyrivo.dearcar.model.SpecialsGson;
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
 * 特价车
 */
@ContentView(R.layout.activity_specials)
public class SpecialsActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before showView, because the callback writes into mListView.
		ViewUtils.inject(this);
		showView();
	}

	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getSpecialList");
		params.addQueryStringParameter("clazz", "special");
		HttpUtils http = new HttpUtils();
		// Both parameters go in the query string even though the request is a POST.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed first on both paths, so it never stays up after a reply.
				dialog.dismiss();
				Gson gson = new Gson();
				SpecialsGson result = gson.fromJson(responseInfo.result, SpecialsGson.class);
				// A false flag means the server refused the call, so its msg is shown in place of
				// a list.
				if (result.getFlag()) {
					mListView.setAdapter(new SpecialsAdapter(SpecialsActivity.this, result.getData()));
				} else {
					ToastUtil.showToast(SpecialsActivity.this, result.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(SpecialsActivity.this, R.string.network_exception);
			}
		});
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
