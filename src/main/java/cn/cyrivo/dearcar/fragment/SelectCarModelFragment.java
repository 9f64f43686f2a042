/*
 * Drawer page that lists either the series of a brand or the models of a series, chosen by the
 * type argument: 6 means series for the brand code, and any other value means models for the
 * series code. onCreateView builds the request from the arguments and showView posts it. The reply
 * fills seriesList or modelList, plus a plain name list for the ListView. A click hands the chosen
 * item's fields to the listener, and the back button sends flag 0 with empty strings.
 */
package cn.cyrivo.dearcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.CarModelGson;
import cn.cyrivo.dearcar.model.RentCarGson;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请租购的侧滑选择：type 6 选品牌 code 下的车型（车系），type 7 选车系 code 下的车款
 */
public class SelectCarModelFragment extends Fragment {

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.title)
	private TextView title;
	private View parentView;
	/**
	 * Read once from the arguments, then used again in the callback and the click handler to pick
	 * the branch.
	 */
	private int type;
	/**
	 * Filled only by a successful type 6 reply. Its order matches the list rows, so a click
	 * position indexes it directly.
	 */
	private List<RentCarGson.RentCarDetail> seriesList;
	/**
	 * Same role as seriesList, but for replies of the other type.
	 */
	private List<CarModelGson.CarModelDetail> modelList;
	/**
	 * Receives the choice. It is not null-checked, so it has to be set before the user can click.
	 */
	private CloseCarTypeDrawerListenner closeCarTypeDrawerListenner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_choose_price_filter, null);
		ViewUtils.inject(this, parentView);
		// The fragment needs arguments holding type and code; without them getArguments returns
		// null and this line throws a NullPointerException.
		type = getArguments().getInt("type");
		String code = getArguments().getString("code");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "buyCar");
		if (type == 6) {
			title.setText("车型");
			params.addQueryStringParameter("method", "getAppList");
			// 一页取完该品牌的全部车系
			params.addQueryStringParameter("pageSize", "1");
			// Filter values go in the body, while method and paging go in the query string.
			params.addBodyParameter("rows", "100");
			params.addBodyParameter("brandCode", code);
		} else {
			title.setText("车款");
			params.addQueryStringParameter("method", "getSeriesCarList");
			params.addBodyParameter("seriesCode", code);
		}
		// The request starts on every view creation, so a recreated view fetches the list again.
		showView(params);
		return parentView;
	}

	private void showView(RequestParams params) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// 回复到时抽屉里已换成别的页
				if (!isAdded()) {
					return;
				}
				Gson gson = new Gson();
				List<String> names = new ArrayList<String>();
				if (type == 6) {
					RentCarGson result = gson.fromJson(responseInfo.result, RentCarGson.class);
					if (!result.getFlag()) {
						ToastUtil.showToast(getActivity(), result.getMsg());
						return;
					}
					// Names are added in the same order as the data, so row i shows item i.
					seriesList = result.getData();
					for (RentCarGson.RentCarDetail detail : seriesList) {
						names.add(detail.getSeriesName());
					}
				} else {
					CarModelGson result = gson.fromJson(responseInfo.result, CarModelGson.class);
					if (!result.getFlag()) {
						ToastUtil.showToast(getActivity(), result.getMsg());
						return;
					}
					modelList = result.getData();
					for (CarModelGson.CarModelDetail detail : modelList) {
						names.add(detail.getModelName());
					}
				}
				// A plain ArrayAdapter binds each name to the name TextView of the shared filter
				// row layout.
				listView.setAdapter(new ArrayAdapter<String>(getActivity(),
						R.layout.adapter_rent_codition_filter_item, R.id.name, names));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Toast only while attached, because getActivity returns null after the fragment
				// is removed.
				if (isAdded()) {
					ToastUtil.showToast(getActivity(), R.string.network_exception);
				}
			}
		});
	}

	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position, long id) {
		if (type == 6) {
			RentCarGson.RentCarDetail series = seriesList.get(position);
			// Sends flag 6 with the series name, code, picture and brand name.
			closeCarTypeDrawerListenner.setCloseCarTypeDrawerVisible(6, series.getSeriesName(),
					series.getSeriesCode(), series.getSeriesPic(), series.getBrandName());
		} else {
			CarModelGson.CarModelDetail model = modelList.get(position);
			// Sends flag 7 with the model name, code and brief description; the brand name is
			// passed as null.
			closeCarTypeDrawerListenner.setCloseCarTypeDrawerVisible(7, model.getModelName(),
					model.getModelCode(), model.getBriefDescription(), null);
		}
	}

	@OnClick(R.id.iv_back)
	public void back(View view) {
		// Flag 0 with empty strings signals that no item was chosen.
		closeCarTypeDrawerListenner.setCloseCarTypeDrawerVisible(0, "", "", "", "");
	}

	public void setCloseCarTypeDrawerListenner(CloseCarTypeDrawerListenner closeCarTypeDrawerListenner) {
		this.closeCarTypeDrawerListenner = closeCarTypeDrawerListenner;
	}

	public interface CloseCarTypeDrawerListenner {
		void setCloseCarTypeDrawerVisible(int flag, String selectStr, String code, String result,
				String brandName);
	}
}
